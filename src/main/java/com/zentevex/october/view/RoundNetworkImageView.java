/*
 * Network image view that draws into an offscreen layer and then erases the area outside a mask
 * path with DST_OUT. setRadius chooses between a rounded rectangle and a centred circle, then
 * triggers a redraw.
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

import com.android.volley.toolbox.NetworkImageView;

/**
 * 网络加载的圆形头像。setRadius给出圆角的横向和纵向半径（像素），
 * 不大于0时（默认）按控件中心最大圆裁成圆形。
 */
public class RoundNetworkImageView extends NetworkImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path maskPath = new Path();
	private final RectF rect = new RectF();
	private int radiusX = 0;
	private int radiusY = 0;

	public RoundNetworkImageView(Context context) {
		this(context, null);
	}

	public RoundNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		maskPath.setFillType(Path.FillType.INVERSE_WINDING);
	}

	public void setRadius(int radiusX, int radiusY) {
		this.radiusX = radiusX;
		this.radiusY = radiusY;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		int layer = canvas.saveLayer(0, 0, w, h, null);
		super.onDraw(canvas);
		maskPath.reset();
		// Either radius at 0 or below selects the circle, so a new view starts out circular.
		if (radiusX <= 0 || radiusY <= 0) {
			// The circle uses the shorter side. A 120 by 80 view gets radius 40 centred at (60,
			// 40), and the side strips become transparent.
			maskPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		} else {
			rect.set(0, 0, w, h);
			maskPath.addRoundRect(rect, radiusX, radiusY, Path.Direction.CW);
		}
		canvas.drawPath(maskPath, maskPaint);
		canvas.restoreToCount(layer);
	}
}
