/*
 * Shows a landing page: a title bar built in code, with a back button and the page title, above a
 * WebView that fills the rest of the screen. launch packs the url, a flag and optional extras into
 * an Intent. onCreate reads them back, appends "mid" for FLAG_SPREAD pages and loads the page.
 * Back presses walk the WebView history before leaving, and onDestroy detaches and destroys the
 * WebView.
 */
package com.yd.common.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yd.config.utils.DeviceUtil;

/**
 * 广告落地页：标题栏（返回、标题）加一个WebView
 */
public class YdH5Activity extends Activity {

	/**
	 * Marks a page opened from a splash ad's ad-free entry. onCreate then appends the splash
	 * slot's mid to the url.
	 */
	public static final int FLAG_SPREAD = 1;

	private static final String EXTRA_URL = "url";
	private static final String EXTRA_FLAG = "flag";

	private WebView webView;
	private TextView titleView;

	/**
	 * Shorthand for a plain landing page, with flag 0 and no extra bundle.
	 */
	public static void launch(Context context, String url) {
		launch(context, url, 0, null);
	}

	/**
	 * A null context or empty url does nothing. Bundle extras are added first, so a "url" or
	 * "flag" key in the bundle is overwritten by the arguments.
	 */
	public static void launch(Context context, String url, int flag, Bundle bundle) {
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(context, YdH5Activity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_FLAG, flag);
		// Starting an activity from a non-Activity context, such as the application, requires a
		// new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		RelativeLayout titleBar = new RelativeLayout(this);
		titleBar.setBackgroundColor(Color.WHITE);
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(48)));

		TextView backView = new TextView(this);
		backView.setText("返回");
		backView.setTextColor(Color.parseColor("#333333"));
		backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		backView.setGravity(Gravity.CENTER);
		backView.setPadding(DeviceUtil.dip2px(15), 0, DeviceUtil.dip2px(15), 0);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the button through onBackPressed so it also steps back through the web
				// history.
				onBackPressed();
			}
		});
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleBar.addView(backView, backParams);

		titleView = new TextView(this);
		titleView.setTextColor(Color.parseColor("#333333"));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleView.setSingleLine(true);
		titleView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleBar.addView(titleView, titleParams);

		webView = new WebView(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The bar shows whatever title the loaded page reports.
				if (titleView != null) {
					titleView.setText(title);
				}
			}
		});
		// Height 0 with weight 1 gives the WebView all the height left below the 48dp title bar.
		root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		String url = getIntent().getStringExtra(EXTRA_URL);
		// If the activity is started without a url, it closes at once.
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		// 开屏的"免广告"页（FLAG_SPREAD）：带上开屏广告位 mid，页面按广告位办理
		String mid = getIntent().getStringExtra("mid");
		// Example: url "page?a=1" with mid "m1" becomes "page?a=1&mid=m1". Without the flag or
		// without a mid, the url loads unchanged.
		if (getIntent().getIntExtra(EXTRA_FLAG, 0) == FLAG_SPREAD && !TextUtils.isEmpty(mid)) {
			url = Uri.parse(url).buildUpon().appendQueryParameter("mid", mid).build().toString();
		}
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// Each back press first goes one page back in the WebView. Only on the first page does the
		// activity close.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// The WebView is removed from its parent before destroy so the layout no longer holds
			// a destroyed view. The field is then nulled so onBackPressed's check skips it.
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
