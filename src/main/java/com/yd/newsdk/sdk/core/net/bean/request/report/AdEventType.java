/*
 * Maps each report event to the path its payload is posted under.
 */
package com.yd.newsdk.sdk.core.net.bean.request.report;

/**
 * 上报事件与其地址路径（请求记录在 8081 端口，其余在 8082 端口）
 */
public enum AdEventType {
	REQUEST("yd3/log/v/3"),
	ERROR("log/newErrorLog/v3"),
	EXPOSED("log/newMimpr/v3"),
	EFFECTIVE("log/newImprEffect/v/3"),
	CLICK("log/newMclick/v3");

	public final String path;

	AdEventType(String path) {
		this.path = path;
	}
}
