/*
 * Drives the pull-to-refresh header through the height in its layout params, changing it on touch
 * moves and through a ValueAnimator. Three flags, refreshing, loadingMore and noMore, gate the two
 * actions, and load-more is refused while a refresh runs. The view registers itself as the
 * ListView's scroll listener, uses onScroll to trigger load-more, and forwards every scroll event
 * to the listener given to setOnScrollListener. The flags stay set until the caller calls
 * stopRefresh, stopLoadMore or setNoMore.
 */
package com.zentevex.october.listviewdemo;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、滚到底自动加载更多的ListView。
 * 刷新头部在构造时作为第一个header加入，所以列表位置比数据下标多1。
 * 下拉超过头部高度后松手进入刷新并回调onRefresh，stopRefresh收起；
 * 滚到最后一条（或点底部）时回调onLoadMore，stopLoadMore复原；setNoMore(0)表示没有更多，不再加载，
 * setNoMore(1)恢复加载。头部高度变化时通知OnSmoothScrollListener.onSmoothScrolling。
 */
public class SmoothListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Finger travel is divided by this value before it changes the header height, so the header
	 * grows slower than the finger: a 90 px drag adds 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private final LinearLayout headerView;
	private final TextView headerHint;
	private final TextView headerTime;
	/**
	 * This is 60 dp in pixels. A header taller than this on release starts a refresh, and a
	 * running refresh holds the header at exactly this height.
	 */
	private final int headerContentHeight;
	private final TextView footerView;
	private ISmoothListViewListener smoothListViewListener;
	/**
	 * This is the outside listener; the ListView's own listener slot always holds this view, which
	 * relays events here.
	 */
	private OnScrollListener scrollListener;
	private boolean refreshEnable = true;
	private boolean loadMoreEnable = false;
	private boolean footerAdded = false;
	private boolean refreshing = false;
	private boolean loadingMore = false;
	private boolean noMore = false;
	private int scrollState = SCROLL_STATE_IDLE;
	/**
	 * The value -1 means no gesture baseline; the first touch event seen sets one.
	 */
	private float lastY = -1;
	private ValueAnimator headerAnimator;

	public SmoothListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// super is called directly because the override below only stores the outside listener;
		// without this line onScroll and onScrollStateChanged would never run.
		super.setOnScrollListener(this);
		float density = context.getResources().getDisplayMetrics().density;
		headerContentHeight = (int) (60 * density);

		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerView.setGravity(Gravity.CENTER);
		headerHint = makeText(context, "下拉刷新", 14);
		headerTime = makeText(context, "", 12);
		headerTime.setVisibility(GONE);
		headerView.addView(headerHint);
		headerView.addView(headerTime);
		// The header starts at height 0, so it stays hidden until the user pulls it down.
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// The header is added as not selectable, so taps on it don't count as item clicks.
		addHeaderView(headerView, null, false);

		footerView = makeText(context, "上拉加载更多", 14);
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (50 * density)));
		// A tap on the footer goes through the same guards as reaching the bottom by scrolling.
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	private static TextView makeText(Context context, String text, int sp) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.parseColor("#999999"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		return textView;
	}

	public void setSmoothListViewListener(ISmoothListViewListener smoothListViewListener) {
		this.smoothListViewListener = smoothListViewListener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setRefreshEnable(boolean enable) {
		refreshEnable = enable;
		if (!enable) {
			// Disabling refresh also collapses the header at once, without animation.
			setHeaderHeight(0);
		}
	}

	public void setLoadMoreEnable(boolean enable) {
		loadMoreEnable = enable;
		// footerAdded keeps the add and remove calls paired, so repeating the same value does
		// nothing.
		if (enable && !footerAdded) {
			addFooterView(footerView, null, false);
			footerAdded = true;
		} else if (!enable && footerAdded) {
			removeFooterView(footerView);
			footerAdded = false;
		}
	}

	/**
	 * 0：没有更多数据，底部提示“没有更多了”且不再加载；1：还有更多。
	 */
	public void setNoMore(int more) {
		noMore = more == 0;
		// This also clears loadingMore, so setNoMore can end a load in place of stopLoadMore.
		loadingMore = false;
		footerView.setText(noMore ? "没有更多了" : "上拉加载更多");
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
		headerTime.setVisibility(TextUtils.isEmpty(time) ? GONE : VISIBLE);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerHint.setText("下拉刷新");
		}
		// The header is animated shut even when no refresh was running, and any header animation
		// already in progress is replaced.
		animateHeaderTo(0);
	}

	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			// The footer text is reset only if a load was running; otherwise the text from
			// setNoMore stays.
			footerView.setText(noMore ? "没有更多了" : "上拉加载更多");
		}
	}

	private void startLoadMore() {
		// Load-more must be enabled, not already running, not marked as having no more data, and
		// not overlapping a refresh.
		if (!loadMoreEnable || loadingMore || noMore || refreshing) {
			return;
		}
		loadingMore = true;
		footerView.setText("正在加载...");
		if (smoothListViewListener != null) {
			smoothListViewListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
		// Negative heights from dragging upward are clamped to 0.
		lp.height = Math.max(0, height);
		headerView.setLayoutParams(lp);
		// Only a scroll listener that also implements OnSmoothScrollListener hears about height
		// changes, and it hears on every change, including each animation frame.
		if (scrollListener instanceof OnSmoothScrollListener) {
			((OnSmoothScrollListener) scrollListener).onSmoothScrolling(this);
		}
	}

	private void animateHeaderTo(int height) {
		// Cancelling the previous animator stops two animations from writing the height one after
		// the other.
		if (headerAnimator != null) {
			headerAnimator.cancel();
		}
		// The animation starts from the current height, so an interrupted animation carries on
		// from where it stopped.
		headerAnimator = ValueAnimator.ofInt(getHeaderHeight(), height);
		headerAnimator.setDuration(250);
		headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		headerAnimator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If ACTION_DOWN was missed, the first event seen sets the baseline, so the first delta is
		// 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// The header follows the finger only at the top of the list, and only while it is
				// already open (so dragging up can shrink it) or while the finger moves down.
				if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0
						&& (getHeaderHeight() > 0 || deltaY > 0)) {
					// With a 120 px content height (60 dp at density 2), a 270 px pull from zero
					// sets the height to 150 px, which is above 120, so the hint switches to
					// release-to-refresh.
					setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
					headerHint.setText(getHeaderHeight() > headerContentHeight ? "松开刷新数据" : "下拉刷新");
					// setSelection(0) keeps the list pinned to its top while the header grows, and
					// returning true stops the ListView from also scrolling on this move.
					setSelection(0);
					return true;
				}
				break;
			// UP, CANCEL and any other action reset lastY. An open header then either settles at
			// its content height and starts a refresh, or closes.
			default:
				lastY = -1;
				if (refreshEnable && !refreshing && getHeaderHeight() > 0) {
					if (getHeaderHeight() > headerContentHeight) {
						refreshing = true;
						headerHint.setText("正在刷新...");
						animateHeaderTo(headerContentHeight);
						if (smoothListViewListener != null) {
							smoothListViewListener.onRefresh();
						}
					} else {
						animateHeaderTo(0);
					}
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 用户滚到最后一条（底部提示露出）时加载更多
		if (footerAdded && scrollState != SCROLL_STATE_IDLE && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
			// The footer must be present, a scroll must be in progress, the last row must be
			// visible, and there must be at least one data row, so an empty list never loads more.
			// Repeated calls during a scroll are stopped by the guards in startLoadMore.
			startLoadMore();
		}
		if (scrollListener != null) {
			// Every scroll event is forwarded after the load-more check.
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface ISmoothListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * A scroll listener that implements this interface also receives each header height change,
	 * with this list view as the argument.
	 */
	public interface OnSmoothScrollListener extends OnScrollListener {
		void onSmoothScrolling(View view);
	}
}
