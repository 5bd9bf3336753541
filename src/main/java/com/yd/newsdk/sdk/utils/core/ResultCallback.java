/*
 * Delivers a parsed Response2 on success, or a bare failure signal.
 */
package com.yd.newsdk.sdk.utils.core;

import com.yd.newsdk.sdk.utils.http.response.Response2;

/**
 * 请求结果回调（主线程）
 */
public interface ResultCallback<T> {
	void onSuccess(Response2<T> response);

	void onFailure();
}
