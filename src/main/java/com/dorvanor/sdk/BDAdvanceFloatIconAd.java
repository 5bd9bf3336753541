/*
 * Float icon ad built on an inner BDAdvanceBannerAd; its banner callbacks are relayed to a
 * BDAdvanceFloatIconListener, and the banner's close event is reported as onActivityClosed.
 */
package com.dorvanor.sdk;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 浮标广告：一张可点击的广告图，放进 container。走横幅广告的加载路径（爱豆图片广告）。
 */
public class BDAdvanceFloatIconAd {
	private BDAdvanceBannerAd bannerAd;
	private BDAdvanceFloatIconListener listener;

	public BDAdvanceFloatIconAd(Activity activity, ViewGroup container, String posId) {
		bannerAd = new BDAdvanceBannerAd(activity, container, posId);
		// The bridge reads the outer listener field at call time, so a listener set after loadAd
		// still receives events.
		bannerAd.setBdAdvanceBannerListener(new BDAdvanceBannerListener() {
			@Override
			public void onAdShow() {
				if (listener != null) {
					listener.onAdShow();
				}
			}

			@Override
			public void onAdClicked() {
				if (listener != null) {
					listener.onAdClicked();
				}
			}

			@Override
			public void onAdClose() {
				if (listener != null) {
					listener.onActivityClosed();
				}
			}

			@Override
			public void onAdFailed() {
				if (listener != null) {
					listener.onAdFailed();
				}
			}
		});
	}

	public void setBdAdvanceFloatIconListener(BDAdvanceFloatIconListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (bannerAd != null) {
			bannerAd.loadAd();
		}
	}

	/**
	 * After this, loadAd does nothing, and events from a load already running reach the bridge but
	 * find no listener.
	 */
	public void destroyAd() {
		listener = null;
		bannerAd = null;
	}
}
