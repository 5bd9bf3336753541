// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): hosts one content view; pulling it down past the header refreshes, pulling it up past the footer loads more.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

	private static final int IDLE = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;

	private static DefaultRefreshHeaderCreator headerCreator;
	private static DefaultRefreshFooterCreator footerCreator;

	private View content;
	private RefreshHeader header;
	private RefreshFooter footer;
	private int[] primaryColors;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private boolean noMoreData;
	private int state = IDLE;
	/** How far the content is moved: down (> 0) shows the header, up (< 0) the footer. */
	private int offset;
	private ValueAnimator animator;
	private final int touchSlop;
	private float downY;
	private boolean dragging;

	public SmartRefreshLayout(Context context) {
		this(context, null);
	}

	public SmartRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
		headerCreator = creator;
	}

	public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
		footerCreator = creator;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setUp();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setUp();
	}

	/** Takes the first child as the content and adds the header and the footer. */
	private void setUp() {
		// Child 0 always becomes the content in this stub, and a header or footer declared as a
		// child view is not recognised as one; the library's SmartRefreshLayout picks out children
		// that implement RefreshHeader or RefreshFooter and uses them as its header and footer.
		if (content == null && getChildCount() > 0) {
			content = getChildAt(0);
		}
		if (header == null) {
			header = headerCreator != null ? headerCreator.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext());
			if (primaryColors != null) {
				header.setPrimaryColors(primaryColors);
			}
			addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if (footer == null) {
			footer = footerCreator != null ? footerCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
			if (primaryColors != null) {
				footer.setPrimaryColors(primaryColors);
			}
			footer.setNoMoreData(noMoreData);
			addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public RefreshLayout setPrimaryColorsId(int... colorIds) {
		int[] colors = new int[colorIds.length];
		for (int i = 0; i < colorIds.length; i++) {
			colors[i] = getResources().getColor(colorIds[i]);
		}
		primaryColors = colors;
		if (header != null) {
			header.setPrimaryColors(colors);
		}
		if (footer != null) {
			footer.setPrimaryColors(colors);
		}
		return this;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	/** With no more data, pulling up loads nothing and the footer says so. */
	public void setNoMoreData(boolean noMoreData) {
		this.noMoreData = noMoreData;
		if (footer != null) {
			footer.setNoMoreData(noMoreData);
		}
	}

	public void finishRefresh() {
		if (state == REFRESHING) {
			state = IDLE;
			header.onFinish(true);
			moveTo(0, 300);
		}
	}

	public void finishLoadMore() {
		finishLoadMore(true);
	}

	public void finishLoadMore(boolean success) {
		if (state == LOADING) {
			state = IDLE;
			footer.onFinish(success);
			moveTo(0, 300);
		}
	}

	private int headerHeight() {
		return header == null ? 0 : header.getView().getMeasuredHeight();
	}

	private int footerHeight() {
		return footer == null ? 0 : footer.getView().getMeasuredHeight();
	}

	private boolean canLoadMore() {
		return loadMoreListener != null && !noMoreData;
	}

	/**
	 * Drags are caught here only by intercepting plain touch events. The library's
	 * SmartRefreshLayout also acts as a nested scrolling parent, so it can react to scrolls passed
	 * up from a nested scrolling child as well.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (content == null || state != IDLE || !isEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - downY;
				if (dy > touchSlop && !content.canScrollVertically(-1)) {
					dragging = true;
				} else if (dy < -touchSlop && !content.canScrollVertically(1) && canLoadMore()) {
					dragging = true;
				}
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (content == null || state != IDLE) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				int pulled = (int) ((ev.getY() - downY) / 2);
				if (pulled < 0 && !canLoadMore()) {
					pulled = 0;
				}
				setOffset(pulled);
				if (pulled > 0) {
					header.onPulling(pulled >= headerHeight());
				} else if (pulled < 0) {
					footer.onPulling(-pulled >= footerHeight());
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				if (offset > 0 && offset >= headerHeight() && refreshListener != null) {
					state = REFRESHING;
					header.onRefreshing();
					moveTo(headerHeight(), 0);
					refreshListener.onRefresh(this);
				} else if (offset < 0 && -offset >= footerHeight() && canLoadMore()) {
					state = LOADING;
					footer.onLoading();
					moveTo(-footerHeight(), 0);
					loadMoreListener.onLoadMore(this);
				} else {
					moveTo(0, 0);
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}

	private void moveTo(int target, long delay) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(offset, target);
		animator.setDuration(250);
		animator.setStartDelay(delay);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setOffset(int value) {
		if (offset != value) {
			offset = value;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		int hPad = getPaddingLeft() + getPaddingRight();
		int vPad = getPaddingTop() + getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == content) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
				width = child.getMeasuredWidth() + hPad;
				height = child.getMeasuredHeight() + vPad;
			}
		}
		int measuredWidth = resolveSize(width, widthMeasureSpec);
		int measuredHeight = resolveSize(height, heightMeasureSpec);
		int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, measuredWidth - hPad), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != content) {
				child.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			}
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop() + offset;
		int bottom = top;
		if (content != null) {
			bottom = top + content.getMeasuredHeight();
			content.layout(left, top, left + content.getMeasuredWidth(), bottom);
		}
		if (header != null) {
			View v = header.getView();
			v.layout(left, top - v.getMeasuredHeight(), left + v.getMeasuredWidth(), top);
		}
		if (footer != null) {
			View v = footer.getView();
			v.layout(left, bottom, left + v.getMeasuredWidth(), bottom + v.getMeasuredHeight());
		}
	}
}
