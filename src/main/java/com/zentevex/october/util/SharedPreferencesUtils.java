/*
 * Keeps one SharedPreferences handle for the share_data file in a static field, so config must run
 * before any getter or putter. Every put commits synchronously. setParam opens the same file from
 * its own context and chooses the typed put by the value's runtime class. Any other value, such as
 * a Double, is stored as its toString, and null as an empty string.
 */
package com.zentevex.october.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的键值存储。App 启动时 config 一次，之后的 getShareData / putShareData 等都读写这份偏好；
 * setParam 按值的类型存入同一份偏好。
 */
public class SharedPreferencesUtils {
	private static final String FILE_NAME = "share_data";
	private static SharedPreferences sp;

	public static void config(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getShareData(String key) {
		// A missing key reads as an empty string, the same as a stored empty value.
		return sp.getString(key, "");
	}

	public static void putShareData(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public static int getIntShareData(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public static void putIntShareData(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public static void setParam(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object == null ? "" : object.toString());
		}
		editor.commit();
	}
}
