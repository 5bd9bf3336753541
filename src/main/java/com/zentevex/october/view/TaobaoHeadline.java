/*
 * Horizontal headline bar built entirely in code: a fixed label, a ViewFlipper with one
 * single-line title per item, and a clickable trailing label. setData rebuilds the flipper's
 * children in list order, so the displayed child index is also the index into data when a title is
 * clicked. Flipping every three seconds starts only when there are at least two titles.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zentevex.october.bean.HomeBeam;

import java.util.List;

/**
 * 仿淘宝头条：左侧一行标题每3秒向上滚动换成下一条，右侧是“更多”。
 * 点标题回调当前显示的那一条，点“更多”回调onMoreClick。
 */
public class TaobaoHeadline extends LinearLayout {

	private static final int FLIP_INTERVAL = 3000;

	private final ViewFlipper flipper;
	private List<HomeBeam.ZyTopListBean> data;
	private HeadlineClickListener headlineClickListener;

	public TaobaoHeadline(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = dp(10);

		TextView label = new TextView(context);
		label.setText("头条");
		label.setTextColor(Color.parseColor("#24CBA9"));
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		label.getPaint().setFakeBoldText(true);
		label.setPadding(padding, 0, padding, 0);
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		flipper = new ViewFlipper(context);
		flipper.setFlipInterval(FLIP_INTERVAL);
		// The incoming title starts one own-height below and slides into place over 500 ms, while
		// the outgoing one moves one height up, which gives the upward roll.
		TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		in.setDuration(500);
		TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -1);
		out.setDuration(500);
		flipper.setInAnimation(in);
		flipper.setOutAnimation(out);
		flipper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The child index maps onto data because setData adds one title per element; the
				// range check guards against a list that no longer matches the children.
				if (headlineClickListener != null && data != null && !data.isEmpty()) {
					int index = flipper.getDisplayedChild();
					if (index >= 0 && index < data.size()) {
						headlineClickListener.onHeadlineClick(data.get(index));
					}
				}
			}
		});
		// Zero width with weight 1 lets the flipper take all the space between the two labels, at
		// a fixed 40dp height.
		addView(flipper, new LayoutParams(0, dp(40), 1));

		TextView more = new TextView(context);
		more.setText("更多");
		more.setTextColor(Color.parseColor("#999999"));
		more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		more.setPadding(padding, 0, padding, 0);
		more.setGravity(Gravity.CENTER);
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (headlineClickListener != null) {
					headlineClickListener.onMoreClick();
				}
			}
		});
		addView(more, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 换成新的头条列表，从第一条开始显示；null或空列表时不显示任何标题。
	 */
	public void setData(List<HomeBeam.ZyTopListBean> data) {
		this.data = data;
		// Stopping and clearing first means a repeat call keeps neither old titles nor an old
		// flipping timer.
		flipper.stopFlipping();
		flipper.removeAllViews();
		if (data == null) {
			return;
		}
		for (HomeBeam.ZyTopListBean bean : data) {
			TextView title = new TextView(getContext());
			// A null element still gets an empty title, so the indexes stay aligned with data.
			title.setText(bean == null ? "" : bean.getTitle());
			title.setTextColor(Color.parseColor("#333333"));
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			title.setSingleLine(true);
			title.setEllipsize(TextUtils.TruncateAt.END);
			title.setGravity(Gravity.CENTER_VERTICAL);
			flipper.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// With one title there is nothing to roll to, so the bar stays still.
		if (data.size() > 1) {
			flipper.startFlipping();
		}
	}

	public void setHeadlineClickListener(HeadlineClickListener headlineClickListener) {
		this.headlineClickListener = headlineClickListener;
	}

	private int dp(int value) {
		// Rounds to the nearest pixel; for example, 10dp at density 2.75 is 27.5, plus 0.5,
		// truncated to 28.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	public interface HeadlineClickListener {
		void onMoreClick();

		void onHeadlineClick(HomeBeam.ZyTopListBean bean);
	}
}
