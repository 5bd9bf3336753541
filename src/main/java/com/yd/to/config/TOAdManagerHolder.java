package com.yd.to.config;

import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.yd.config.utils.LogcatUtil;

public class TOAdManagerHolder {

  private static String lastAppId = "";

  public static void init(Context context,String appId,String appKey) {
    // Runs init only when appId differs from the previous call. The id is recorded after init, so
    // an init that throws is retried for it.
    if (!appId.equals(lastAppId)) {
      try {
        ATSDK.setNetworkLogDebug(LogcatUtil.isDebug);
        ATSDK.integrationChecking(context);
        ATSDK.init(context,appId,appKey);
        lastAppId = appId;
        LogcatUtil.d("YdSDK-TO","init finish");
      }catch (Exception e){
        e.printStackTrace();
      }

    }

  }

}
