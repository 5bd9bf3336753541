/*
 * Entry point for feed template ads. loadAd starts an ExpressAdLoader with this object as its
 * callback target, and the loader delivers item objects through onAdLoaded. The caller renders
 * each item, and render, show, click, close and failure events come back through the public on*
 * methods to the registered listener. With no listener set, every event is dropped.
 */
package com.dorvanor.sdk;

import android.app.Activity;
import android.view.View;

import com.dorvanor.sdk.express.ExpressAdLoader;
import com.dorvanor.sdk.model.AdSlot;

import java.util.List;

/**
 * 信息流模板广告：加载出的条目交给调用方，调用方 render() 后放进自己的布局
 */
public class BDAdvanceNativeExpressAd {
	private final Activity activity;
	public final String posId;
	private BDAdvanceNativeExpressListener listener;

	public BDAdvanceNativeExpressAd(Activity activity, String posId) {
		this.activity = activity;
		this.posId = posId;
	}

	public void setBdAdvanceNativeExpressListener(BDAdvanceNativeExpressListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		// 媒体以包名作为 appId
		new ExpressAdLoader(activity, this, new AdSlot(activity.getPackageName(), posId)).load();
	}

	public void onAdLoaded(List<BDAdvanceNativeExpressAdItem> items) {
		if (listener != null) {
			listener.onAdLoaded(items);
		}
	}

	public void onRenderSuccess(View view, float width, float height) {
		if (listener != null) {
			listener.onRenderSuccess(view, width, height);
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

	/**
	 * The view passed on tells the caller which rendered item was closed.
	 */
	public void onAdClosed(View view) {
		if (listener != null) {
			listener.onAdClosed(view);
		}
	}

	public void onAdFailed() {
		if (listener != null) {
			listener.onAdFailed();
		}
	}
}
