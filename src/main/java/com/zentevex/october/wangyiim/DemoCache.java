/*
 * Keeps, for the whole process, the application context and a lazily built status-bar notification
 * config for the NIM SDK; clear() discards only the config.
 */
package com.zentevex.october.wangyiim;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.zentevex.october.MainActivity;

/**
 * 云信全局缓存：应用上下文与默认的状态栏通知配置
 */
public class DemoCache {

	private static Context context;

	private static StatusBarNotificationConfig notificationConfig;

	public static void clear() {
		notificationConfig = null;
	}

	public static void setContext(Context context) {
		// Keeps the application context so this static field holds no activity.
		DemoCache.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * 默认通知配置：响铃、震动，点击通知回到主界面
	 */
	public static StatusBarNotificationConfig getNotificationConfig() {
		// Built on first use and reused until clear() drops it.
		if (notificationConfig == null) {
			notificationConfig = new StatusBarNotificationConfig();
			notificationConfig.ring = true;
			notificationConfig.vibrate = true;
			notificationConfig.notificationEntrance = MainActivity.class;
		}
		return notificationConfig;
	}
}
