/*
 * Draws the image into an offscreen layer, erases everything outside the largest centred circle,
 * then composites the layer back.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片照常绘制，再把控件中心最大圆以外的部分擦掉。
 */
public class CircleImageView extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path maskPath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		// The inverse fill makes the path cover the area outside the circle, which DST_OUT clears.
		maskPath.setFillType(Path.FillType.INVERSE_WINDING);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		// The layer keeps DST_OUT from also clearing whatever lies beneath the view.
		int layer = canvas.saveLayer(0, 0, w, h, null);
		super.onDraw(canvas);
		maskPath.reset();
		// A 100×60 view gets radius 30, centred at (50, 30).
		maskPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		canvas.drawPath(maskPath, maskPaint);
		canvas.restoreToCount(layer);
	}
}
