/*
 * Base for interstitial adapters, where loading and showing are separate steps. Init binds the
 * interstitial manager, copies its size and takes the "_interstitial" listener. onYdAdSuccess
 * marks the ad ready and tells the listener with onAdReady. A later showInterstitialAd call,
 * overridden by subclasses, is where an ad gets displayed.
 */
package com.yd.base.adapter;

import android.content.Context;
import android.view.KeyEvent;

import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.manager.AdViewInterstitialManager;
import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

/**
 * Base for interstitial adapters. The ad is loaded first (onAdReady) and shown later through
 * showInterstitialAd.
 */
public abstract class AdViewInterstitialAdapter extends AdViewAdapter {

	protected AdViewInterstitialListener listener;
	protected int width;
	protected int height;
	/**
	 * Set once the ad has loaded and read through isIntersReady(); nothing in this class clears
	 * it.
	 */
	protected boolean isIntersReady;

	@Override
	protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		AdViewInterstitialManager manager = bindManager(context);
		this.width = manager.width;
		this.height = manager.height;
		this.listener = (AdViewInterstitialListener) adViewManager.getAdInterface(this.key, "_interstitial");
	}

	protected boolean isConfigDataReady() {
		return isConfigDataReady(listener, null);
	}

	protected abstract void disposeError(YdError error);

	protected void onYdAdSuccess() {
		this.isResultReturn = true;
		// Both flags are set before the listener check, so the ad counts as ready even when no
		// listener exists.
		this.isIntersReady = true;
		if (listener != null) {
			listener.onAdReady();
			this.onSuccess();
		}
	}

	protected void onYdAdClick(String adClick) {
		if (listener != null) {
			listener.onAdClick(adClick);
		}
	}

	/**
	 * 展示插屏，由子类展示各自渠道的广告
	 */
	public void showInterstitialAd() {
		// The base version only logs the ready state and shows nothing.
		LogcatUtil.d("YdSDK-Interstitial", "showInterstitialAd, ready: " + isIntersReady);
	}

	public boolean isIntersReady() {
		return isIntersReady;
	}

	/**
	 * 返回键等按键交给广告处理；默认不处理
	 */
	public boolean keyDown(int keyCode, KeyEvent event) {
		// Returning false means the key was not consumed, so the caller's normal key handling
		// still runs.
		return false;
	}
}
