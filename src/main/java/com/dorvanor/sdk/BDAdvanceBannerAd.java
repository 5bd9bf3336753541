/*
 * Entry point for a banner ad. loadAd hands the activity, this object, an AdSlot and the container
 * to a BannerAdLoader, which reports back through the public on* methods. Each of those forwards
 * to the registered BDAdvanceBannerListener, and events that arrive while no listener is set are
 * dropped.
 */
package com.dorvanor.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.dorvanor.sdk.express.BannerAdLoader;
import com.dorvanor.sdk.model.AdSlot;

/**
 * 横幅广告：图片加载完成后放进 container，结果回调给 BDAdvanceBannerListener
 */
public class BDAdvanceBannerAd {
	private final Activity activity;
	private final ViewGroup container;
	public final String posId;
	private BDAdvanceBannerListener listener;

	public BDAdvanceBannerAd(Activity activity, ViewGroup container, String posId) {
		this.activity = activity;
		this.container = container;
		this.posId = posId;
	}

	public void setBdAdvanceBannerListener(BDAdvanceBannerListener listener) {
		this.listener = listener;
	}

	/**
	 * Each call builds a fresh loader and AdSlot from the current package name and the final
	 * posId.
	 */
	public void loadAd() {
		// 媒体以包名作为 appId
		new BannerAdLoader(activity, this, new AdSlot(activity.getPackageName(), posId), container).load();
	}

	public void onAdShow() {
		if (listener != null) {
			listener.onAdShow();
		}
	}

	public void onAdClicked() {
		if (listener != null) {
			listener.onAdClicked();
		}
	}

	public void onADClose() {
		if (listener != null) {
			listener.onAdClose();
		}
	}

	public void onAdFailed() {
		if (listener != null) {
			listener.onAdFailed();
		}
	}
}
