package com.yd.base.adapter;

import android.content.Context;

import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.AdViewNativeManager;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;

/**
 * Base for native adapters, which deliver YdNativePojo lists through the listener given to
 * handle(AdViewNativeListener).
 */
public abstract class AdViewNativeAdapter extends AdViewAdapter {

	protected AdViewNativeListener listener;
	protected int adCount;
	protected int width;
	protected int height;

	@Override
	protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		AdViewNativeManager manager = bindManager(context);
		this.adCount = manager.adCount;
		this.width = manager.width;
		this.height = manager.height;
	}

	public abstract void handle(AdViewNativeListener adViewNativeListener);

	protected boolean isConfigDataReady() {
		if (!isConfigDataReady(listener, "未能获取到广告位")) {
			return false;
		}
		// Read again at check time: the manager shrinks adCount to what is still missing.
		adCount = ((AdViewNativeManager) adViewManagerReference.get()).adCount;
		return true;
	}

	protected abstract void disposeError(YdError error);
}
