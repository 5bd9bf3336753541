// Stand-in for the TopOn (AnyThink) SDK: how a custom-network interstitial adapter reports its show, click, close and errors.
package com.anythink.interstitial.unitgroup.api;

public interface CustomInterstitialEventListener {
	void onInterstitialAdShow();

	void onInterstitialAdClicked();

	void onInterstitialAdClose();

	void onInterstitialAdVideoError(String errorCode, String errorMsg);
}
