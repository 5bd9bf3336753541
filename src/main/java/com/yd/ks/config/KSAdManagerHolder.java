package com.yd.ks.config;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.yd.config.utils.LogcatUtil;

/**
 * Initialises the SDK only when appId differs from the previous call, so repeated calls with the
 * same id do nothing. A null appId throws.
 */
public class KSAdManagerHolder {
    private static String lastAppId="";

    public static void init(Context activity, String appId) {

        if (!appId.equals(lastAppId)){
            lastAppId=appId;
            try {
                KsAdSDK.init(activity, new SdkConfig.Builder()
                        .appId(lastAppId)
                        .showNotification(true)
                        .debug(LogcatUtil.isDebug)
                        .build()
                );
                LogcatUtil.d("YdSDK-KS", "init finish");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

    }
}
