/*
 * HttpUtils singleton used for the tracking GETs. It overrides getHeaders so every request carries
 * the SDK and API version headers.
 */
package com.yd.common.rest;

import com.yd.config.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求封装
 */
public class AdHttpUtils extends HttpUtils {

    private static volatile AdHttpUtils instance;

    public static AdHttpUtils getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the second check inside the lock stops two threads from creating two
        // instances.
        if (instance == null) {
            synchronized (AdHttpUtils.class) {
                if (instance == null) {
                    instance = new AdHttpUtils();
                }
            }
        }
        return instance;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Builds a new map on each call, so callers may change it without affecting later
        // requests.
        Map<String, String> map = new HashMap<>();
        map.put("sdkVersion", "5.0.19.11");
        map.put("apiVersion", "4.4");
        return map;
    }

}
