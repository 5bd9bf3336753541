/*
 * Callback pair for requests whose body is returned as raw bytes.
 */
package com.yd.config.http;

/**
 * 请求回调：字节数据（图片等）
 */
public interface HttpCallbackBytesListener {
	void onSuccess(byte[] result);

	void onError(Exception e);
}
