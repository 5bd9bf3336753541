package com.yd.newsdk.sdk.utils.http.request.impl;

/**
 * HttpURLConnection 实现的请求
 */
public final class UrlConnectionRequest extends AbstractHttpRequest {
}
