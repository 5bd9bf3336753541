/*
 * A ScrollView that reports its vertical offset to one listener and tells a pull-to-refresh
 * container whether it sits at the top or the bottom. Each touch event reports the current offset
 * at once. When the finger lifts, a delayed message starts the handler polling every 5 ms until
 * two reads in a row match, so the offset keeps being reported while the view is still moving.
 * Focus requests from WebView children are dropped.
 */
package com.zentevex.october.activity.sign;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.zentevex.october.view.pullableview.Pullable;

public class SignScrollView extends ScrollView implements Pullable {
	/**
	 * Last offset seen, written by both onTouchEvent and the handler. The handler compares against
	 * it to decide when to stop polling.
	 */
	private int lastScrollY;
	private OnScrollListener onScrollListener;

	// Keeps polling the scroll position until it settles, reporting each step
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int scrollY = getScrollY();
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				// The handler posts itself again only while the offset keeps changing. For
				// example, reads of 300, 340 and 340 stop after the third read, and the listener
				// still receives 340 that last time.
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);
			}
		}
	};

	public SignScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SignScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SignScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean canPullDown() {
		if (getScrollY() == 0)
			return true;
		else
			return false;
	}

	@Override
	public boolean canPullUp() {
		// Treats the view as at the bottom when the offset reaches the child's height minus the
		// view's own height. For example, a 1500 px child in a 600 px view is at the bottom from
		// scrollY 900.
		if (getScrollY() >= (getChildAt(0).getHeight() - getMeasuredHeight()))
			return true;
		else
			return false;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	public void requestChildFocus(View child, View focused) {	// ignore focus requests coming from a WebView
		if (!(focused instanceof WebView)) {
			super.requestChildFocus(child, focused);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			this.lastScrollY = this.getScrollY();
			onScrollListener.onScroll(lastScrollY);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// The first poll runs 20 ms after the finger lifts, and the handler then continues at
			// 5 ms steps.
			handler.sendMessageDelayed(handler.obtainMessage(), 20);
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}
}
