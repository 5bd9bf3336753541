/*
 * Stores one boolean switch in private SharedPreferences, and wraps the overlay permission check
 * and the system page that grants it.
 */
package com.dorvanor.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 锁屏页开关（存在 SharedPreferences）与悬浮窗权限
 */
public class ScreenSettings {
	private static final String SP_NAME = "wgs_screen_settings";
	private static final String KEY_SCREEN_ENABLED = "screen_enabled";

	/**
	 * 缺省开启
	 */
	public static boolean isScreenEnabled(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SCREEN_ENABLED, true);
	}

	public static void setScreenEnabled(Context context, boolean enabled) {
		// apply updates the in-memory value at once and writes it to disk in the background.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SCREEN_ENABLED, enabled).apply();
	}

	public static boolean hasOverlayPermission(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return Settings.canDrawOverlays(context);
		}
		// Below Android 6.0 there is no runtime overlay grant, so this returns true.
		return true;
	}

	/**
	 * 打开系统的悬浮窗权限设置页
	 */
	public static void requestOverlayPermission(Activity activity) {
		// Does nothing below Android 6.0. The outcome is not reported back, so callers check
		// hasOverlayPermission again afterwards; a missing settings screen is only logged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + activity.getPackageName()));
			try {
				activity.startActivity(intent);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}
}
