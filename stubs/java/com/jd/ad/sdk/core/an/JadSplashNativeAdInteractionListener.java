// Stand-in for the JD ad SDK (JadYun public API, com.jd.ad.sdk): the callbacks of a native splash, which adds the countdown.
package com.jd.ad.sdk.core.an;

public interface JadSplashNativeAdInteractionListener extends JadNativeAdInteractionListener {
	void nativeAdForSplashCountdown(JadNativeAd ad, int secondsLeft);
}
