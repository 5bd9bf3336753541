/*
 * Wraps a bitmap as a drawable using the system Resources, so no Context is needed. The drawable's
 * density comes from those system resources.
 */
package com.yd.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片工具
 */
public class ImageUtils {

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(Resources.getSystem(), bitmap);
	}
}
