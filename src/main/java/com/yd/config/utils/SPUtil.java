/*
 * Reads and writes strings in one private SharedPreferences file. init must run first: until then
 * getString returns the default and putString does nothing.
 */
package com.yd.config.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的本地存储
 */
public class SPUtil {

	private static final String SP_NAME = "yd_sdk_config";
	private static volatile SPUtil instance;
	private static Context appContext;

	public static void init(Context context) {
		if (context != null) {
			// Keeps the application context, which lives as long as the process, rather than an
			// Activity. Falls back to the given context if that is null.
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	public static SPUtil getInstance() {
		if (instance == null) {
			synchronized (SPUtil.class) {
				if (instance == null) {
					instance = new SPUtil();
				}
			}
		}
		return instance;
	}

	private SharedPreferences getPreferences() {
		return appContext == null ? null : appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		SharedPreferences sp = getPreferences();
		return sp == null ? defValue : sp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		SharedPreferences sp = getPreferences();
		if (sp != null) {
			sp.edit().putString(key, value).apply();
		}
	}
}
