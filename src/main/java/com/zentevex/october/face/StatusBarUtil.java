/*
 * Turns on the light status bar flag for an activity's window on API 23 and above; older versions
 * are left unchanged.
 */
package com.zentevex.october.face;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏：浅色模式下状态栏文字与图标为深色。
 */
public class StatusBarUtil {

	public static void setStatusBarLightMode(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decorView = activity.getWindow().getDecorView();
			// ORs the flag in, so other system UI visibility flags already set are kept.
			decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}
}
