/*
 * Works out where to place a popup window under an anchor view. It shifts the popup left when it
 * would run past the right screen edge and converts the screen y into coordinates below the status
 * bar.
 */
package com.zentevex.october.util;

import android.view.View;

import com.zentevex.october.App;

/**
 * 下拉框的位置：贴在 dock 视图正下方、与其左边对齐；放不下时向左移，保证宽 width 的窗口不超出屏幕右边。
 * 返回 {x, y}（y 已扣除状态栏高度）。
 */
public class DockViewUtil {

	/**
	 * E.g. with screenWidth 1080, dock x 900 and width 300, x becomes 780, and if width is larger
	 * than the screen x stays at 0.
	 */
	public static int[] showAtLocation(View dock, int width) {
		int[] location = new int[2];
		dock.getLocationOnScreen(location);
		int screenWidth = dock.getResources().getDisplayMetrics().widthPixels;
		int x = location[0];
		if (x + width > screenWidth) {
			x = Math.max(0, screenWidth - width);
		}
		int statusBarHeight = 0;
		// The status bar height is read from the platform's dimen resource, and if that resource
		// is missing 0 is subtracted.
		int resourceId = App.me.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = App.me.getResources().getDimensionPixelSize(resourceId);
		}
		// Places the popup's top at the dock's bottom edge.
		int y = location[1] + dock.getHeight() - statusBarHeight;
		return new int[]{x, y};
	}
}
