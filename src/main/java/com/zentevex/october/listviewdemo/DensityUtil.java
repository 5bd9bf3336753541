/*
 * Static helpers that convert dp values to pixels and read the screen width, screen height and
 * status bar height in pixels for a given Context.
 */
package com.zentevex.october.listviewdemo;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 尺寸换算与屏幕宽高。
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 5 dp at density 1.5 gives
		// 7.5 + 0.5 = 8.0, which becomes 8 instead of 7.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getWindowWidth(Context context) {
		return getMetrics(context).widthPixels;
	}

	public static int getWindowHeight(Context context) {
		return getMetrics(context).heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		// The status bar height is looked up by name as a system dimen resource; if the platform
		// has none, getIdentifier returns 0 and so does this method.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	private static DisplayMetrics getMetrics(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// A new DisplayMetrics is filled from the default display on each call, so rotation or
		// size changes show up in the next call.
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
