/*
 * Attaches a global-layout listener to the first child of the activity's content frame. On each
 * layout it compares the visible frame's bottom with the root view height and sets the child's
 * height to match. assistActivity must run after the content view is set, or there is no child to
 * resize.
 */
package com.zentevex.october.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏/沉浸式页面弹出软键盘时 adjustResize 不生效（Android 5497 号问题）：
 * 监听布局变化，把内容区的高度改为可见区域的高度，让输入框不被键盘挡住。
 */
public class AndroidBug5497Workaround {

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private View mChildOfContent;
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		// Without a child view there is nothing to resize, so no listener is added.
		if (mChildOfContent == null) {
			return;
		}
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		// Acts only when the height changes; usableHeightPrevious starts at 0, so the first layout
		// always resizes.
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// A loss of more than a quarter of the root height counts as a keyboard: a root of
			// 1920 with a visible bottom of 1100 gives 820 > 480, so the content gets 1100.
			if (heightDifference > (usableHeightSansKeyboard / 4)) {
				// 键盘弹出
				frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
			} else {
				// 键盘收起
				frameLayoutParams.height = usableHeightSansKeyboard;
			}
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		// The bottom of the visible frame; the space below it is what the keyboard covers.
		return r.bottom;
	}
}
