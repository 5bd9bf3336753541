/*
 * Public ad API for download-style interstitials. Callers load with an AdParm and a listener,
 * optionally adding a close-click listener, and call destroy to release the ad.
 */
package com.yd.newsdk.api;

import android.support.annotation.Keep;

import com.yd.newsdk.sdk.core.base.BaseListener;

/**
 * 新版SDK的广告接口
 */
@Keep
public interface YdAd {

	void loadDownInterstitialAdAd(AdParm adParm, DownInterstitialAdListener adListener);

	void loadDownInterstitialAdAd(AdParm adParm, DownInterstitialAdListener adListener,
								  DownInterstitialCloseClickListener closeClickListener);

	void destroy();

	/**
	 * 下载类插屏的回调
	 */
	@Keep
	interface DownInterstitialAdListener extends BaseListener {
		void onAdShow();

		void onAdClick();

		void onAdClose();
	}

	/**
	 * 点了插屏的关闭按钮；设置后由媒体决定是否关闭（调用 YdAd.destroy）
	 */
	@Keep
	interface DownInterstitialCloseClickListener {
		void onCloseClick();
	}
}
