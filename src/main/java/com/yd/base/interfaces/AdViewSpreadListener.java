/*
 * Public splash callbacks for display, close and click, plus the inherited onAdFailed.
 */
package com.yd.base.interfaces;

/**
 * 开屏广告回调
 */
public interface AdViewSpreadListener extends AdViewListener {
	void onAdDisplay();

	void onAdClose();

	void onAdClick(String info);
}
