/*
 * Pill-shaped switch drawn from one boolean that only openSwitch and closeSwitch change; a click
 * never toggles it, so the click listener decides when to call them.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮。点击只交给点击监听处理，开和关由调用方用openSwitch/closeSwitch决定
 * （例如先申请权限、选好时间后才打开）。
 */
public class EaseSwitchButton extends View {

	private static final int COLOR_OPEN = Color.parseColor("#24CBA9");
	private static final int COLOR_CLOSE = Color.parseColor("#DDDDDD");

	private boolean open = false;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public EaseSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable so the listener fires even though tapping changes nothing.
		setClickable(true);
	}

	public void openSwitch() {
		open = true;
		invalidate();
	}

	public void closeSwitch() {
		open = false;
		invalidate();
	}

	public boolean isSwitchOpen() {
		return open;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Defaults to 50×30dp, overridden by exact or smaller specs through resolveSize.
		int width = resolveSize((int) (50 * density), widthMeasureSpec);
		int height = resolveSize((int) (30 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		float left = getPaddingLeft();
		float top = getPaddingTop();
		// Half the content height rounds the track ends fully and centres the knob within them.
		float r = h / 2;
		// 底色：开为绿色，关为灰色
		paint.setColor(open ? COLOR_OPEN : COLOR_CLOSE);
		rect.set(left, top, left + w, top + h);
		canvas.drawRoundRect(rect, r, r, paint);
		// 白色圆钮：开在右，关在左
		paint.setColor(Color.WHITE);
		float cx = open ? left + w - r : left + r;
		// The knob radius leaves an h/12 margin: h = 60 gives r = 30 and a knob radius of 25.
		canvas.drawCircle(cx, top + r, r - h / 12, paint);
	}
}
