/*
 * Wraps a splash ad and, when stand is on, decides on each touch-down whether the gesture may
 * reach the children. A gesture passes if it lands on a TextView whose text equals standInfo
 * anywhere in the tree, or on a visible clickable overlay above the first child. Otherwise the
 * container intercepts it and swallows the rest of the gesture. With stand off, touches follow
 * normal RelativeLayout dispatch.
 */
package com.yd.base.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 开屏广告的外层容器。开启点击区域限制（stand）后，只有提示文字那一块能点到广告，
 * 广告其余部分的点击被拦下；跳过、免广告等可点击的浮层不受影响。
 */
public class SplashContainer extends RelativeLayout {

	private boolean stand;
	private String standInfo;
	/**
	 * Set on ACTION_DOWN and reused for every later event of the same gesture.
	 */
	private boolean blockTouch;

	public SplashContainer(Context context) {
		super(context);
	}

	public void setStand(boolean stand) {
		this.stand = stand;
	}

	public void setStandInfo(String standInfo) {
		this.standInfo = standInfo;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!stand) {
			return super.onInterceptTouchEvent(ev);
		}
		// Only the down event decides. Move and up events keep the earlier result, so one gesture
		// is never split between the ad and the container.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getRawX();
			int y = (int) ev.getRawY();
			blockTouch = !hitStandView(this, x, y) && !hitClickableOverlay(x, y);
		}
		// Returning true takes the rest of the gesture away from the children, and onTouchEvent
		// then consumes it.
		return blockTouch;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (stand && blockTouch) {
			// Consuming the event without calling super keeps the blocked touch from doing
			// anything.
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Scans from the topmost child down and stops before index 0. A child counts only if it is
	 * clickable, visible and under the pointer.
	 */
	private boolean hitClickableOverlay(int x, int y) {
		// 第一个子View是广告本身，其后的是浮层
		for (int i = getChildCount() - 1; i > 0; i--) {
			View child = getChildAt(i);
			if (child.isClickable() && child.getVisibility() == VISIBLE && hit(child, x, y)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Searches the tree depth-first for a TextView whose text equals standInfo. With standInfo
	 * empty nothing matches, so only the overlays stay tappable.
	 */
	private boolean hitStandView(ViewGroup group, int x, int y) {
		if (TextUtils.isEmpty(standInfo)) {
			return false;
		}
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && TextUtils.equals(standInfo, ((TextView) child).getText())) {
				if (hit(child, x, y)) {
					return true;
				}
			} else if (child instanceof ViewGroup && hitStandView((ViewGroup) child, x, y)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares the raw pointer position with the view's global visible rectangle. A view with no
	 * visible part can never be hit.
	 */
	private boolean hit(View view, int x, int y) {
		Rect rect = new Rect();
		if (!view.getGlobalVisibleRect(rect)) {
			return false;
		}
		return rect.contains(x, y);
	}
}
