/*
 * Clips an ImageView's corners by drawing it into an offscreen layer, then erasing everything
 * outside a rounded rectangle with a DST_OUT paint. The radius is set once at construction,
 * converted from dp to pixels using the screen density.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片（轮播图用）：图片照常绘制，四个角切成6dp的圆角。
 */
public class RoundImageView extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path maskPath = new Path();
	private final RectF rect = new RectF();
	private final float radius;

	public RoundImageView(Context context) {
		this(context, null, 6);
	}

	/**
	 * radiusDp：圆角半径（dp）
	 */
	protected RoundImageView(Context context, AttributeSet attrs, float radiusDp) {
		super(context, attrs);
		radius = radiusDp * context.getResources().getDisplayMetrics().density;
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		// With inverse fill, the path covers the area outside the rounded rectangle, and DST_OUT
		// clears that area.
		maskPath.setFillType(Path.FillType.INVERSE_WINDING);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		// The separate layer keeps the erase from touching what the parent already drew beneath
		// this view.
		int layer = canvas.saveLayer(0, 0, w, h, null);
		super.onDraw(canvas);
		maskPath.reset();
		rect.set(0, 0, w, h);
		maskPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.drawPath(maskPath, maskPaint);
		canvas.restoreToCount(layer);
	}
}
