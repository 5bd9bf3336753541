// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): the classic header, a state line ("下拉可以刷新", "正在刷新..." ...) with a spinner and the last update time.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends LinearLayout implements RefreshHeader {

	public static String REFRESH_HEADER_PULLING = "下拉可以刷新";
	public static String REFRESH_HEADER_REFRESHING = "正在刷新...";
	public static String REFRESH_HEADER_LOADING = "正在加载...";
	public static String REFRESH_HEADER_RELEASE = "释放立即刷新";
	public static String REFRESH_HEADER_FINISH = "刷新完成";
	public static String REFRESH_HEADER_FAILED = "刷新失败";
	public static String REFRESH_HEADER_SECONDARY = "释放进入二楼";
	/** A date pattern for the last update line. */
	public static String REFRESH_HEADER_UPDATE = "上次更新 M-d HH:mm";

	private final ProgressBar progress;
	private final TextView title;
	private final TextView update;
	private boolean primarySet;
	private boolean accentSet;

	public ClassicsHeader(Context context) {
		this(context, null);
	}

	public ClassicsHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int pad = dp(15);
		setPadding(0, pad, 0, pad);
		progress = new ProgressBar(context);
		progress.setVisibility(View.INVISIBLE);
		addView(progress, new LayoutParams(dp(20), dp(20)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		title = new TextView(context);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setText(REFRESH_HEADER_PULLING);
		update = new TextView(context);
		update.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		update.setVisibility(View.GONE);
		texts.addView(title);
		texts.addView(update);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = dp(10);
		addView(texts, lp);
	}

	public ClassicsHeader setAccentColor(int color) {
		accentSet = true;
		title.setTextColor(color);
		update.setTextColor(color);
		return this;
	}

	public ClassicsHeader setPrimaryColor(int color) {
		primarySet = true;
		setBackgroundColor(color);
		return this;
	}

	@Override
	public void setPrimaryColors(int... colors) {
		// colours set on the header itself win over the layout's
		if (colors.length > 0 && !primarySet) {
			setBackgroundColor(colors[0]);
		}
		if (colors.length > 1 && !accentSet) {
			title.setTextColor(colors[1]);
			update.setTextColor(colors[1]);
		}
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void onPulling(boolean overThreshold) {
		// Only the title text changes at the threshold in this stub. The library's ClassicsHeader
		// also shows an arrow that turns to point the other way once letting go would refresh.
		progress.setVisibility(View.INVISIBLE);
		title.setText(overThreshold ? REFRESH_HEADER_RELEASE : REFRESH_HEADER_PULLING);
	}

	@Override
	public void onRefreshing() {
		progress.setVisibility(View.VISIBLE);
		title.setText(REFRESH_HEADER_REFRESHING);
	}

	@Override
	public void onFinish(boolean success) {
		progress.setVisibility(View.INVISIBLE);
		title.setText(success ? REFRESH_HEADER_FINISH : REFRESH_HEADER_FAILED);
		if (success) {
			// The last update time is kept only in this view's text, and the line stays hidden
			// until the first successful refresh. The library's ClassicsHeader saves the time in
			// SharedPreferences, so it can show it again later.
			update.setText(new SimpleDateFormat(REFRESH_HEADER_UPDATE, Locale.CHINA).format(new Date()));
			update.setVisibility(View.VISIBLE);
		}
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
