/*
 * Panel whose LayoutParams height follows vertical drags between panelHeight and the window
 * height. onInterceptTouchEvent records each gesture's start and takes the events once movement
 * passes the touch slop. onTouchEvent then resizes the panel and, on release, animates to the
 * nearer end. Dragging needs a positive height from setPanelHeight; setWindowManager sets the
 * upper bound.
 */
package com.zentevex.october.view.Didi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 仿滴滴首页的上拉面板：平时高度为setPanelHeight给的高度，手指上下拖动时面板跟着变高变矮，
 * 最高到窗口高度（由setWindowManager取得）；松手后停到离得近的一端（收起或展开）。
 */
public class DidiLayout extends FrameLayout {

	private final int touchSlop;
	private int windowHeight;
	private int panelHeight;
	private float downY;
	private int downHeight;
	private boolean dragging = false;

	public DidiLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setWindowManager(WindowManager windowManager) {
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		// Stays 0 until this is called, so maxHeight falls back to panelHeight and the panel
		// cannot grow.
		windowHeight = metrics.heightPixels;
	}

	public void setPanelHeight(int panelHeight) {
		this.panelHeight = panelHeight;
		setHeight(panelHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getRawY();
				downHeight = getHeight();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (panelHeight > 0 && Math.abs(ev.getRawY() - downY) > touchSlop) {
					dragging = true;
					// Later MOVE events go to onTouchEvent, which uses the downY and downHeight
					// recorded on DOWN here.
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (panelHeight <= 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getRawY();
				downHeight = getHeight();
				// Claiming DOWN keeps further events coming here when no child takes the touch.
				return true;
			case MotionEvent.ACTION_MOVE:
				dragging = true;
				// 往上拖变高，往下拖变矮
				int height = (int) (downHeight + downY - ev.getRawY());
				// A start height of 300 with the finger moved up 150 px gives 450, within
				// panelHeight and maxHeight().
				setHeight(Math.max(panelHeight, Math.min(maxHeight(), height)));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					// With a panel of 300 and a window of 1800 the midpoint is 1050, so a release
					// at 1100 expands and one at 1000 collapses.
					int middle = (panelHeight + maxHeight()) / 2;
					settleTo(getHeight() > middle ? maxHeight() : panelHeight);
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}

	private int maxHeight() {
		return Math.max(windowHeight, panelHeight);
	}

	private void settleTo(int target) {
		ValueAnimator animator = ValueAnimator.ofInt(getHeight(), target);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Does nothing while the view has no LayoutParams.
		if (lp != null) {
			lp.height = height;
			setLayoutParams(lp);
		}
	}
}
