/*
 * Shows a self-served interstitial as a dialog: the ad view centred in a FrameLayout, with a small
 * close button pinned to the top-right corner above it. Everything is built in onCreate. The
 * window background is made transparent so only the ad and the button show.
 */
package com.yd.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yd.config.utils.DeviceUtil;

/**
 * 自投插屏：居中展示广告视图，右上角关闭
 */
public class AdDialog extends Dialog {

	/**
	 * Added to the layout in onCreate, so it must not already have a parent, because an Android
	 * view can belong to only one parent.
	 */
	private final View adView;

	public AdDialog(Context context, View adView) {
		super(context);
		this.adView = adView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView below, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout root = new FrameLayout(getContext());
		root.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		TextView closeView = new TextView(getContext());
		closeView.setText("×");
		closeView.setTextSize(20);
		closeView.setTextColor(Color.WHITE);
		closeView.setGravity(Gravity.CENTER);
		closeView.setBackgroundColor(Color.parseColor("#80000000"));
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		int size = DeviceUtil.dip2px(28);
		// Added after the ad view so it draws on top of it, as a 28dp square.
		root.addView(closeView, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
		setContentView(root);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}
}
