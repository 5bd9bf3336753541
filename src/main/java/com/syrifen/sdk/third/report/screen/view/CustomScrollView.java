/*
 * A ScrollView that forwards the framework's visibility-change and scroll-change hooks to at most
 * one listener each, after the default handling has run. Each listener is held in a plain field,
 * so setting a new one replaces the old one and passing null stops forwarding.
 */
package com.syrifen.sdk.third.report.screen.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 把可见性变化和滚动位置变化回调出去的 ScrollView
 */
public class CustomScrollView extends ScrollView {
	private OnVisibilityChangedListener onVisibilityChanged;
	private OnScrollChangedListener onScrollChanged;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnVisibilityChanged(OnVisibilityChangedListener listener) {
		this.onVisibilityChanged = listener;
	}

	public void setOnScrollChanged(OnScrollChangedListener listener) {
		this.onScrollChanged = listener;
	}

	/**
	 * The framework calls this when this view or one of its ancestors changes visibility;
	 * changedView tells which one it was.
	 */
	@Override
	protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (onVisibilityChanged != null) {
			onVisibilityChanged.onVisibilityChanged(changedView, visibility);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// l and t are the new scroll offsets in pixels and oldl and oldt the previous ones; they
		// are passed on in the same order.
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChanged != null) {
			onScrollChanged.onScrollChanged(l, t, oldl, oldt);
		}
	}

	public interface OnVisibilityChangedListener {
		void onVisibilityChanged(View changedView, int visibility);
	}

	public interface OnScrollChangedListener {
		void onScrollChanged(int newX, int newY, int oldX, int oldY);
	}
}
