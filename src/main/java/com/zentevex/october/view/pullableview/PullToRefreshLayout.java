/*
 * Handles pull-to-refresh and pull-to-load by taking every touch in dispatchTouchEvent. Vertical
 * moves change pullDownY or pullUpY at half the finger speed and step the state between INIT, the
 * release states, the busy states and DONE. onLayout shifts the head tip, the content and the
 * bottom tip by the combined offset. Only one direction can be active at a time, because each
 * branch requires the other offset to be 0.
 */
package com.zentevex.october.view.pullableview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器。布局里的第一个子控件是内容（实现Pullable时由它决定能否下拉、上拉，
 * 没有内容时只能下拉），头部和底部的提示由本控件自己加。
 * 拉过提示的高度后松手进入刷新（加载）状态并回调OnRefreshListener，调用方完成后调用
 * refreshFinish / loadmoreFinish（0成功，1失败），提示结果1秒后收回。
 */
public class PullToRefreshLayout extends RelativeLayout {

	/**
	 * Any result code other than 0 counts as failure in the finish methods.
	 */
	private static final int SUCCEED = 0;

	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	/** 手指移动距离与拉动距离之比，越拉越难 */
	private static final float RADIO = 2f;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final TextView headView;
	private final TextView loadmoreView;
	private final int tipHeight;
	private View pullableView;
	private OnRefreshListener listener;
	private int state = INIT;
	private float pullDownY = 0;
	private float pullUpY = 0;
	private float lastY;
	private boolean canRefresh = true;
	private boolean canPullUp = true;
	/** 本次触摸中是否已在拉动（拉动时不再把事件交给内容） */
	private boolean pulling = false;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Tip height is 60dp: pulling past it arms a refresh or load, and on release the content
		// is parked at exactly this offset.
		tipHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		headView = makeTip(context);
		loadmoreView = makeTip(context);
		addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, tipHeight));
		addView(loadmoreView, new LayoutParams(LayoutParams.MATCH_PARENT, tipHeight));
		updateTips();
	}

	private static TextView makeTip(Context context) {
		TextView tip = new TextView(context);
		tip.setGravity(Gravity.CENTER);
		tip.setTextColor(Color.parseColor("#999999"));
		tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return tip;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public void setCanPuLLUP(boolean canPullUp) {
		this.canPullUp = canPullUp;
	}

	/**
	 * 刷新结束：提示结果，1秒后收回头部。
	 */
	public void refreshFinish(int refreshResult) {
		// Ignored unless a refresh is running, so a late or repeated call cannot reset a load or
		// an idle layout.
		if (state != REFRESHING) {
			return;
		}
		headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		// DONE skips updateTips, so the result text set above stays visible, and it blocks new
		// pulls until the delayed reset.
		changeState(DONE);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullDownY = 0;
				changeState(INIT);
				requestLayout();
			}
		}, 1000);
	}

	/**
	 * 加载结束：提示结果，1秒后收回底部。
	 */
	public void loadmoreFinish(int refreshResult) {
		if (state != LOADING) {
			return;
		}
		loadmoreView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
		changeState(DONE);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullUpY = 0;
				changeState(INIT);
				requestLayout();
			}
		}, 1000);
	}

	private void changeState(int to) {
		state = to;
		if (to != DONE) {
			updateTips();
		}
	}

	private void updateTips() {
		switch (state) {
			case RELEASE_TO_REFRESH:
				headView.setText("释放立即刷新");
				break;
			case REFRESHING:
				headView.setText("正在刷新...");
				break;
			case RELEASE_TO_LOAD:
				loadmoreView.setText("释放立即加载");
				break;
			case LOADING:
				loadmoreView.setText("正在加载...");
				break;
			default:
				headView.setText("下拉刷新");
				loadmoreView.setText("上拉加载更多");
				break;
		}
	}

	/**
	 * Content that is missing or does not implement Pullable can always be pulled down, while
	 * pulling up needs a Pullable that allows it.
	 */
	private boolean contentCanPullDown() {
		return pullableView == null || !(pullableView instanceof Pullable) || ((Pullable) pullableView).canPullDown();
	}

	private boolean contentCanPullUp() {
		return pullableView instanceof Pullable && ((Pullable) pullableView).canPullUp();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				pulling = false;
				break;
			// Resetting lastY when a finger is added or lifted keeps the next move from producing
			// a sudden jump in dy.
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - lastY;
				lastY = ev.getY();
				// While busy or showing a result, moves go straight to the content without
				// changing any offset.
				if (state == REFRESHING || state == LOADING || state == DONE) {
					break;
				}
				// Continues an existing pull-down, or starts one only on a downward move the
				// content allows. pullDownY is clamped to the range 0 to measured height, so a
				// 100px finger move adds 50px.
				if (pullUpY == 0 && canRefresh && (pullDownY > 0 || (dy > 0 && contentCanPullDown()))) {
					pullDownY = Math.max(0, Math.min(pullDownY + dy / RADIO, getMeasuredHeight()));
					pulling = true;
					changeState(pullDownY > tipHeight ? RELEASE_TO_REFRESH : INIT);
				} else if (pullDownY == 0 && canPullUp && (pullUpY < 0 || (dy < 0 && contentCanPullUp()))) {
					// Mirror image for pull-up: pullUpY stays between minus the measured height
					// and 0.
					pullUpY = Math.min(0, Math.max(pullUpY + dy / RADIO, -getMeasuredHeight()));
					pulling = true;
					changeState(pullUpY < -tipHeight ? RELEASE_TO_LOAD : INIT);
				}
				if (pulling) {
					requestLayout();
					// 拉动时取消内容上的点击、长按等
					ev.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(ev);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == RELEASE_TO_REFRESH) {
					// While refreshing, the head stays open at exactly tipHeight, however far it
					// was pulled.
					pullDownY = tipHeight;
					changeState(REFRESHING);
					requestLayout();
					if (listener != null) {
						listener.onRefresh(this);
					}
				} else if (state == RELEASE_TO_LOAD) {
					pullUpY = -tipHeight;
					changeState(LOADING);
					requestLayout();
					if (listener != null) {
						listener.onLoadMore(this);
					}
				} else if (state == INIT && (pullDownY != 0 || pullUpY != 0)) {
					pullDownY = 0;
					pullUpY = 0;
					requestLayout();
				}
				// The up event of a pull gesture is not passed to the content, which already
				// received a cancel.
				if (pulling) {
					pulling = false;
					return true;
				}
				break;
		}
		super.dispatchTouchEvent(ev);
		// Always claims the gesture so this layout keeps receiving all of its moves.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 内容是头部和底部提示之外的第一个子控件
		pullableView = null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headView && child != loadmoreView) {
				pullableView = child;
				break;
			}
		}
		// The offset is positive during pull-down and negative during pull-up. With a 180px tip
		// and offset 80, the head spans -100 to 80, directly above the content.
		int offset = (int) (pullDownY + pullUpY);
		int width = r - l;
		headView.layout(0, offset - tipHeight, width, offset);
		if (pullableView != null) {
			pullableView.layout(0, offset, pullableView.getMeasuredWidth(), offset + pullableView.getMeasuredHeight());
		}
		// Without content, the bottom tip sits at the layout's bottom edge, shifted by the offset.
		int bottom = pullableView != null ? offset + pullableView.getMeasuredHeight() : b - t + offset;
		loadmoreView.layout(0, bottom, width, bottom + tipHeight);
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
