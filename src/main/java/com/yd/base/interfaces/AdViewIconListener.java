/*
 * Icon callbacks for the displayed view and a click, plus the inherited onAdFailed.
 */
package com.yd.base.interfaces;

import android.view.View;

/**
 * ICON广告回调
 */
public interface AdViewIconListener extends AdViewListener {
	void onAdDisplay(View view);

	void onAdClick(String info);
}
