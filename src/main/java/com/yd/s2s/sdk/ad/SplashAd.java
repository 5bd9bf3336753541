/*
 * Starts the request in the constructor. It uses the container's measured size, falling back to
 * screen size when the container is null or not yet laid out (zero width or height). The request
 * goes through S2sRequestHelper with the splash ad type.
 */
package com.yd.s2s.sdk.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.yd.common.listener.OnYqAdListener;
import com.yd.common.util.CommConstant;
import com.yd.config.utils.DeviceUtil;
import com.yd.s2s.sdk.helper.S2sRequestHelper;

import java.lang.ref.WeakReference;

/**
 * 自投开屏：向广告服务请求一条开屏素材，布局好的视图经 listener 交给调用方
 */
public class SplashAd {

	public SplashAd(Context context, String key, String uuid, ViewGroup container, OnYqAdListener listener) {
		int width = container != null && container.getWidth() > 0 ? container.getWidth() : DeviceUtil.getMobileWidth();
		int height = container != null && container.getHeight() > 0 ? container.getHeight() : DeviceUtil.getMobileHeight();
		S2sRequestHelper.getInstance().requestAd(new WeakReference<>(context), "", CommConstant.AdType.SPREAD, key, uuid, width, height, 1, listener);
	}
}
