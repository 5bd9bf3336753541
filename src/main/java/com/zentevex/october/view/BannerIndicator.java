/*
 * Draws one grey dot per page, centred in the view, and a green dot whose x is interpolated from
 * the page index and scroll fraction given to onPageScrolled.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 广告栏的圆点指示器：每页一个灰点，绿点随ViewPager的滑动进度在两点之间移动。
 * 页数为0时什么都不画。
 */
public class BannerIndicator extends View {

	private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
	private static final int COLOR_SELECTED = Color.parseColor("#24CBA9");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float dotRadius;
	private final float dotGap;
	private int itemCount = 0;
	private int position = 0;
	private float positionOffset = 0;

	public BannerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		dotRadius = 3 * density;
		dotGap = 8 * density;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
		// Keeps the green dot in range after the count shrinks; for example, position 4 with a new
		// count of 3 resets to 0.
		if (position >= itemCount) {
			position = 0;
			positionOffset = 0;
		}
		// Width depends on the count, so the view must be remeasured, not just redrawn.
		requestLayout();
		invalidate();
	}

	public void onPageScrolled(int position, float positionOffset) {
		this.position = position;
		this.positionOffset = positionOffset;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Three dots at density 1 give 3 × 6 + 2 × 8 = 34 px.
		int contentWidth = itemCount <= 0 ? 0 : (int) (itemCount * dotRadius * 2 + (itemCount - 1) * dotGap);
		int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize((int) (dotRadius * 2) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (itemCount <= 0) {
			return;
		}
		float contentWidth = itemCount * dotRadius * 2 + (itemCount - 1) * dotGap;
		float startX = (getWidth() - contentWidth) / 2 + dotRadius;
		float cy = getHeight() / 2f;
		// Distance between dot centres, 14 px at density 1.
		float step = dotRadius * 2 + dotGap;
		paint.setColor(COLOR_NORMAL);
		for (int i = 0; i < itemCount; i++) {
			canvas.drawCircle(startX + i * step, cy, dotRadius, paint);
		}
		// 绿点位置 = 当前页 + 滑动进度，最后一页往后滑时不越过最后一个点
		float selected = Math.min(position + positionOffset, itemCount - 1);
		paint.setColor(COLOR_SELECTED);
		// Position 1 with offset 0.5 draws it halfway between the second and third dots.
		canvas.drawCircle(startX + selected * step, cy, dotRadius, paint);
	}
}
