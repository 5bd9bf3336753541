/*
 * Splash layout: an image that fills the whole frame and is cropped to keep its proportions, with
 * a rounded translucent label over the top end corner; the caller sets the label's text.
 */
package com.dorvanor.sdk.splash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 开屏广告视图：铺满的广告图，右上角是跳过按钮
 */
public class SplashView extends FrameLayout {
	private ImageView imageView;
	private TextView textView;

	public SplashView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;

		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setGravity(Gravity.CENTER);
		int padH = (int) (12 * density);
		int padV = (int) (4 * density);
		textView.setPadding(padH, padV, padH, padV);
		GradientDrawable bg = new GradientDrawable();
		// ARGB value: black at half opacity, so the image shows through behind the label.
		bg.setColor(0x80000000);
		bg.setCornerRadius(14 * density);
		textView.setBackground(bg);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
		// At density 2, the label sits 48px below the top and 32px from the right edge.
		lp.topMargin = (int) (24 * density);
		lp.rightMargin = (int) (16 * density);
		addView(textView, lp);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public TextView getTextView() {
		return textView;
	}
}
