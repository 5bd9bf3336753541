/*
 * Shows a pushed article in a full-screen WebView. launch appends the configured channel id and
 * any non-empty location, category and news ids as query parameters, then passes the finished URL
 * to the activity through the url extra. onCreate finishes at once when that extra is missing.
 * Back steps through WebView history before leaving, and onDestroy releases the WebView.
 */
package com.yd.em.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yd.em.EmConfig;

/**
 * 资讯页（推送打开的文章）：WebView 打开推送下发的地址，带上渠道号与频道、文章参数
 */
public class EmH5Activity extends Activity {

	private static final String EXTRA_URL = "url";

	private WebView webView;

	public static void launch(Context context, String url, String locationId, String catId, String newsId) {
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		Uri.Builder builder = Uri.parse(url).buildUpon();
		appendIfPresent(builder, "channel", EmConfig.channelId);
		appendIfPresent(builder, "location_id", locationId);
		appendIfPresent(builder, "cat_id", catId);
		appendIfPresent(builder, "news_id", newsId);
		Intent intent = new Intent(context, EmH5Activity.class);
		intent.putExtra(EXTRA_URL, builder.build().toString());
		// Starting an activity from a non-Activity context, such as an Application or a Service,
		// requires NEW_TASK; otherwise startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static void appendIfPresent(Uri.Builder builder, String name, String value) {
		if (!TextUtils.isEmpty(value)) {
			// appendQueryParameter encodes the value and adds it even if the URL already has that
			// name, so a pushed URL that already carries channel ends up with two.
			builder.appendQueryParameter(name, value);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra(EXTRA_URL);
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		webView = new WebView(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
