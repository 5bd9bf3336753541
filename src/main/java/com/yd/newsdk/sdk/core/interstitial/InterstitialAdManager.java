/*
 * Lifecycle contract for an interstitial ad: request it, then later destroy it.
 */
package com.yd.newsdk.sdk.core.interstitial;

/**
 * 插屏广告的请求与销毁
 */
public interface InterstitialAdManager {
	void requestAd();

	void destroy();
}
