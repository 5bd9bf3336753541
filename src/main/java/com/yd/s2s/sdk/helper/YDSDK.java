/*
 * Entry point for self-served ads. Builder collects the context, key, uuid, size and listener, and
 * build copies them into an immutable YDSDK. Each requestAd call forwards them, with the chosen
 * layout type, to S2sRequestHelper.
 */
package com.yd.s2s.sdk.helper;

import android.content.Context;

import com.yd.common.listener.OnYqAdListener;

import java.lang.ref.WeakReference;

/**
 * 自投广告请求入口：按广告类型向广告服务请求素材，布局好的视图经 OnYqAdListener 返回
 */
public class YDSDK {

	private final WeakReference<Context> contextRef;
	private final String key;
	private final String uuid;
	private final int width;
	private final int height;
	private final OnYqAdListener listener;

	private YDSDK(Builder builder) {
		// The context is held weakly so that a requester kept past its screen does not keep that
		// Context alive. Requests made after the Context is collected pass a cleared reference.
		this.contextRef = new WeakReference<>(builder.context);
		this.key = builder.key;
		this.uuid = builder.uuid;
		this.width = builder.width;
		this.height = builder.height;
		this.listener = builder.listener;
	}

	/**
	 * @param adType 布局类型，同 CommLayoutHelper 的 templateType（7 为全屏）
	 */
	public void requestAd(int adType) {
		S2sRequestHelper.getInstance().requestAd(contextRef, "", adType, key, uuid, width, height, 1, listener);
	}

	public static class Builder {
		private final Context context;
		private String key;
		private String uuid;
		/**
		 * Width and height default to 0 when their setters are never called.
		 */
		private int width;
		private int height;
		private OnYqAdListener listener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setKey(String key) {
			this.key = key;
			return this;
		}

		public Builder setUuid(String uuid) {
			this.uuid = uuid;
			return this;
		}

		public Builder setWidth(int width) {
			this.width = width;
			return this;
		}

		public Builder setHeight(int height) {
			this.height = height;
			return this;
		}

		public Builder setOnAdListener(OnYqAdListener listener) {
			this.listener = listener;
			return this;
		}

		public YDSDK build() {
			return new YDSDK(this);
		}
	}
}
