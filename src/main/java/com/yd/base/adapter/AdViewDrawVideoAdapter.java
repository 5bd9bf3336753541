package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.manager.AdViewDrawVideoManager;
import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;

/**
 * Base for draw-video adapters. The video views go to the caller through onAdViewLoaded and the
 * first one fills the manager's container.
 */
public abstract class AdViewDrawVideoAdapter extends AdViewAdapter {

	protected AdViewDrawVideoListener listener;
	protected AdPlace adPlace;
	protected ViewGroup container;
	protected int adCount;

	@Override
	protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		this.activityRef = new WeakReference<Activity>((Activity) context);
		AdViewDrawVideoManager manager = (AdViewDrawVideoManager) adViewManagerReference.get();
		this.key = manager.key;
		this.uuid = manager.uuid;
		this.isResultReturn = manager.isResultReturn;
		this.container = manager.container;
		this.adCount = manager.adCount;
		this.listener = (AdViewDrawVideoListener) adViewManager.getAdInterface(this.key, "_draw_video");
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

	protected void onYdAdSuccess() {
		this.isResultReturn = true;
		if (listener != null) {
			this.onSuccess();
		}
	}

	protected void onYdAdClick(String adClick) {
		if (listener != null) {
			listener.onAdClick(adClick);
		}
	}
}
