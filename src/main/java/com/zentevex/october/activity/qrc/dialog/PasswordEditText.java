/*
 * EditText that hides its own text and draws six bordered cells, with one dot for each typed
 * character. The constructor caps input at six digits and makes the text, background and cursor
 * invisible. onMeasure makes the cells square unless the height is exact, and onDraw paints the
 * grid and the dots from the current text length.
 */
package com.zentevex.october.activity.qrc.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6位支付密码框：画成并排的6个方格，已输入的位显示黑色圆点，不显示数字本身。
 * 最多输入6位，高度未指定时每格为正方形。
 */
public class PasswordEditText extends EditText {

	private static final int LENGTH = 6;

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float density;

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setCursorVisible(false);
		setLongClickable(false);
		setTextColor(Color.TRANSPARENT);
		setBackgroundColor(Color.TRANSPARENT);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(density);
		borderPaint.setColor(Color.parseColor("#CCCCCC"));
		dotPaint.setColor(Color.BLACK);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// Height becomes width/6; for example, 300 px wide gives 50 px tall, so each cell is
			// square.
			setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() / LENGTH);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Strokes are centred on their path, so insetting by half the one-dp stroke keeps the
		// border inside the view's bounds.
		float half = density / 2;
		// One stroke width is removed before dividing; at density 1, a width of 301 px gives cells
		// of 300/6 = 50.
		float cell = (getWidth() - density) / LENGTH;
		float height = getHeight() - density;
		rect.set(half, half, half + cell * LENGTH, half + height);
		canvas.drawRect(rect, borderPaint);
		for (int i = 1; i < LENGTH; i++) {
			canvas.drawLine(half + cell * i, half, half + cell * i, half + height, borderPaint);
		}
		// Clamped so that no more than six dots are drawn.
		int length = getText() == null ? 0 : Math.min(getText().length(), LENGTH);
		// The dot radius is an eighth of the smaller cell side, for example 6.25 px in a 50 px
		// square cell.
		float radius = Math.min(cell, height) / 8;
		for (int i = 0; i < length; i++) {
			canvas.drawCircle(half + cell * i + cell / 2, half + height / 2, radius, dotPaint);
		}
	}
}
