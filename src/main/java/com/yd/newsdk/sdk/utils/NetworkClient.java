/*
 * Sends the SDK's network traffic. requestConfig posts the ad request as a UTF-8 JSON body and
 * routes its outcome through a response handler that wraps the caller's callback. The report
 * methods send event data as an encrypted GET with no result passed back. Every request is wrapped
 * in a RetryTask and queued on the shared TaskExecutor, so each call returns immediately and the
 * work happens on pool threads.
 */
package com.yd.newsdk.sdk.utils;

import android.text.TextUtils;

import com.yd.config.utils.LogcatUtil;
import com.yd.newsdk.sdk.core.net.bean.ConfigRequest;
import com.yd.newsdk.sdk.core.request.AdRequest;
import com.yd.newsdk.sdk.core.net.bean.request.report.AdErrorEvent;
import com.yd.newsdk.sdk.core.net.bean.request.report.AdEventRecord;
import com.yd.newsdk.sdk.core.net.bean.request.report.AdEventSession;
import com.yd.newsdk.sdk.core.net.bean.request.report.AdEventType;
import com.yd.newsdk.sdk.core.ad.model.AdResponse;
import com.yd.newsdk.sdk.utils.core.RequestHelper;
import com.yd.newsdk.sdk.utils.core.ResultCallback;
import com.yd.newsdk.sdk.utils.core.RetryTask;
import com.yd.newsdk.sdk.utils.core.TaskExecutor;
import com.yd.newsdk.sdk.utils.http.request.HttpRequest;
import com.yd.newsdk.sdk.utils.http.request.HttpRequestBuilder;
import com.yd.newsdk.sdk.utils.json.JsonMapper;

import java.io.UnsupportedEncodingException;

public class NetworkClient {
    private static NetworkClient instance;

    /**
     * Lazily creates the shared instance under a class lock; the static methods below do not use
     * it.
     */
    public static NetworkClient getInstance() {
        if (instance == null) {
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    instance = new NetworkClient();
                }
            }
        }
        return instance;
    }

    /**
     * Adds nothing to ResultCallback; requestConfig takes this type for the caller's callback.
     */
    public interface ResponseCallback<T> extends ResultCallback<T> {

    }

    public static void requestConfig(AdRequest adRequest, ResponseCallback<AdResponse> callback) {
        ConfigRequest request = new ConfigRequest(adRequest);
        JsonMapper mapper = new JsonMapper();
        String content = mapper.toJson(request);
        LogcatUtil.d("YdSDK_NET_REQ", content);
        // The same handler is given to the request builder and to the RetryTask, so both the
        // request and the retry logic report through it.
        com.yd.newsdk.sdk.utils.response.callback.ResponseCallback handler = new com.yd.newsdk.sdk.utils.response.callback.ResponseCallback<>(callback);

        byte[] body = null;
        try {
            // An empty JSON string or an encoding failure leaves body null, so the POST goes out
            // without a body.
            if (!TextUtils.isEmpty(content))
                body = content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpRequest httpRequest = new HttpRequestBuilder()
                .header("apiVersion", "4.4")
                .header("sdkVersion", "5.0.19.11")
                .url("http://www.adserver.example:8081/yd3/mediaconfig/v/3")
                .body(body)
                .method("POST")
                .build(handler);
        RetryTask task = new RetryTask(httpRequest, handler);
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Request records go to a different port from errors and other events; all three encrypt their
     * model into the query string.
     */
    public static void reportRequest(AdEventRecord requestRecord) {
        String url = "http://www.adserver.example:8081/" + AdEventType.REQUEST.path;
        RequestHelper.sendEncryptedGet(url, requestRecord);
    }

    public static void reportError(AdErrorEvent errorEvent) {
        String url = "http://www.adserver.example:8082/" + AdEventType.ERROR.path;
        RequestHelper.sendEncryptedGet(url, errorEvent);
    }

    public static void reportEvent(AdEventType eventType, AdEventSession session) {
        String url = "http://www.adserver.example:8082/" + eventType.path;
        RequestHelper.sendEncryptedGet(url, session);
    }
}
