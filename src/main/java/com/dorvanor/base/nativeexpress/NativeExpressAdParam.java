/*
 * Mutable holder for the appId and ad position of one feed request; both stay null until their
 * setters run.
 */
package com.dorvanor.base.nativeexpress;

/**
 * 信息流广告请求参数（由爱豆 SDK 读取）
 */
public class NativeExpressAdParam {
	private String appId;
	private String adPosition;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAdPosition() {
		return adPosition;
	}

	public void setAdPosition(String adPosition) {
		this.adPosition = adPosition;
	}
}
