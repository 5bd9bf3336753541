/*
 * Error callback shared by ad listeners, carrying a numeric code and a message.
 */
package com.yd.newsdk.sdk.core.base;

/**
 * 广告回调的公共部分
 */
public interface BaseListener {
	void onError(int code, String msg);
}
