/*
 * Callback pair for requests whose body is decoded as UTF-8 text.
 */
package com.yd.config.http;

/**
 * 请求回调：文本数据
 */
public interface HttpCallbackStringListener {
	void onSuccess(String response);

	void onError(Exception e);
}
