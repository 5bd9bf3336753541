/*
 * Callbacks a media app receives for one splash ad from BDAdvanceSplashAd.
 */
package com.dorvanor.sdk;

public interface BDAdvanceSplashListener {
	void onAdLoaded();

	void onAdShow();

	void onAdClicked();

	void onAdClose();

	void onAdFailed();
}
