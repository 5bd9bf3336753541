/*
 * Draw-video callbacks for the loaded ad views, display and click, plus the inherited onAdFailed.
 */
package com.yd.base.interfaces;

import android.view.View;

import java.util.List;

/**
 * Draw视频流广告回调
 */
public interface AdViewDrawVideoListener extends AdViewListener {
	void onAdViewLoaded(List<View> adViews);

	void onAdShow();

	void onAdClick(String info);
}
