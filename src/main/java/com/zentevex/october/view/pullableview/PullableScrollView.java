/*
 * Tells a pull-to-refresh container when this scroll view may be pulled: down at scrollY 0, up
 * once scrolled to the child's end. Each new scrollY also goes to an optional listener.
 */
package com.zentevex.october.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的ScrollView：滚到顶可下拉，滚到底可上拉；滚动时把当前的scrollY告诉OnScrollListener。
 */
public class PullableScrollView extends ScrollView implements Pullable {

	private OnScrollListener onScrollListener;

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
	}

	@Override
	public boolean canPullDown() {
		return getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		if (getChildCount() == 0) {
			return true;
		}
		// E.g. a 1200px child in an 800px view allows pulling up from scrollY 400 onward.
		return getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
	}

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}
}
