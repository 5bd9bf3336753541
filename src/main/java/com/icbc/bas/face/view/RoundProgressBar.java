/*
 * A determinate progress bar drawn as a square ring: a full grey track with a blue arc whose sweep
 * is progress/max of 360°, starting at the top.
 */
package com.icbc.bas.face.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆环进度条：灰色底环上按进度画出蓝色圆弧，从顶部顺时针。
 */
public class RoundProgressBar extends ProgressBar {

	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected float mRingWidth;
	private final RectF mOval = new RectF();

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		// The horizontal style gives a determinate bar with progress and max.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		// Ring stroke of 4 dp converted to pixels.
		mRingWidth = 4 * context.getResources().getDisplayMetrics().density;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRingWidth);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view is square, using the smaller of the two measured sides.
		int size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		if (size == 0) {
			// If measurement gives 0, 48 dp is used instead.
			size = (int) (48 * getResources().getDisplayMetrics().density);
		}
		setMeasuredDimension(size, size);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// The oval is inset by half the stroke width so the ring is not clipped at the edges.
		float half = mRingWidth / 2;
		mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
				getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(Color.rgb(0x2B, 0x8A, 0xF7));
		// For example, progress 3 of max 10 gives 108°; a max of 0 draws no arc.
		float sweep = getMax() > 0 ? 360f * getProgress() / getMax() : 0;
		// A start angle of -90 puts the arc's beginning at 12 o'clock.
		canvas.drawArc(mOval, -90, sweep, false, mPaint);
	}
}
