/*
 * Screen measurements: the status bar height and a scale factor against a 360dp design width.
 */
package com.dorvanor.sdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {
	/**
	 * 设计稿宽度（dp）
	 */
	private static final float DESIGN_WIDTH_DP = 360f;

	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			return context.getResources().getDimensionPixelSize(resId);
		}
		// Used when the system dimen is missing: 24dp, which is 72px at density 3.
		return (int) (24 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 屏幕宽度相对设计稿的缩放比例，用于不同屏幕上放大缩小文字和图标
	 */
	public static float getScale(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Using the shorter side keeps the result the same in both orientations; 1440px at density
		// 3.5 is about 411dp, a scale of about 1.14.
		float widthDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
		return widthDp / DESIGN_WIDTH_DP;
	}
}
