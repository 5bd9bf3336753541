/*
 * Low-level HTTP outcome: response metadata with the body stream, or a failure with no details.
 */
package com.yd.newsdk.sdk.utils.http.callback;

import com.yd.newsdk.sdk.utils.http.response.Response2;

import java.io.InputStream;

/**
 * 请求结果：200时交出响应流，否则失败
 */
public interface FailureCallback<T> {
	void onResponse(Response2.ResponseMeta meta, InputStream inputStream);

	void onFailure();
}
