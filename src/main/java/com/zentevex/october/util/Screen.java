/*
 * Reads the display's pixel size and density once, in the constructor. dp2px rounds to nearest: 10
 * dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
 */
package com.zentevex.october.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）与 dp 换算，App 启动时创建一份。
 */
public class Screen {
	public int PIXEL_WIDTH;
	public int PIXEL_HEIGHT;
	private float density;

	public Screen(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		PIXEL_WIDTH = dm.widthPixels;
		PIXEL_HEIGHT = dm.heightPixels;
		density = dm.density;
	}

	public int dp2px(float dp) {
		return (int) (dp * density + 0.5f);
	}
}
