package com.zentevex.october;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentevex.october.view.PublicHeader;

/**
 * 协议页（同意隐私政策之前打开，不做页面统计）：没有传入地址时打开保存的隐私政策地址
 */
public class PureWebActivity extends PureBaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_activity_pure_web);
		Bundle bundle = getIntent().getExtras();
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
			url = App.me.mSharedPreferences.getString("StealthIntroducActionUrl", null);
		}
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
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
