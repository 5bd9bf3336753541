/*
 * Feed template view built in code: a vertical column of title, image, video container and
 * subtitle with 8dp padding. The column is wrapped in a FrameLayout so the close icon can sit over
 * its top end corner. The getters expose each part to the code that fills it.
 */
package com.dorvanor.sdk.expressview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrifen.sdk.AdViewConfig;

/**
 * 信息流模板广告视图：标题、大图（或视频位）、副标题，右上角关闭按钮
 */
public class ExpressAdView extends FrameLayout {
	private TextView tvExpressTitle;
	private ImageView ivExpressAd;
	private FrameLayout videoView;
	private TextView tvExpressSubTitle;
	private ImageView ivExpressClose;

	/**
	 * @param style 模板样式，1 为大图样式（目前只有这一种）
	 */
	public ExpressAdView(Context context, AdViewConfig config, int style) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		// Padding in pixels: at density 3 it is 24px, and the subtitle's top margin below is half
		// of that, 12px.
		int pad = (int) (8 * density);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(pad, pad, pad, pad);

		tvExpressTitle = new TextView(context);
		tvExpressTitle.setTextColor(Color.BLACK);
		tvExpressTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		content.addView(tvExpressTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		ivExpressAd = new ImageView(context);
		// adjustViewBounds lets the wrap-content height follow the image's proportions, while
		// FIT_XY fills the full width.
		ivExpressAd.setAdjustViewBounds(true);
		ivExpressAd.setScaleType(ImageView.ScaleType.FIT_XY);
		content.addView(ivExpressAd, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// An empty container with wrap-content height takes no space until something is added to
		// it.
		videoView = new FrameLayout(context);
		content.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		tvExpressSubTitle = new TextView(context);
		tvExpressSubTitle.setTextColor(Color.DKGRAY);
		tvExpressSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LinearLayout.LayoutParams subLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		subLp.topMargin = pad / 2;
		content.addView(tvExpressSubTitle, subLp);

		// The content goes in first, so the later child, the close icon, is drawn above it.
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		ivExpressClose = new ImageView(context);
		ivExpressClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		int size = (int) (20 * density);
		// Using END rather than RIGHT puts the icon on the left in right-to-left layouts.
		addView(ivExpressClose, new LayoutParams(size, size, android.view.Gravity.TOP | android.view.Gravity.END));
	}

	public TextView getTvExpressTitle() {
		return tvExpressTitle;
	}

	public ImageView getIvExpressAd() {
		return ivExpressAd;
	}

	public FrameLayout getVideoView() {
		return videoView;
	}

	public TextView getTvExpressSubTitle() {
		return tvExpressSubTitle;
	}

	public ImageView getIvExpressClose() {
		return ivExpressClose;
	}
}
