package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.yd.base.interfaces.AdViewListener;
import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Base of every network adapter. handleAd picks the adapter registered for the ration's typeKey,
 * creates it and binds it to the manager; the manager then calls handle().
 */
public abstract class AdViewAdapter {

	protected WeakReference<Activity> activityRef;
	protected WeakReference<AdViewManager> adViewManagerReference;
	protected Ration ration;
	protected String key;
	protected String uuid;
	protected boolean isResultReturn;
	protected boolean isTimeout;
	protected List<AdInfoPoJo> mAdInfoPoJoList;
	protected AdPlace adPlace;

	public static AdViewAdapter handleAd(Context context, AdViewManager adViewManager, Ration ration) {
		return handleAd(context, adViewManager, ration, null);
	}

	/**
	 * Returns null when no adapter is registered for ration.typeKey or the adapter cannot be bound;
	 * the manager then rolls over to the next ration or to self-served mode.
	 */
	public static AdViewAdapter handleAd(Context context, AdViewManager adViewManager, Ration ration, List<AdInfoPoJo> adInfoPoJos) {
		if (adViewManager == null || ration == null || TextUtils.isEmpty(ration.typeKey)) {
			return null;
		}
		Class<? extends AdViewAdapter> adapterClass = AdViewAdRegistry.getInstance().getAdapterClass(ration.typeKey);
		if (adapterClass == null) {
			LogcatUtil.d("YdSDK", "no adapter for " + ration.typeKey);
			return null;
		}
		try {
			AdViewAdapter adapter = adapterClass.newInstance();
			adapter.mAdInfoPoJoList = adInfoPoJos;
			adapter.initAdapter(context, adViewManager, ration);
			return adapter;
		} catch (Throwable t) {
			LogcatUtil.e("YdSDK", "adapter " + ration.typeKey + " not created: " + t);
			return null;
		}
	}

	protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
		this.adViewManagerReference = new WeakReference<>(adViewManager);
		this.ration = ration;
		if (context instanceof Activity) {
			this.activityRef = new WeakReference<>((Activity) context);
		}
	}

	public abstract void handle();

	public void destroy() {
	}

	public void resume() {
	}

	/**
	 * The manager's timeout has fired; a late failure no longer rolls over.
	 */
	public void requestTimeout() {
		isTimeout = true;
	}

	public void onSuccess() {
		isResultReturn = true;
	}

	/**
	 * This network gave no ad: ask the next network of the rollover list, or the self-served ad
	 * when none is left.
	 */
	public void onFailed() {
		AdViewManager manager = adViewManagerReference == null ? null : adViewManagerReference.get();
		if (manager == null || isTimeout) {
			return;
		}
		String suffix = getSuffix();
		Ration next = manager.getRollover();
		if (next != null) {
			manager.requestAd(next, suffix);
		} else {
			manager.doS2sMode(suffix);
		}
	}

	/**
	 * For the banner, draw-video, interstitial and native bases: the context must be the activity;
	 * key, uuid and the result state come from the manager, which is returned.
	 */
	@SuppressWarnings("unchecked")
	protected <M extends AdViewManager> M bindManager(Context context) {
		this.activityRef = new WeakReference<Activity>((Activity) context);
		M manager = (M) adViewManagerReference.get();
		this.key = manager.key;
		this.uuid = manager.uuid;
		this.isResultReturn = manager.isResultReturn;
		return manager;
	}

	/**
	 * Ready when there are a listener, a live activity and an ad place (adPlace becomes the first).
	 * A missing activity is told to the listener; a missing ad place only when noPlaceError is given.
	 */
	protected boolean isConfigDataReady(AdViewListener listener, String noPlaceError) {
		if (listener == null) {
			LogcatUtil.e("回调监听未初始化");
			return false;
		}
		if (activityRef == null || activityRef.get() == null) {
			listener.onAdFailed(new YdError("未能获取到上下文"));
			return false;
		}
		if (ration == null || ration.adplaces == null || ration.adplaces.size() == 0) {
			if (noPlaceError != null) {
				listener.onAdFailed(new YdError(noPlaceError));
			}
			return false;
		}
		adPlace = ration.adplaces.get(0);
		return true;
	}

	protected Context getContext() {
		return getActivity();
	}

	protected Activity getActivity() {
		return activityRef == null ? null : activityRef.get();
	}

	/**
	 * The listener suffix from the ad type at the end of typeKey, e.g. "广点通_7" gives "_spread".
	 */
	private String getSuffix() {
		int type = 0;
		if (ration != null && ration.typeKey != null) {
			try {
				type = Integer.parseInt(ration.typeKey.substring(ration.typeKey.lastIndexOf('_') + 1));
			} catch (NumberFormatException ignored) {
			}
		}
		switch (type) {
			case CommConstant.AdType.BANNER:
				return CommConstant.BANNER_SUFFIX;
			case CommConstant.AdType.INTERSTITIAL:
				return CommConstant.INTERSTITIAL_SUFFIX;
			case CommConstant.AdType.FLOW:
				return CommConstant.NATIVE_SUFFIX;
			case CommConstant.AdType.REWARD_VIDEO:
			case CommConstant.AdType.FULL_VIDEO:
				return CommConstant.VIDEO_SUFFIX;
			case CommConstant.AdType.TEMPLATE:
				return CommConstant.TEMPLATE_SUFFIX;
			case CommConstant.AdType.SPREAD:
				return CommConstant.SPREAD_SUFFIX;
			case CommConstant.AdType.ICON:
				return CommConstant.ICON_SUFFIX;
			case CommConstant.AdType.DRAW_VIDEO:
				return CommConstant.DRAW_VIDEO_SUFFIX;
			case CommConstant.AdType.VIDEO_CONTENT:
				return CommConstant.VIDEO_CONTENT_SUFFIX;
			case CommConstant.AdType.SCREEN:
				return CommConstant.SCREEN_SUFFIX;
			default:
				return "";
		}
	}
}
