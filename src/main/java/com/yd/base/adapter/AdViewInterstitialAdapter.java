package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.manager.AdViewInterstitialManager;
import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;

/**
 * Base for interstitial adapters. The ad is loaded first (onAdReady) and shown later through
 * showInterstitialAd.
 */
public abstract class AdViewInterstitialAdapter extends AdViewAdapter {

	protected AdViewInterstitialListener listener;
	protected AdPlace adPlace;
	protected int width;
	protected int height;
	protected boolean isIntersReady;

	@Override
	protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		this.activityRef = new WeakReference<Activity>((Activity) context);
		AdViewInterstitialManager manager = (AdViewInterstitialManager) adViewManagerReference.get();
		this.key = manager.key;
		this.uuid = manager.uuid;
		this.isResultReturn = manager.isResultReturn;
		this.width = manager.width;
		this.height = manager.height;
		this.listener = (AdViewInterstitialListener) adViewManager.getAdInterface(this.key, "_interstitial");
	}

	protected boolean isConfigDataReady() {
		if (listener == null) {
			LogcatUtil.e("回调监听未初始化");
			return false;
		}
		if (activityRef == null || activityRef.get() == null) {
			listener.onAdFailed(new YdError("未能获取到上下文"));
			return false;
		}
		if (ration == null || ration.adplaces == null || ration.adplaces.size() == 0) {
			return false;
		}
		adPlace = ration.adplaces.get(0);
		return true;
	}

	protected Context getContext() {
		return activityRef == null ? null : activityRef.get();
	}

	protected abstract void disposeError(YdError error);

	protected void onYdAdSuccess() {
		this.isResultReturn = true;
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
		LogcatUtil.d("YdSDK-Interstitial", "showInterstitialAd, ready: " + isIntersReady);
	}

	public boolean isIntersReady() {
		return isIntersReady;
	}

	/**
	 * 返回键等按键交给广告处理；默认不处理
	 */
	public boolean keyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
