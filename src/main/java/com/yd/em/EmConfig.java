/*
 * Holds static settings for the news module: a public channel id, a stored application context,
 * and a user id that setUserId never leaves null.
 */
package com.yd.em;

import android.content.Context;

/**
 * 资讯模块的配置：渠道号与用户ID，供资讯页使用
 */
public class EmConfig {

	public static String channelId = "";
	static Context appContext;
	static String userId = "";

	public static void init(Context context) {
		if (context != null) {
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	public static void setUserId(String id) {
		userId = id == null ? "" : id;
	}
}
