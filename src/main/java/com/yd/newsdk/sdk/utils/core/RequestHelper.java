/*
 * Serializes a model to JSON, encrypts it into a URL-safe string appended as the query, and queues
 * a GET on the retry executor without any failure callback.
 */
package com.yd.newsdk.sdk.utils.core;

import android.text.TextUtils;

import com.yd.config.utils.AdAESUtils;
import com.yd.newsdk.sdk.utils.http.callback.FailureCallback;
import com.yd.newsdk.sdk.utils.http.request.HttpRequest;
import com.yd.newsdk.sdk.utils.http.request.HttpRequestBuilder;
import com.yd.newsdk.sdk.utils.json.JsonMapper;

public final class RequestHelper
{
  public static <M> void sendEncryptedGet(String url, Object model)
  {
    String content = new JsonMapper().toJson(model);
    String encryptContent = AdAESUtils.getInstance().encryptSafeUrlData(content);
    // If encryption gives empty text, the GET is still sent, just without a query string.
    if (!TextUtils.isEmpty(encryptContent)) {
        url = url + "?" + encryptContent;
    }
    HttpRequest httpRequest = new HttpRequestBuilder()
            .header("apiVersion", "4.4")
            .header("sdkVersion", "5.0.19.11")
            .url(url)
            .method("GET")
            .build((FailureCallback) null);
    // With no failure callback, a report that still fails once retries run out is dropped without
    // notice.
    RetryTask task = new RetryTask(httpRequest, null);
    TaskExecutor.getInstance().execute(task);
  }
}
