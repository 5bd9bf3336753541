/*
 * Reads and writes user notification settings in the private file "Demo.UserPreferences". It keeps
 * a boolean toggle that defaults to true, and a status bar config stored as Gson JSON.
 * setStatusConfig serializes the whole object and getStatusConfig parses it back, so both must use
 * the same key.
 */
package com.zentevex.october.wangyiim.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.zentevex.october.wangyiim.DemoCache;

/**
 * 云信用户设置：消息提醒开关与状态栏通知配置
 */
public class UserPreferences {
	private final static String KEY_SB_NOTIFY_TOGGLE = "KEY_SB_NOTIFY_TOGGLE";
	private final static String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "KEY_STATUS_BAR_NOTIFICATION_CONFIG";

	/**
	 * 消息提醒，默认打开
	 */
	public static boolean getNotificationToggle() {
		return getSharedPreferences().getBoolean(KEY_SB_NOTIFY_TOGGLE, true);
	}

	/**
	 * 保存过的状态栏通知配置，没有保存过时为 null
	 */
	public static StatusBarNotificationConfig getStatusConfig() {
		String json = getSharedPreferences().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			StatusBarNotificationConfig config = new Gson().fromJson(json, StatusBarNotificationConfig.class);
			// The entrance is never taken from the saved JSON but from DemoCache's current config.
			// Any exception here or in parsing, such as malformed JSON, makes the method return
			// null.
			config.notificationEntrance = DemoCache.getNotificationConfig().notificationEntrance;
			return config;
		} catch (Exception e) {
			return null;
		}
	}

	public static void setStatusConfig(StatusBarNotificationConfig config) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		// A null config stores null, which SharedPreferences treats as removing the key, so the
		// next getStatusConfig returns null.
		editor.putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, config == null ? null : new Gson().toJson(config));
		editor.commit();
	}

	private static SharedPreferences getSharedPreferences() {
		return DemoCache.getContext().getSharedPreferences("Demo.UserPreferences", Context.MODE_PRIVATE);
	}
}
