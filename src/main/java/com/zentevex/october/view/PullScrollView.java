/*
 * Stretches a header when the user drags down while the scroll view is at the top.
 * onInterceptTouchEvent claims such drags, onTouchEvent turns them into extra header height via
 * setPullOffset, and on release reboundBack animates that height away. beginPull saves the
 * header's layout height and real height, and endPull restores the layout height, so each pull is
 * bracketed by these two calls.
 */
package com.zentevex.october.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 顶部可下拉的ScrollView：滚到顶后继续往下拉，setHeader给的头部按拉动距离的一半被拉高
 * （最多拉高到原来的两倍），松手后弹回原样。
 */
public class PullScrollView extends ScrollView {

	private View header;
	/** 头部原来的布局高度（可能是WRAP_CONTENT）和开始下拉时的实际高度 */
	private int headerLayoutHeight;
	private int headerHeight;
	private float startY;
	private boolean pulling = false;
	private ValueAnimator rebound;
	private final int touchSlop;

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setHeader(View header) {
		this.header = header;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (header != null) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				startY = ev.getY();
			} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getScrollY() == 0
					&& ev.getY() - startY > touchSlop) {
				// 在顶部往下拉：拦下来自己处理，即使内容不够长、不能滚动
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Once the content has scrolled, the start point follows the finger, so a later
				// pull is measured only from where the top was reached.
				if (getScrollY() > 0) {
					startY = ev.getY();
					break;
				}
				float dy = ev.getY() - startY;
				if (dy > 0) {
					if (!pulling) {
						beginPull();
					} else if (rebound != null && rebound.isRunning()) {
						rebound.cancel();
					}
					// Adds half the finger travel, capped at the starting height. On a 200px
					// header, a 300px drag adds 150px, and any drag past 400px adds 200px.
					setPullOffset((int) Math.min(dy / 2, headerHeight));
					return true;
				} else if (pulling) {
					setPullOffset(0);
					endPull();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulling) {
					reboundBack();
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void beginPull() {
		if (rebound != null) {
			rebound.cancel();
		}
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		// Saved so that endPull restores WRAP_CONTENT or the original fixed size rather than the
		// stretched pixel height.
		headerLayoutHeight = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
		headerHeight = header.getHeight();
		pulling = true;
	}

	private void endPull() {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		if (lp != null) {
			lp.height = headerLayoutHeight;
			header.setLayoutParams(lp);
		}
		pulling = false;
	}

	private void setPullOffset(int offset) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		if (lp != null) {
			lp.height = headerHeight + offset;
			header.setLayoutParams(lp);
		}
	}

	private void reboundBack() {
		// Starts from the current extra height, clamped at 0 in case the header has not yet been
		// laid out taller.
		int from = header.getHeight() - headerHeight;
		rebound = ValueAnimator.ofInt(Math.max(from, 0), 0);
		rebound.setDuration(200);
		rebound.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				// At 0 the saved layout height is restored, not headerHeight plus 0, so a
				// WRAP_CONTENT header can resize again.
				if (value == 0) {
					endPull();
				} else {
					setPullOffset(value);
				}
			}
		});
		rebound.start();
	}
}
