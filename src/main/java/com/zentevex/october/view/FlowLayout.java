/*
 * Places children left to right in rows, starting a new row when the next child would pass the
 * content width. onMeasure and onLayout apply the same wrapping rule separately, so any change to
 * it must go into both. GONE children are skipped; each row is as tall as its tallest child, with
 * children top-aligned.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件从左到右排列，一行放不下就换行。setSpec设置子控件之间的横向和纵向间距。
 */
public class FlowLayout extends ViewGroup {

	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSpec(int horizontalSpacing, int verticalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An unspecified width means no limit, so all children share one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int usedHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// A child wider than the row still gets a row to itself, since wrapping needs
			// lineWidth > 0. With width 200, spacing 10 and three 80 px children, the line grows
			// 80, then 170, then 260 wraps.
			if (lineWidth > 0 && lineWidth + horizontalSpacing + cw > maxWidth) {
				// 换行
				usedWidth = Math.max(usedWidth, lineWidth);
				usedHeight += lineHeight + verticalSpacing;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + cw;
			lineHeight = Math.max(lineHeight, ch);
		}
		usedWidth = Math.max(usedWidth, lineWidth);
		// Closes the last row; vertical spacing falls only between rows.
		usedHeight += lineHeight;
		int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// x already includes the spacing after the previous child, matching the measure check.
			if (x > getPaddingLeft() && x + cw > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + verticalSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			x += cw + horizontalSpacing;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
