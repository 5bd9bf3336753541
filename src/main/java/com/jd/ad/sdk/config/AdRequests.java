/*
 * Sends the init-data request to the configured URL with the encoded body and retries enabled, and
 * pulls the raw body bytes out of a successful response.
 */
package com.jd.ad.sdk.config;

import com.jd.ad.sdk.http.HttpClient;
import com.jd.ad.sdk.http.HttpRequest.Callback;
import com.jd.ad.sdk.http.HttpResponse;
import com.jd.ad.sdk.http.RequestBody;
import com.jd.ad.sdk.http.RequestEncoder;
import com.jd.ad.sdk.http.RequestInfo;
import com.jd.ad.sdk.network.ContextProvider;
import com.jd.ad.sdk.network.HostConfig;
import com.jd.ad.sdk.report.AdReporter;

import java.net.HttpURLConnection;

/**
 * Describe: 广告请求类
 */
public class AdRequests {

    /**
     * 请求动态配置信息
     */
    public static void requestInitData(Callback callback, String bodyMsg) {
        String url = AdConstants.INIT_DATA_URL;
        RequestInfo requestInfo = HostConfig.getRequestInfo();
        // The shared client is set up through chained setters and then executed. The result
        // reaches the caller only through the callback, not as a return value.
        HttpClient.getInstance()
                .setUrl(url)
                .setRequestInfo(requestInfo)
                .setBody(new RequestBody(RequestEncoder.encode(ContextProvider.getContext(), bodyMsg)))
                .setRetryEnabled(true)
                .setCallback(callback)
                .execute();
    }


    /**
     * Returns bytes only for a non-null response with status 200. A null response, any other
     * status, or an exception while reading gives null, and only the read exception is reported,
     * with code 20012.
     */
    public static byte[] readResponseBytes(HttpResponse result) {
        if (result != null && result.getStatusCode() == HttpURLConnection.HTTP_OK) {
            try {
                return result.getBody().readBytes();
            } catch (Exception e) {
                AdReporter.report(AdReporter.CATEGORY, AdReporter.EVENT, 20012, e.getMessage());
            }
        }
        return null;
    }

}
