package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.base.manager.AdViewBannerManager;
import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;

/**
 * Base for banner adapters. The banner view goes to the caller through AdViewBannerListener.
 */
public abstract class AdViewBannerAdapter extends AdViewAdapter {

	protected AdViewBannerListener listener;
	protected AdPlace adPlace;
	protected int width;
	protected int height;

	@Override
	protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		this.activityRef = new WeakReference<Activity>((Activity) context);
		AdViewBannerManager manager = (AdViewBannerManager) adViewManagerReference.get();
		this.key = manager.key;
		this.uuid = manager.uuid;
		this.isResultReturn = manager.isResultReturn;
		this.width = (int) manager.width;
		this.height = (int) manager.height;
		this.listener = (AdViewBannerListener) adViewManager.getAdInterface(this.key, "_banner");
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

	protected abstract void disposeError(YdError error);

	protected void onYdAdSuccess(View view) {
		this.isResultReturn = true;
		if (listener != null) {
			listener.onReceived(view);
			this.onSuccess();
		}
	}

	protected void onYdAdClick(String adClick) {
		if (listener != null) {
			listener.onAdClick(adClick);
		}
	}
}
