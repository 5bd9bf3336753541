/*
 * A ViewPager that ignores all touch gestures, so pages change only when code sets the current
 * item.
 */
package com.icbc.bas.face.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 检测步骤页：只由检测流程切换页面，不响应手势滑动。
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting lets child views in a page still receive their touches.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Swipes are not consumed, so dragging never turns the page.
		return false;
	}
}
