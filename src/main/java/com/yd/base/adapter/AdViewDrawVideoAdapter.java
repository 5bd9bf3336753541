/*
 * Base for draw-video adapters. Init binds the draw-video manager, copies its container and wanted
 * ad count, and looks up the "_draw_video" listener for the key. Subclasses gate requests on
 * isConfigDataReady() and report through onYdAdSuccess and onYdAdClick.
 */
package com.yd.base.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.manager.AdViewDrawVideoManager;
import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;

/**
 * Base for draw-video adapters. The video views go to the caller through onAdViewLoaded and the
 * first one fills the manager's container.
 */
public abstract class AdViewDrawVideoAdapter extends AdViewAdapter {

	protected AdViewDrawVideoListener listener;
	protected ViewGroup container;
	/**
	 * Copied once at init, so later changes to the manager's count are not seen here.
	 */
	protected int adCount;

	@Override
	protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		AdViewDrawVideoManager manager = bindManager(context);
		this.container = manager.container;
		this.adCount = manager.adCount;
		this.listener = (AdViewDrawVideoListener) adViewManager.getAdInterface(this.key, "_draw_video");
	}

	protected boolean isConfigDataReady() {
		return isConfigDataReady(listener, null);
	}

	protected abstract void disposeError(YdError error);

	/**
	 * Takes no views. It only sets the result flag and, when a listener exists, calls onSuccess.
	 */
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
