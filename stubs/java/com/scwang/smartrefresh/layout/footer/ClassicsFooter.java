// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): the classic footer, a state line ("上拉加载更多", "正在加载..." ...) with a spinner.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends LinearLayout implements RefreshFooter {

	public static String REFRESH_FOOTER_PULLING = "上拉加载更多";
	public static String REFRESH_FOOTER_RELEASE = "释放立即加载";
	public static String REFRESH_FOOTER_REFRESHING = "正在刷新...";
	public static String REFRESH_FOOTER_LOADING = "正在加载...";
	public static String REFRESH_FOOTER_FINISH = "加载完成";
	public static String REFRESH_FOOTER_FAILED = "加载失败";
	public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";

	private final ProgressBar progress;
	private final TextView title;
	private boolean noMoreData;

	public ClassicsFooter(Context context) {
		this(context, null);
	}

	public ClassicsFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int pad = dp(15);
		setPadding(0, pad, 0, pad);
		progress = new ProgressBar(context);
		progress.setVisibility(View.GONE);
		LayoutParams lp = new LayoutParams(dp(20), dp(20));
		lp.rightMargin = dp(10);
		addView(progress, lp);
		title = new TextView(context);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setText(REFRESH_FOOTER_PULLING);
		addView(title);
	}

	/** Size of the spinner in dp. */
	public ClassicsFooter setDrawableSize(float size) {
		// Only the spinner is resized in this stub, which has no arrow image. The library's
		// ClassicsFooter applies this size to both its arrow and its progress image.
		LayoutParams lp = (LayoutParams) progress.getLayoutParams();
		lp.width = dp(size);
		lp.height = dp(size);
		progress.setLayoutParams(lp);
		return this;
	}

	@Override
	public void setPrimaryColors(int... colors) {
		if (colors.length > 0) {
			setBackgroundColor(colors[0]);
		}
		if (colors.length > 1) {
			title.setTextColor(colors[1]);
		}
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void onPulling(boolean overThreshold) {
		if (noMoreData) {
			return;
		}
		progress.setVisibility(View.GONE);
		title.setText(overThreshold ? REFRESH_FOOTER_RELEASE : REFRESH_FOOTER_PULLING);
	}

	@Override
	public void onLoading() {
		progress.setVisibility(View.VISIBLE);
		title.setText(REFRESH_FOOTER_LOADING);
	}

	@Override
	public void onFinish(boolean success) {
		progress.setVisibility(View.GONE);
		if (!noMoreData) {
			title.setText(success ? REFRESH_FOOTER_FINISH : REFRESH_FOOTER_FAILED);
		}
	}

	@Override
	public void setNoMoreData(boolean noMoreData) {
		this.noMoreData = noMoreData;
		progress.setVisibility(View.GONE);
		title.setText(noMoreData ? REFRESH_FOOTER_NOTHING : REFRESH_FOOTER_PULLING);
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
