/*
 * Holds the settings of one HTTP request, filled through chained setters, and sends it with
 * HttpURLConnection when execute runs. execute opens the connection, copies the headers, writes
 * the body if there is one, and on status 200 hands the raw response stream and its content length
 * to the listener. Any other status is logged together with the error body and reported through
 * onFailure. The connection is disconnected in a finally block as soon as the listener returns, so
 * the listener must consume the stream inside onResponse. Exceptions are logged and rethrown as a
 * RuntimeException without calling the listener.
 */
package com.yd.newsdk.sdk.utils.http.request.impl;

import android.text.TextUtils;

import com.yd.config.utils.LogcatUtil;
import com.yd.newsdk.sdk.utils.http.response.Response2;
import com.yd.newsdk.sdk.utils.http.callback.FailureCallback;
import com.yd.newsdk.sdk.utils.io.StreamReader;
import com.yd.newsdk.sdk.utils.http.request.HttpRequest;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

abstract class AbstractHttpRequest implements HttpRequest {
    private String url;
    private String method;
    private byte[] body;
    private Map<String, String> headers;
    private FailureCallback listener;
    /**
     * Set by setUrl from the URL prefix; execute reads it to choose the HttpsURLConnection cast.
     */
    private boolean https = false;

    @Override
    public HttpRequest setUrl(String url) {
        this.url = url;
        if (this.url.startsWith("https")) {
            https = true;
        }
        return this;
    }

    @Override
    public HttpRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    @Override
    public HttpRequest addHeader(String key, String value) {
        // The map is created on the first header, so getHeaders returns null until addHeader is
        // called. A repeated key replaces the earlier value.
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
        return this;
    }

    @Override
    public HttpRequest setBody(byte[] body) {
        this.body = body;
        return this;
    }

    @Override
    public HttpRequest setListener(FailureCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void execute() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(getUrl());
            if (isHttps()) {
                connection = (HttpsURLConnection) url.openConnection();
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            Map<String, String> headers = getHeaders();
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : getHeaders().entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Timeouts are in milliseconds: 5 s to connect and 3 s between reads.
            connection.setConnectTimeout(5000);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setReadTimeout(3000);
            String method = getMethod();
            // Only an exact "POST" enables input and output here; other methods still reach the
            // body write below if a body was set.
            if (TextUtils.equals(method, "POST")) {
                connection.setDoInput(true);
                connection.setDoOutput(true);
            }

            connection.setRequestMethod(getMethod());
            // This is set after the caller's headers, so it overrides any Content-Type given
            // through addHeader.
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            if (getBody() != null) {
                OutputStream outputStream = connection.getOutputStream();
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);
                bufferedOutputStream.write(getBody());
                bufferedOutputStream.flush();
                outputStream.close();
            }
            // Only 200 counts as success; 201, 204, or a 3xx still left after redirects all take
            // the failure branch.
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                InputStream inputStream = connection.getInputStream();
                // This is -1 when the server sends no Content-Length.
                int contentLength = connection.getContentLength();
                if (getListener() != null) {
                    Response2.ResponseMeta meta = new Response2.ResponseMeta(contentLength);
                    getListener().onResponse(meta, inputStream);
                }
            } else {
                // getErrorStream may return null; readAll then returns null, and logError skips
                // the message line.
                String msg = StreamReader.readAll(connection.getErrorStream());
                logError(msg);
                if (getListener() != null) {
                    getListener().onFailure();
                }
            }
        } catch (Exception e) {
            // Every exception ends here, including one thrown by the listener's onResponse. The
            // listener gets no onFailure on this path, so callers of execute must handle the
            // RuntimeException.
            e.printStackTrace();
            logError(e.getMessage());
            throw new RuntimeException("");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public byte[] getBody() {
        return body;
    }

    public FailureCallback getListener() {
        return listener;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public boolean isHttps() {
        return https;
    }

    /**
     * Writes the URL, the method and every header to the debug log, then the message when it is
     * non-empty.
     */
    private void logError(String msg) {
        LogcatUtil.d("YdSDK_NET_ERROR", "URL: " + url);
        LogcatUtil.d("YdSDK_NET_ERROR", "METHOD: " + method);
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                LogcatUtil.d("YdSDK_NET_ERROR", entry.getKey() + ":" + entry.getValue());
            }
        }
        if (!TextUtils.isEmpty(msg)) {
            LogcatUtil.d("YdSDK_NET_ERROR", "msg: " + msg);
        }
    }
}
