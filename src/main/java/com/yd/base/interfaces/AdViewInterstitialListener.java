/*
 * Interstitial callbacks for ready, display, click and close, plus the inherited onAdFailed.
 */
package com.yd.base.interfaces;

/**
 * 插屏广告回调
 */
public interface AdViewInterstitialListener extends AdViewListener {
	void onAdReady();

	void onAdDisplay();

	void onAdClick(String info);

	void onAdClosed();
}
