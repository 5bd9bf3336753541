/*
 * Static helper that reads the screen height in pixels from the display metrics.
 */
package com.zentevex.october.activity.home;

import android.content.Context;

/**
 * 屏幕尺寸。
 */
public class ScreenUtil {

	/**
	 * 屏幕高度（像素）。
	 */
	public static int getScreenHeightPx(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
