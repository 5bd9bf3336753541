/*
 * Base class for template adapters that deliver a list of ad views. initAdapter takes the key,
 * uuid, ad count and size from the AdViewTemplateManager, but it does not look up a listener;
 * handle takes one instead. isConfigDataReady confirms a listener and activity, then takes the
 * first ad place. Results go out through onYdAdSuccess and clicks through onYdAdClick, and both do
 * nothing once destroy has cleared the listener.
 */
package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.AdViewTemplateManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class AdViewTemplateAdapter extends AdViewAdapter {

	protected AdViewTemplateListener listener;
	protected AdPlace adPlace;
	protected int adCount;
	protected int width;
	protected int height;

	@Override
	public void destroy() {
		super.destroy();
		// Clearing the listener turns later result and click calls into no-ops.
		listener = null;
	}

	protected boolean isConfigDataReady() {
		if (listener == null) {
			LogcatUtil.i("回调监听未初始化");
			return false;
		}
		if (activityRef == null) {
			listener.onAdFailed(new YdError("未能获取到上下文"));
			return false;
		}

		adPlace = ration.adplaces.get(0);
		// adCount is read from the manager again here, so a count changed after initAdapter is
		// picked up.
		adCount = ((AdViewTemplateManager) adViewManagerReference.get()).adCount;

		return true;
	}

	public abstract void handle(AdViewTemplateListener adViewTemplateListener);

	@Override
	protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException.
		this.activityRef = new WeakReference<Activity>((Activity) context);
		this.ration = ration;

		this.key = ((AdViewTemplateManager) adViewManagerReference.get()).key;
		this.uuid = ((AdViewTemplateManager) adViewManagerReference.get()).uuid;
		this.adCount = ((AdViewTemplateManager) adViewManagerReference.get()).adCount;
		this.width = ((AdViewTemplateManager) adViewManagerReference.get()).width;
		this.height = ((AdViewTemplateManager) adViewManagerReference.get()).height;
	}

	protected void onYdAdClick(int position, String adClick){
		if (listener != null) {
			listener.onAdClick(position, adClick);
		}
	}
	
	protected abstract void disposeError(YdError error);

	protected void onYdAdSuccess(List<View> viewList){
        // isResultReturn is set even when there is no listener, while the views and onSuccess need
        // one.
        this.isResultReturn = true;
		if (listener != null) {
			listener.onReceived(viewList);
			this.onSuccess();
		}
	}
	
}
