/*
 * Banner layout with the ad image across the full width at wrap-content height, and a 20dp close
 * icon in the top right corner; the getters expose both views to the code that fills them.
 */
package com.dorvanor.sdk.banner;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrifen.sdk.AdViewConfig;

/**
 * 横幅广告视图：整宽的广告图，右上角关闭按钮
 */
public class BannerView extends RelativeLayout {
	private ImageView ivBanner;
	private ImageView ivClose;

	public BannerView(Context context, AdViewConfig config) {
		super(context);
		float density = getResources().getDisplayMetrics().density;

		ivBanner = new ImageView(context);
		ivBanner.setAdjustViewBounds(true);
		ivBanner.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(ivBanner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		ivClose = new ImageView(context);
		ivClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		int size = (int) (20 * density);
		LayoutParams lp = new LayoutParams(size, size);
		lp.addRule(ALIGN_PARENT_TOP);
		lp.addRule(ALIGN_PARENT_RIGHT);
		// The close icon is added after the image, so it is drawn on top of it.
		addView(ivClose, lp);
	}

	public ImageView getIvBanner() {
		return ivBanner;
	}

	public ImageView getIvClose() {
		return ivClose;
	}
}
