/*
 * Holds the context weakly, along with the key, uuid and listener. Each loadAd call issues a fresh
 * S2sRequestHelper request with the given size and template type.
 */
package com.yd.s2s.sdk.ad.template;

import android.app.Activity;

import com.yd.common.listener.OnYqAdListener;
import com.yd.s2s.sdk.helper.S2sRequestHelper;

import java.lang.ref.WeakReference;

/**
 * 自投模板广告：向广告服务请求一条素材，按模板类型布局
 */
public class S2STemplateAD {

	private final WeakReference<android.content.Context> contextRef;
	private final String key;
	private final String uuid;
	private final OnYqAdListener listener;

	public S2STemplateAD(Activity activity, String key, String uuid, OnYqAdListener listener) {
		// Held weakly so that a pending request does not keep a finished Activity alive.
		this.contextRef = new WeakReference<android.content.Context>(activity);
		this.key = key;
		this.uuid = uuid;
		this.listener = listener;
	}

	public void loadAd(int width, int height, int templateType) {
		S2sRequestHelper.getInstance().requestAd(contextRef, "", templateType, key, uuid, width, height, 1, listener);
	}
}
