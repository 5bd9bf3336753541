/*
 * Base class for video adapters. initAdapter copies the key, uuid, ad count, express and mute
 * settings, result flag and "_video" listener from the AdViewVideoManager. isConfigDataReady
 * checks the listener, the activity and a non-empty ad place list before a subclass loads. The
 * subclass then calls onYdAdSuccess, which sets the flag read by isVideoReady, and
 * onYdAdResultReturn, which marks the manager rather than this adapter.
 */
package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;

import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.AdViewVideoManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;

public abstract class AdViewVideoAdapter extends AdViewAdapter {

	protected boolean isVideoReady;
	protected AdViewVideoListener listener;
	protected AdPlace adPlace;
	protected int adCount;
	//是否静音
	protected boolean isMute = false;
	protected boolean isExpress;

	@Override
	protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException.
		this.activityRef = new WeakReference<Activity>((Activity) context);
		this.ration = ration;
		this.key = ((AdViewVideoManager) adViewManagerReference.get()).key;
		this.uuid = ((AdViewVideoManager) adViewManagerReference.get()).uuid;
		this.adCount = ((AdViewVideoManager) adViewManagerReference.get()).adCount;
		this.isExpress = ((AdViewVideoManager) adViewManagerReference.get()).isExpress;
		this.isMute = ((AdViewVideoManager) adViewManagerReference.get()).isMute();
		this.isResultReturn = ((AdViewVideoManager) adViewManagerReference.get()).isResultReturn;
		this.listener = (AdViewVideoListener) adViewManager.getAdInterface(this.key, "_video");
	}

	protected boolean isConfigDataReady() {
		if (listener == null) {
			LogcatUtil.e("回调监听未初始化");
			return false;
		}
		if (activityRef == null) {
			listener.onAdFailed(new YdError("未能获取到上下文"));
			return false;
		}

		// A missing or empty ad place list returns false without telling the listener.
		if (ration == null || ration.adplaces == null || ration.adplaces.size() == 0) {
			return false;
		}

		adPlace = ration.adplaces.get(0);
		return true;
	}

	protected abstract void disposeError(YdError error);

    /**
     * Writes the flag on the manager itself and skips the write when the manager reference has
     * been cleared.
     */
    protected void onYdAdResultReturn() {
	    if (adViewManagerReference.get()!=null)
        ((AdViewVideoManager) adViewManagerReference.get()).isResultReturn = true;
    }

	protected void onYdAdSuccess(){
		// The ready flag is set before the listener check, so isVideoReady returns true even if no
		// one was notified.
		this.isVideoReady = true;
		if (listener != null) {
			listener.onVideoPrepared();
			this.onSuccess();
		}

	}


	//展示激励视频，需要手动展示的子类自行实现
	public void showRewardVideo() {

	}

	protected void onYdAdClick(String adClick){
		if (listener != null) {
			listener.onAdClick(adClick);
		}
	}


	public boolean isVideoReady(){
		return this.isVideoReady;
	}
}
