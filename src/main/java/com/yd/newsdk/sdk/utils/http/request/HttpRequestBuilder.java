/*
 * Collects the URL, method, body and headers; build then creates a UrlConnectionRequest, applies
 * them, and adds the headers in insertion order.
 */
package com.yd.newsdk.sdk.utils.http.request;

import com.yd.newsdk.sdk.utils.http.callback.FailureCallback;
import com.yd.newsdk.sdk.utils.http.request.impl.UrlConnectionRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 组装 HttpRequest
 */
public class HttpRequestBuilder {
	/**
	 * LinkedHashMap keeps headers in the order they were added; putting a key twice replaces its
	 * value but keeps its first position.
	 */
	private final Map<String, String> headers = new LinkedHashMap<>();
	private String url;
	/**
	 * Defaults to GET when method is never called.
	 */
	private String method = "GET";
	private byte[] body;

	public HttpRequestBuilder header(String key, String value) {
		headers.put(key, value);
		return this;
	}

	public HttpRequestBuilder url(String url) {
		this.url = url;
		return this;
	}

	public HttpRequestBuilder method(String method) {
		this.method = method;
		return this;
	}

	public HttpRequestBuilder body(byte[] body) {
		this.body = body;
		return this;
	}

	public HttpRequest build(FailureCallback listener) {
		HttpRequest request = new UrlConnectionRequest().setUrl(url).setMethod(method).setBody(body).setListener(listener);
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			request.addHeader(entry.getKey(), entry.getValue());
		}
		return request;
	}
}
