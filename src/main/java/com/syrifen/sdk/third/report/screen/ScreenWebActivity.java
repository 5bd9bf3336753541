/*
 * Shows a web page under a title bar with a "back to lock screen" button and up to two float-icon
 * ad slots. It reuses the pooled WebView so a page already loaded there appears without reloading.
 * Both ways of leaving through finishWithResult return the WebView to WebViewPool and set
 * RESULT_OK, differing only in the "rollback" flag.
 */
package com.syrifen.sdk.third.report.screen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvanor.sdk.BDAdvanceFloatIconAd;
import com.dorvanor.sdk.R;
import com.dorvanor.sdk.utils.WebViewPool;

/**
 * 从锁屏页点开的信息流网页：接着用锁屏页已加载的 WebView（WebViewPool），顶栏有“返回锁屏”和两个浮标广告。
 * 关闭时把 WebView 交回池里，结果 RESULT_OK；extra "rollback" 为 true 时锁屏页回到首屏。
 */
public class ScreenWebActivity extends Activity {
	private WebView webView;
	private BDAdvanceFloatIconAd firstBuoyAd;
	private BDAdvanceFloatIconAd secondBuoyAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String iconPositionId1 = intent.getStringExtra("iconPositionId1");
		String iconPositionId2 = intent.getStringExtra("iconPositionId2");
		float density = getResources().getDisplayMetrics().density;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		// 12 dp horizontal padding, half that vertically.
		int pad = (int) (12 * density);
		titleBar.setPadding(pad, pad / 2, pad, pad / 2);
		root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView backView = new TextView(this);
		backView.setText("返回锁屏");
		backView.setTextColor(Color.BLACK);
		backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult(true);
			}
		});
		// Weight 1 makes the back text take the free width and pushes the two icon slots to the
		// right edge.
		titleBar.addView(backView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		int iconSize = getResources().getDimensionPixelSize(R.dimen.wgs_float_icon_default_size);
		FrameLayout firstBuoy = new FrameLayout(this);
		titleBar.addView(firstBuoy, new LinearLayout.LayoutParams(iconSize, iconSize));
		FrameLayout secondBuoy = new FrameLayout(this);
		titleBar.addView(secondBuoy, new LinearLayout.LayoutParams(iconSize, iconSize));

		// The pooled view is detached from its old parent and its context switched to this
		// activity before it is added below.
		webView = WebViewPool.getInstance().obtain(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Empty URLs are swallowed. http and https load inside the WebView, and any other
				// scheme goes to an external app, with a missing handler ignored.
				if (TextUtils.isEmpty(url)) {
					return true;
				}
				String scheme = Uri.parse(url).getScheme();
				if ("http".equals(scheme) || "https".equals(scheme)) {
					return false;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception ignored) {
				}
				return true;
			}
		});
		// A pooled view already showing this URL is not reloaded, so the page stays as it was
		// loaded.
		if (!TextUtils.isEmpty(url) && !url.equals(webView.getUrl())) {
			webView.loadUrl(url);
		}
		// Height 0 with weight 1 lets the WebView fill everything under the title bar.
		root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// Each ad slot is loaded only when its position id is non-empty; otherwise its container
		// stays empty.
		if (!TextUtils.isEmpty(iconPositionId1)) {
			firstBuoyAd = new BDAdvanceFloatIconAd(this, firstBuoy, iconPositionId1);
			firstBuoyAd.loadAd();
		}
		if (!TextUtils.isEmpty(iconPositionId2)) {
			secondBuoyAd = new BDAdvanceFloatIconAd(this, secondBuoy, iconPositionId2);
			secondBuoyAd.loadAd();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first walks the page history and leaves the activity only when no history remains,
		// with rollback false.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			finishWithResult(false);
		}
	}

	private void finishWithResult(boolean rollback) {
		if (webView != null) {
			// The view goes back to the pool before finishing so the lock screen can take it
			// again; prepare destroys any other view that was pooled.
			WebViewPool.getInstance().prepare(webView);
		}
		Intent data = new Intent();
		data.putExtra("rollback", rollback);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (firstBuoyAd != null) {
			firstBuoyAd.destroyAd();
			firstBuoyAd = null;
		}
		if (secondBuoyAd != null) {
			secondBuoyAd.destroyAd();
			secondBuoyAd = null;
		}
		// Only the reference is dropped; destroying the view is left to the pool.
		webView = null;
	}
}
