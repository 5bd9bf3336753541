/*
 * Resizes an ImageView so its drawable spans the screen width while keeping its aspect ratio.
 */
package com.icbc.bas.face.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 图片视图尺寸工具。
 */
public class ImageViewUtil {

	/**
	 * 图片铺满屏幕宽度，高度按图片宽高比计算
	 */
	public static void matchAll(Context context, ImageView imageView) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		Drawable drawable = imageView.getDrawable();
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// Drawables without a positive intrinsic size, such as plain colour drawables, leave the
		// view unchanged.
		if (drawable == null || params == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		params.width = screenWidth;
		// For example, a 1080-pixel-wide screen and an 800×600 drawable give a height of 1080 ×
		// 600 / 800 = 810.
		params.height = screenWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}
}
