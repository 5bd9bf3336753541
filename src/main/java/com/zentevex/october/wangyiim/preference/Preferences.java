/*
 * Stores the account and token as strings in the private preferences file "Demo". Each save writes
 * one key through its own editor.
 */
package com.zentevex.october.wangyiim.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentevex.october.wangyiim.DemoCache;

/**
 * 云信账号信息的本地保存
 */
public class Preferences {
	private static final String KEY_USER_ACCOUNT = "account";
	private static final String KEY_USER_TOKEN = "token";

	public static void saveUserAccount(String account) {
		saveString(KEY_USER_ACCOUNT, account);
	}

	public static void saveUserToken(String token) {
		saveString(KEY_USER_TOKEN, token);
	}

	/**
	 * Needs DemoCache to hold a context. commit writes before returning, so a read right after
	 * sees the value.
	 */
	private static void saveString(String key, String value) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString(key, value);
		editor.commit();
	}

	private static SharedPreferences getSharedPreferences() {
		return DemoCache.getContext().getSharedPreferences("Demo", Context.MODE_PRIVATE);
	}
}
