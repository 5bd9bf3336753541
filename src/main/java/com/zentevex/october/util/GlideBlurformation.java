/*
 * A Glide transformation that shrinks the image by SAMPLING and approximates a Gaussian blur on
 * the small bitmap. It does this with three rounds of horizontal then vertical box blur over an
 * ARGB pixel array. The result stays small, so the view scales it back up. Every instance is equal
 * and shares one cache key, because no settings vary.
 */
package com.zentevex.october.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide 高斯模糊效果（用作背景）：图片先缩小 SAMPLING 倍，再做几遍盒式模糊，显示时再放大。
 */
public class GlideBlurformation extends BitmapTransformation {
	/**
	 * Fixed string that equals, hashCode and the disk cache key are built on.
	 */
	private static final String ID = "com.zentevex.october.util.GlideBlurformation";
	private static final int SAMPLING = 8;
	private static final int RADIUS = 3;

	public GlideBlurformation(Context context) {
	}

	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
		// E.g. a 1080x720 source becomes 135x90, and Math.max keeps sources smaller than 8 pixels
		// at least 1 pixel wide.
		int width = Math.max(1, toTransform.getWidth() / SAMPLING);
		int height = Math.max(1, toTransform.getHeight() / SAMPLING);
		Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
		int[] pixels = new int[width * height];
		small.getPixels(pixels, 0, width, 0, 0, width, height);
		// Three passes of a box blur approach a Gaussian, each pass being separable into a
		// horizontal and a vertical 7-tap (2*RADIUS+1) average.
		for (int pass = 0; pass < 3; pass++) {
			pixels = boxBlur(pixels, width, height, true);
			pixels = boxBlur(pixels, width, height, false);
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	/**
	 * Averages each channel over up to 2*RADIUS+1 neighbours along one axis and returns a new
	 * array, leaving the input unchanged.
	 */
	private static int[] boxBlur(int[] in, int width, int height, boolean horizontal) {
		int[] out = new int[in.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = -RADIUS; k <= RADIUS; k++) {
					int xx = horizontal ? x + k : x;
					int yy = horizontal ? y : y + k;
					// Neighbours outside the image are skipped, so edge pixels average fewer
					// samples; k = 0 is always inside, so n is at least 1.
					if (xx < 0 || yy < 0 || xx >= width || yy >= height) {
						continue;
					}
					int c = in[yy * width + xx];
					// The unsigned shift keeps alpha positive, since an opaque pixel has its sign
					// bit set.
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				// Each channel average is below 256, so repacking into ARGB never overlaps
				// channels.
				out[y * width + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
		return out;
	}

	/**
	 * All instances blur the same way, so any two count as equal for Glide's memory cache.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof GlideBlurformation;
	}

	@Override
	public int hashCode() {
		return ID.hashCode();
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		messageDigest.update(ID.getBytes(CHARSET));
	}
}
