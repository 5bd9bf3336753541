/*
 * Initializes the Kuaishou ad SDK once per app id, remembering the last id that initialized
 * successfully so that repeat calls with the same id do nothing.
 */
package com.yd.ks.config;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.yd.config.utils.LogcatUtil;

public class KSAdManagerHolder {
    private static String lastAppId="";

    public static void init(Context activity, String appId) {

        if (!appId.equals(lastAppId)){
            try {
                KsAdSDK.init(activity, new SdkConfig.Builder()
                        .appId(appId)
                        .showNotification(true)
                        .debug(LogcatUtil.isDebug)
                        .build()
                );
                // Recorded only after init returns without throwing, so a failed init is retried
                // on the next call with that id.
                lastAppId=appId;
                LogcatUtil.d("YdSDK-KS", "init finish");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

    }
}
