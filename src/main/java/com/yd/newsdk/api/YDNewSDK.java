/*
 * Keeps the process-wide SDK singleton and application context; the first init with a non-null
 * context creates it and registers the ad strategies, and later calls return the same instance.
 */
package com.yd.newsdk.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.yd.config.utils.LogcatUtil;
import com.yd.newsdk.sdk.core.strategy.AdStrategyFactory;

/**
 * YD NEW SDK 入口类
 */
@Keep
public class YDNewSDK {
    private static YDNewSDK instance;

    public static Context mContext;

    /**
     * 初始化
     */
    @Keep
    public static YDNewSDK init(Context context, String appId, boolean enableLog) {
        if (context == null) {
            LogcatUtil.e("YdSDK-INIT", "context is null");
            // A null context yields null and leaves any earlier instance in place.
            return null;
        } else if (instance == null) {
            mContext = context.getApplicationContext();
            instance = new YDNewSDK();
        }
        return instance;
    }

    private YDNewSDK() {
        setEnv();
    }

    public static Context getContext() {
        return mContext;
    }

    public static YDNewSDK getInstance() {
        return instance;
    }

    private void setEnv() {
        AdStrategyFactory.registerStrategies();
    }


}
