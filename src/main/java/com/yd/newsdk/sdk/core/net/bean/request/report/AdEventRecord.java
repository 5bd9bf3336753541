/*
 * Report body for a channel request; it adds nothing to the shared session fields.
 */
package com.yd.newsdk.sdk.core.net.bean.request.report;

import com.yd.newsdk.sdk.core.model.AdItem;
import com.yd.newsdk.sdk.core.model.AdType;

/**
 * 渠道请求记录
 */
public class AdEventRecord extends AdEventSession {

	public AdEventRecord(String mediaId, String requestId, AdItem plan, AdType adType) {
		super(mediaId, requestId, plan, adType);
	}
}
