/*
 * Base for interstitial channel strategies. It holds the caller's show/click/close listener and
 * the optional close-click listener; subclasses read both directly and must null-check them, since
 * either may be unset.
 */
package com.yd.newsdk.sdk.core.interstitial;

import com.yd.newsdk.api.YdAd;
import com.yd.newsdk.sdk.core.base.BaseStrategy;

/**
 * 插屏渠道的公共部分：媒体的插屏回调与关闭点击回调
 */
public abstract class InterstitialStrategy extends BaseStrategy {
	protected YdAd.DownInterstitialAdListener adListener;
	protected YdAd.DownInterstitialCloseClickListener closeListener;

	public final void setAdListener(YdAd.DownInterstitialAdListener adListener) {
		this.adListener = adListener;
	}

	public final void setCloseListener(YdAd.DownInterstitialCloseClickListener closeListener) {
		this.closeListener = closeListener;
	}
}
