/*
 * Redraws everything in onDraw from the current width and height: an even-odd mask, a background
 * ring, a progress arc, then the hint text. The three setters only store state and call
 * invalidate, so the next draw uses it. Ring sizes and text size are scaled by screen density
 * once, in the constructor.
 */
package com.zentevex.october.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 人脸采集的取景框：盖在相机预览上，白色蒙层中间挖出一个圆，圆外一圈进度环（0到100），
 * 圆下方显示一行提示文字。环样式为true时底环画成刻度式的虚线，否则为实线。
 */
public class FaceDetectRoundView extends View {

	private static final int COLOR_MASK = Color.WHITE;
	private static final int COLOR_RING_BG = Color.parseColor("#DDDDDD");
	private static final int COLOR_RING = Color.parseColor("#24CBA9");
	private static final int COLOR_TEXT = Color.parseColor("#333333");

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path maskPath = new Path();
	private final RectF ringRect = new RectF();
	private final float ringWidth;
	private final float ringGap;
	private boolean circleRingStyle = false;
	private double value = 0;
	private String text = "";

	public FaceDetectRoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		ringWidth = 6 * density;
		ringGap = 8 * density;
		maskPaint.setColor(COLOR_MASK);
		maskPaint.setStyle(Paint.Style.FILL);
		// With EVEN_ODD the circle added inside the rectangle cancels out, so the area within the
		// circle stays unpainted and the preview underneath shows.
		maskPath.setFillType(Path.FillType.EVEN_ODD);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(ringWidth);
		textPaint.setColor(COLOR_TEXT);
		textPaint.setTextSize(18 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setCircleRingStyle(boolean circleRingStyle) {
		this.circleRingStyle = circleRingStyle;
		invalidate();
	}

	/**
	 * 进度，0到100。
	 */
	public void setValue(double value) {
		// Clamps the value: for example, 130 becomes 100 and -5 becomes 0, so the sweep never
		// passes a full circle.
		this.value = Math.max(0, Math.min(100, value));
		invalidate();
	}

	public void setString(String text) {
		this.text = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		float cx = w / 2f;
		float radius = Math.min(w, h) * 0.35f;
		// Moves the centre up toward the top. With w=1000, h=2000 and density 2: radius=350,
		// ringGap=16, ringWidth=12, so cy=min(1000, 350+16+12+200)=578.
		float cy = Math.min(h / 2f, radius + ringGap + ringWidth + h * 0.1f);

		// 白色蒙层，中间的圆留空露出预览
		maskPath.reset();
		maskPath.addRect(0, 0, w, h, Path.Direction.CW);
		maskPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.drawPath(maskPath, maskPaint);

		// Adds half the stroke width because a stroke is centred on its path, so the ring's inner
		// edge sits exactly ringGap outside the hole.
		float ringRadius = radius + ringGap + ringWidth / 2;
		ringRect.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
		ringPaint.setColor(COLOR_RING_BG);
		// The paint is reused, so the effect is reset to null in solid mode. In dashed mode, dash
		// and gap are each half the ring width.
		ringPaint.setPathEffect(circleRingStyle ? new DashPathEffect(new float[]{ringWidth / 2, ringWidth / 2}, 0) : null);
		canvas.drawArc(ringRect, 0, 360, false, ringPaint);
		if (value > 0) {
			ringPaint.setColor(COLOR_RING);
			// Starts at -90 degrees (the top) and sweeps clockwise in proportion; for example,
			// value 25 gives 90 degrees.
			canvas.drawArc(ringRect, -90, (float) (360 * value / 100), false, ringPaint);
		}

		if (!TextUtils.isEmpty(text)) {
			float textY = cy + ringRadius + ringWidth + textPaint.getTextSize() * 1.5f;
			canvas.drawText(text, cx, textY, textPaint);
		}
	}
}
