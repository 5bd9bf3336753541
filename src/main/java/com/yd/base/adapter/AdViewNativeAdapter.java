package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;

import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.AdViewNativeManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;

/**
 * Base for native adapters, which deliver YdNativePojo lists through the listener given to
 * handle(AdViewNativeListener).
 */
public abstract class AdViewNativeAdapter extends AdViewAdapter {

	protected AdViewNativeListener listener;
	protected AdPlace adPlace;
	protected int adCount;
	protected int width;
	protected int height;

	@Override
	protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		this.activityRef = new WeakReference<Activity>((Activity) context);
		AdViewNativeManager manager = (AdViewNativeManager) adViewManagerReference.get();
		this.key = manager.key;
		this.uuid = manager.uuid;
		this.isResultReturn = manager.isResultReturn;
		this.adCount = manager.adCount;
		this.width = manager.width;
		this.height = manager.height;
	}

	public abstract void handle(AdViewNativeListener adViewNativeListener);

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
			listener.onAdFailed(new YdError("未能获取到广告位"));
			return false;
		}
		adPlace = ration.adplaces.get(0);
		// Read again at check time: the manager shrinks adCount to what is still missing.
		adCount = ((AdViewNativeManager) adViewManagerReference.get()).adCount;
		return true;
	}

	protected Context getContext() {
		return activityRef == null ? null : activityRef.get();
	}

	protected abstract void disposeError(YdError error);
}
