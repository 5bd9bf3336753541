/*
 * A FrameLayout that slides its content sideways with the finger by calling scrollTo on the
 * horizontal axis. onInterceptTouchEvent takes the gesture away from the children once it turns
 * mostly horizontal. onTouchEvent then moves the content and, on release, either reports onUnlock
 * or snaps the content back. downX, downY and dragging are shared by both handlers for the length
 * of one gesture.
 */
package com.syrifen.sdk.third.report.screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 滑动解锁层：横向拖动时内容跟手移动，松手时拖过宽度的三分之一就解锁，否则弹回
 */
public class PagerLayout extends FrameLayout {
	/**
	 * Minimum travel in pixels before a move counts as a drag; it comes from the system so small
	 * jitters during a tap don't start one.
	 */
	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean dragging;
	private OnCallback onCallback;

	public PagerLayout(Context context) {
		this(context, null);
	}

	public PagerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnCallback(OnCallback onCallback) {
		this.onCallback = onCallback;
	}

	/**
	 * 回到未拖动的位置
	 */
	public void reset() {
		dragging = false;
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - downX);
				float dy = Math.abs(ev.getY() - downY);
				// A move must pass the slop and be wider than it is tall. For example, dx 30 and
				// dy 40 stays with the children, so vertical scrolling inside still works.
				if (dx > touchSlop && dx > dy) {
					dragging = true;
				}
				break;
			default:
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - downX;
				if (!dragging && Math.abs(dx) > touchSlop) {
					dragging = true;
				}
				if (dragging) {
					// The offset is negated so the content follows the finger: dragging 100 px
					// right scrolls to x = -100, which draws the content shifted right.
					scrollTo((int) -dx, 0);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				float moved = Math.abs(event.getX() - downX);
				// Unlocks only on a real lift (not a cancel) after a drag longer than a third of
				// the width. On a 1080 px wide view that needs more than 360 px in either
				// direction.
				boolean unlock = dragging && event.getAction() == MotionEvent.ACTION_UP && moved > getWidth() / 3f;
				dragging = false;
				// On unlock the content is left where it was dragged; reset() brings it back to 0.
				if (unlock && onCallback != null) {
					onCallback.onUnlock();
				} else {
					scrollTo(0, 0);
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	public interface OnCallback {
		void onUnlock();
	}
}
