/*
 * Pairs the deserialized payload with response metadata; only the payload has a getter.
 */
package com.yd.newsdk.sdk.utils.http.response;

/**
 * 解析后的响应
 */
public class Response2<T> {
	private final ResponseMeta meta;
	private final T data;

	public Response2(ResponseMeta meta, T data) {
		this.meta = meta;
		this.data = data;
	}

	public T getData() {
		return data;
	}

	public static class ResponseMeta {
		private final int contentLength;

		public ResponseMeta(int contentLength) {
			this.contentLength = contentLength;
		}
	}
}
