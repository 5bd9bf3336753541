/*
 * Web page subclass that changes only the fallback address.
 */
package com.zentevex.october;

import com.zentevex.october.pages.web.WebPreActivity;

/**
 * 协议页（同意隐私政策之前打开，不做页面统计）：没有传入地址时打开保存的隐私政策地址
 */
public class PureWebActivity extends WebPreActivity {

	@Override
	protected String defaultUrl() {
		// Returns null when no privacy address has been saved yet.
		return App.me.mSharedPreferences.getString("StealthIntroducActionUrl", null);
	}
}
