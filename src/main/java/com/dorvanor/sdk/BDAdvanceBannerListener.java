/*
 * Callbacks a media app receives for one banner ad, forwarded by BDAdvanceBannerAd.
 */
package com.dorvanor.sdk;

public interface BDAdvanceBannerListener {
	void onAdShow();

	void onAdClicked();

	void onAdClose();

	void onAdFailed();
}
