/*
 * A Glide transformation that center-crops to the target size and then draws the crop through a
 * bitmap shader into a rounded rectangle of the given pixel radius. Radius and corner type both
 * feed equals, hashCode and the disk cache key, so differently configured instances are cached
 * separately.
 */
package com.zentevex.october.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide 圆角：先居中裁剪，再按 radius（像素）画圆角。
 */
public class GlideRoundTransform extends BitmapTransformation {
	private static final String ID = "com.zentevex.october.util.GlideRoundTransform";

	/**
	 * The only value, ALL, is the one both constructors end up using in practice.
	 */
	public enum CornerType {
		ALL
	}

	private final int radius;
	private final CornerType cornerType;

	/**
	 * The context is not used, so null is passed.
	 */
	public GlideRoundTransform(int radius) {
		this(null, radius, CornerType.ALL);
	}

	public GlideRoundTransform(Context context, int radius, CornerType cornerType) {
		this.radius = radius;
		this.cornerType = cornerType;
	}

	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
		Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
		// The pooled bitmap matches the cropped size, and pixels outside the rounded corners are
		// left as they come from the pool.
		Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLAMP only matters outside the source bounds, which the rectangle below never reaches,
		// since it is exactly the source size.
		paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		// The same radius on both axes gives circular corners, e.g. radius 20 on a 200x200 crop
		// rounds each corner with a 20 px arc.
		canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		return result;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius
				&& ((GlideRoundTransform) o).cornerType == cornerType;
	}

	@Override
	public int hashCode() {
		return ID.hashCode() + radius * 31 + cornerType.ordinal();
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		// Radius is added as four raw big-endian bytes, so transforms with different radii produce
		// different disk cache keys.
		messageDigest.update((ID + cornerType).getBytes(CHARSET));
		messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
	}
}
