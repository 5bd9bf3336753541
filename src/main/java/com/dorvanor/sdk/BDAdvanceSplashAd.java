/*
 * Entry point for a splash ad. loadAd passes the activity, this object, an AdSlot built from the
 * package name and posId, and the container to a SplashAdLoader. The loader reports loaded, show,
 * click, close and failure through the public on* methods, and each forwards to
 * BDAdvanceSplashListener only when one is set.
 */
package com.dorvanor.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.dorvanor.sdk.express.SplashAdLoader;
import com.dorvanor.sdk.model.AdSlot;

/**
 * 开屏广告：在 container 里加载并展示，结果回调给 BDAdvanceSplashListener
 */
public class BDAdvanceSplashAd {
	private final Activity activity;
	private final ViewGroup container;
	public final String posId;
	private BDAdvanceSplashListener listener;

	public BDAdvanceSplashAd(Activity activity, ViewGroup container, String posId) {
		this.activity = activity;
		this.container = container;
		this.posId = posId;
	}

	public void setBdAdvanceSplashListener(BDAdvanceSplashListener listener) {
		this.listener = listener;
	}

	/**
	 * Every call creates a new loader; set the listener before calling, because events that arrive
	 * while it is null are lost.
	 */
	public void loadAd() {
		// 媒体以包名作为 appId
		new SplashAdLoader(activity, this, new AdSlot(activity.getPackageName(), posId), container).load();
	}

	public void onAdLoaded() {
		if (listener != null) {
			listener.onAdLoaded();
		}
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

	public void onAdClose() {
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
