/*
 * Base container that stacks a header above a body, which holds the list or grid plus a loading
 * footer, and shifts both by one offset to show pull-to-refresh. onInterceptTouchEvent watches
 * drags. A downward drag at the top takes over the gesture, which onTouchEvent turns into an
 * offset and, on release past the header height, into a refresh. An upward drag at the bottom
 * starts a load without taking the gesture. Subclasses supply the content view and both callbacks,
 * and the owner ends each operation with finishRefreshing or finishLoading.
 */
package com.zentevex.pull2refreshlistcontainer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * RefreshableListView和RefreshableGridView共用的部分：列表滚到顶后继续下拉，头部提示随之露出，
 * 拉过提示高度松手即进入刷新；列表已到最后一条时再往上拖即开始加载更多，底部显示“正在加载...”。
 * 刷新、加载分别由finishRefreshing、finishLoading结束。给了刷新标识时，头部显示该列表上次刷新的时间。
 */
abstract class RefreshableContainer<V extends AbsListView> extends FrameLayout {

	/**
	 * Preference file shared by every container. Each refresh id is one key holding milliseconds
	 * since the epoch.
	 */
	private static final String PREFS = "pull2refresh";

	private final V content;
	/** 内容和底部提示；下拉时整体下移 */
	private final LinearLayout body;
	/** 放内容的一层，空数据提示也放在这里 */
	final FrameLayout contentFrame;
	private final LinearLayout header;
	private final TextView headerHint;
	private final TextView headerTime;
	private final TextView footer;
	/**
	 * 60dp in pixels, for example 120 at density 2. It is the offset at which a release triggers a
	 * refresh and the header is fully shown.
	 */
	private final int headerHeight;
	private final int touchSlop;
	private String refreshId;
	/** 是否允许下拉刷新、到底上拖加载 */
	boolean pullEnabled = true;
	boolean loadEnabled = true;
	private boolean refreshing = false;
	private boolean loading = false;
	private float downY;
	/**
	 * Current downward shift in pixels, from 0 up to three header heights. Only applyOffset writes
	 * it, setting both translations from it at the same time.
	 */
	private float offset = 0;
	/**
	 * The running return animation, kept so a new pull or a new target can cancel it.
	 */
	private ValueAnimator animator;

	RefreshableContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		headerHeight = (int) (60 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		contentFrame = new FrameLayout(context);
		// createContent runs inside this constructor, before a subclass's own fields are
		// initialised, so implementations must not rely on them.
		content = createContent(context);
		contentFrame.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Weight 1 with zero height lets the content fill whatever the footer leaves.
		body.addView(contentFrame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		footer = makeText(context, "正在加载...", 14);
		footer.setVisibility(GONE);
		body.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * density)));
		addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerHint = makeText(context, "下拉刷新", 14);
		headerTime = makeText(context, "", 12);
		headerTime.setVisibility(GONE);
		header.addView(headerHint);
		header.addView(headerTime);
		// Added after the body so it is drawn above it.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		// Starts hidden: offset 0 places the header one header height above the top.
		applyOffset(0);
	}

	static TextView makeText(Context context, String text, int sp) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.parseColor("#999999"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		return textView;
	}

	abstract V createContent(Context context);

	/** 下拉松手后开始刷新时调用 */
	abstract void onPullRefresh();

	/** 到底后上拖开始加载时调用，没有加载监听时返回false */
	abstract boolean onDragLoad();

	V content() {
		return content;
	}

	void setRefreshId(String refreshId) {
		this.refreshId = refreshId;
	}

	/**
	 * The time is saved only if a pull refresh was running and a refresh id is set. The offset
	 * still animates back to 0 in every case.
	 */
	public void finishRefreshing() {
		if (refreshing) {
			refreshing = false;
			if (refreshId != null) {
				getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
						.putLong(refreshId, System.currentTimeMillis()).apply();
			}
		}
		animateOffsetTo(0);
	}

	public void finishLoading() {
		loading = false;
		footer.setVisibility(GONE);
	}

	/**
	 * Counts as at the top when the content is hidden or has no children, so an empty list can
	 * still be pulled. Otherwise the first item must be shown with its top not above the top
	 * padding.
	 */
	private boolean contentAtTop() {
		if (content.getVisibility() != VISIBLE || content.getChildCount() == 0) {
			return true;
		}
		return content.getFirstVisiblePosition() == 0 && content.getChildAt(0).getTop() >= content.getPaddingTop();
	}

	private boolean contentAtBottom() {
		// Needs a non-empty adapter and rows on screen: the last adapter position must be visible
		// and its row's bottom must sit within the bottom padding.
		int count = content.getAdapter() == null ? 0 : content.getAdapter().getCount();
		if (count == 0 || content.getChildCount() == 0 || content.getVisibility() != VISIBLE) {
			return false;
		}
		View last = content.getChildAt(content.getChildCount() - 1);
		return content.getLastVisiblePosition() == count - 1
				&& last.getBottom() <= content.getHeight() - content.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returns true only to take over a pull. Load detection returns false so the list keeps
		// scrolling.
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Each gesture measures from where the finger went down.
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - downY;
				// touchSlop keeps small jitters from starting a pull, and refreshing blocks a
				// second pull while one is running.
				if (pullEnabled && !refreshing && dy > touchSlop && contentAtTop()) {
					if (animator != null) {
						// Stops a running return animation so it no longer overwrites the offset.
						animator.cancel();
					}
					// Rebases downY so onTouchEvent's (y - downY) / 2 continues from the current
					// offset. With offset 30 and y 200, downY becomes 140 and the pull stays 30
					// rather than jumping.
					downY = ev.getY() - offset * 2;
					// The last-update line is refreshed each time a pull starts.
					updateHeaderTime();
					return true;
				}
				if (loadEnabled && !loading && !refreshing && dy < -touchSlop && contentAtBottom()) {
					// loading is set only when a listener took the load, so without one the check
					// repeats on later moves. While loading, further drags start nothing until
					// finishLoading.
					if (onDragLoad()) {
						loading = true;
						footer.setVisibility(VISIBLE);
					}
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Claiming DOWN lets this view receive the rest of a gesture that no child
				// consumed.
				return true;
			case MotionEvent.ACTION_MOVE:
				// During a refresh, moves are consumed without changing the offset.
				if (!refreshing) {
					// 手指移动的一半作为下拉距离，最多拉到头部高度的3倍
					float pull = Math.max(0, Math.min((ev.getY() - downY) / 2, headerHeight * 3));
					// With headerHeight 120, a 300-pixel drag gives a pull of 150, which is past
					// the threshold. Drags beyond 720 pixels stop at 360.
					applyOffset(pull);
					headerHint.setText(pull >= headerHeight ? "松开刷新" : "下拉刷新");
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A release at or past the header height starts a refresh and settles at exactly
				// the header height. A shorter release springs back to 0.
				if (!refreshing && offset >= headerHeight) {
					refreshing = true;
					headerHint.setText("正在刷新...");
					animateOffsetTo(headerHeight);
					// Called after the state and hint change, so a listener that calls
					// finishRefreshing at once sees refreshing true and sends the view back to 0.
					onPullRefresh();
				} else if (!refreshing) {
					animateOffsetTo(0);
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}

	private void updateHeaderTime() {
		long time = refreshId == null ? 0
				: getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(refreshId, 0);
		// Without an id, or before any saved refresh, time is 0 and the line stays hidden.
		if (time > 0) {
			headerTime.setText("上次更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
			headerTime.setVisibility(VISIBLE);
		} else {
			headerTime.setVisibility(GONE);
		}
	}

	private void applyOffset(float value) {
		offset = value;
		// The header sits one header height above the body. At offset 0 it is just out of view,
		// and at offset headerHeight it fills the top.
		header.setTranslationY(value - headerHeight);
		body.setTranslationY(value);
	}

	/**
	 * Moves the offset to target over 200 ms starting from the current offset, so a second call
	 * picks up wherever the previous animation stopped.
	 */
	private void animateOffsetTo(float target) {
		if (animator != null) {
			animator.cancel();
		}
		if (offset == target) {
			return;
		}
		animator = ValueAnimator.ofFloat(offset, target);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyOffset((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
		// The hint resets when a return to 0 starts, not when it ends.
		if (target == 0) {
			headerHint.setText("下拉刷新");
		}
	}
}
