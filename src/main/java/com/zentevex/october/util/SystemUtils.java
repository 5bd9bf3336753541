/*
 * Converts dp to pixels with App.me's display density, rounding to the nearest pixel.
 */
package com.zentevex.october.util;

import com.zentevex.october.App;

/**
 * 按本机屏幕密度把 dp 换成像素。
 */
public class SystemUtils {

	public static int dip2px(float dpValue) {
		float scale = App.me.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
