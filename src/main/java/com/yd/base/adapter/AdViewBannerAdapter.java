/*
 * Base class for banner adapters. On init it binds to the banner manager, copies the manager's
 * width and height, and takes the "_banner" listener registered for this key. Subclasses check
 * readiness with isConfigDataReady(), then report results through onYdAdSuccess and onYdAdClick.
 */
package com.yd.base.adapter;

import android.content.Context;
import android.view.View;

import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.base.manager.AdViewBannerManager;
import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;

/**
 * Base for banner adapters. The banner view goes to the caller through AdViewBannerListener.
 */
public abstract class AdViewBannerAdapter extends AdViewAdapter {

	protected AdViewBannerListener listener;
	protected int width;
	protected int height;

	@Override
	protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		AdViewBannerManager manager = bindManager(context);
		// The manager's sizes are cast to int, which drops any fractional part: 320.7 becomes 320.
		this.width = (int) manager.width;
		this.height = (int) manager.height;
		this.listener = (AdViewBannerListener) adViewManager.getAdInterface(this.key, "_banner");
	}

	protected boolean isConfigDataReady() {
		return isConfigDataReady(listener, null);
	}

	protected abstract void disposeError(YdError error);

	/**
	 * The result flag is set even without a listener, but onSuccess runs only after the view has
	 * been handed to a listener.
	 */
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
