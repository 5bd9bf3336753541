/*
 * Fluent request contract: each setter returns the request for chaining, and execute sends it,
 * reporting through the FailureCallback set beforehand.
 */
package com.yd.newsdk.sdk.utils.http.request;

import com.yd.newsdk.sdk.utils.http.callback.FailureCallback;

/**
 * 一次HTTP请求；execute 在调用线程上同步执行
 */
public interface HttpRequest {
	HttpRequest setUrl(String url);

	HttpRequest setMethod(String method);

	HttpRequest addHeader(String key, String value);

	HttpRequest setBody(byte[] body);

	HttpRequest setListener(FailureCallback listener);

	void execute();
}
