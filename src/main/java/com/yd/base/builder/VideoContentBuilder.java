/*
 * Holds the request parameters for a short-video content feed. The context (held weakly), media
 * id, content type and listener are fixed at construction. The channel id and virtual user id are
 * read from the shared SDK values on each call.
 */
package com.yd.base.builder;

import android.content.Context;

import com.yd.base.interfaces.VideoContentListener;
import com.yd.common.util.CommonUtil;

import java.lang.ref.WeakReference;

/**
 * 短视频内容的请求参数；渠道号与用户标识取 SDK 的公共参数
 */
public class VideoContentBuilder {

	/**
	 * Held weakly so the builder does not keep an activity alive; callers must handle get()
	 * returning null.
	 */
	private final WeakReference<Context> contextRef;
	private final String mediaId;
	private final int contentType;
	private final VideoContentListener listener;

	public VideoContentBuilder(Context context, String mediaId, int contentType, VideoContentListener listener) {
		this.contextRef = new WeakReference<>(context);
		this.mediaId = mediaId;
		this.contentType = contentType;
		this.listener = listener;
	}

	public WeakReference<Context> getContextRef() {
		return contextRef;
	}

	public String getMediaId() {
		return mediaId;
	}

	public int getContentType() {
		return contentType;
	}

	public VideoContentListener getListener() {
		return listener;
	}

	/**
	 * Read at call time, so it reflects the value current when the request is built rather than at
	 * construction.
	 */
	public String getChannelId() {
		return CommonUtil.channelId;
	}

	public String getVuid() {
		return CommonUtil.getVirtualUserId();
	}
}
