/*
 * Pager whose pages change only from code: it neither intercepts nor consumes touches, and the
 * one-argument setCurrentItem always jumps without a smooth scroll.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能滑动的ViewPager：手指拖动不翻页，只由代码切换页面，切换时也不做滑动动画。
 */
public class NoScrollViewPager extends ViewPager {

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 不拦截，触摸事件交给子控件
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 自己不处理拖动
		return false;
	}

	@Override
	public void setCurrentItem(int item) {
		// The two-argument overload is left as is, so callers that pass true still get the
		// animation.
		super.setCurrentItem(item, false);
	}
}
