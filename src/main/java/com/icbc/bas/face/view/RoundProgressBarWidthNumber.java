/*
 * Extends the ring progress bar by drawing the current progress value as a number centred inside
 * the ring.
 */
package com.icbc.bas.face.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 带数字的圆环进度条：圆环中间显示当前进度（动作倒计时的秒数）。
 */
public class RoundProgressBarWidthNumber extends RoundProgressBar {

	public RoundProgressBarWidthNumber(Context context) {
		this(context, null);
	}

	public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String text = String.valueOf(getProgress());
		// The paint is shared with the ring, which draws in stroke style; the parent class resets
		// the style at the start of every draw, so switching to fill here does not affect the
		// ring.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.rgb(0x2B, 0x8A, 0xF7));
		// Text size is one third of the view's height.
		mPaint.setTextSize(getHeight() / 3f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// ascent is negative, so subtracting half of (descent + ascent) moves the baseline down
		// until the glyphs are vertically centred.
		float y = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2;
		canvas.drawText(text, getWidth() / 2f, y, mPaint);
	}
}
