/*
 * Shows the title and url from the Intent extras in a plain WebView under a header whose return
 * button finishes the activity. When no url is passed it falls back to defaultUrl(), which
 * subclasses may override; here it returns null, so nothing loads. The back key walks the WebView
 * history first, and onDestroy destroys the WebView.
 */
package com.zentevex.october.pages.web;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentevex.october.PureBaseActivity;
import com.zentevex.october.R;
import com.zentevex.october.view.PublicHeader;

/**
 * 启动时同意隐私政策之前查看的协议页：显示传入的 url，不带 JS 接口和页面统计
 */
public class WebPreActivity extends PureBaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_activity_pure_web);
		Bundle bundle = getIntent().getExtras();
		// With no extras the title is empty and the url is null, which leads to defaultUrl below.
		String title = bundle == null ? "" : bundle.getString("title");
		String url = bundle == null ? null : bundle.getString("url");
		PublicHeader publicHeader = (PublicHeader) findViewById(R.id.public_header);
		publicHeader.getTitleView().setText(title);
		publicHeader.getTitleView().setTextColor(Color.parseColor("#333333"));
		publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
		publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webView);
		// 只供查看（model 为 just_check），页面内链接留在本页打开
		webView.setWebViewClient(new WebViewClient());
		if (TextUtils.isEmpty(url)) {
			url = defaultUrl();
		}
		// The url is checked again because defaultUrl may also return null or an empty string.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	/**
	 * 没有传入 url 时打开的地址（没有则不加载）
	 */
	protected String defaultUrl() {
		return null;
	}

	@Override
	public void onBackPressed() {
		// Back moves through the page history first and leaves the screen only when there is no
		// page to go back to.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
