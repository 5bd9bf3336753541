/*
 * Report body for a failure: the shared session fields plus an error code and a message, with a
 * null message stored as empty.
 */
package com.yd.newsdk.sdk.core.net.bean.request.report;

import com.yd.newsdk.sdk.core.model.AdItem;
import com.yd.newsdk.sdk.core.model.AdType;

/**
 * 错误上报：在请求记录上加错误码与信息
 */
public class AdErrorEvent extends AdEventSession {
	private int code;
	private String msg;

	public AdErrorEvent(String mediaId, String requestId, AdItem plan, AdType adType, int code, String msg) {
		super(mediaId, requestId, plan, adType);
		this.code = code;
		this.msg = msg == null ? "" : msg;
	}
}
