/*
 * Adapts an ATInterstitial ad to the SDK's interstitial adapter base. load registers the class
 * under "TopOn_2" only when ATInterstitial can be found. handle reports the request, initialises
 * the network through TOAdManagerHolder and starts loading. The listener then marks the ad ready
 * and reports success, or routes failures through disposeError. showInterstitialAd shows only a
 * loaded ad on an unfinished Activity, reporting display before the call.
 */
package com.yd.to;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewInterstitialAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.to.config.TOAdManagerHolder;

import java.util.HashMap;

public class TOInterstitialAdapter extends AdViewInterstitialAdapter {
    private ATInterstitial interstitial;

    /**
     * Suffix of the registry key, giving "TopOn_2" here, whereas the native adapter uses 3.
     */
    private static int networkType() {
        return 2;
    }

    public static void load(AdViewAdRegistry registry) {
        try {
            // Class.forName throws rather than returning null when the class is absent, so in that
            // case registration is skipped through the catch.
            boolean bool = Class.forName("com.anythink.interstitial.api.ATInterstitial") != null;
            if (bool) {
                registry.registerClass("TopOn_" + networkType(), TOInterstitialAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        interstitial = null;
    }

    @Override
    public void handle() {
        if (isConfigDataReady()) {
            //请求上报
            ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
            Context context = getContext();
            Activity activity = getActivity();
            // Initialisation prefers getContext() and falls back to the Activity, while loading
            // prefers the Activity. With neither available, handle returns after the request
            // report without any failure callback.
            if (context != null || activity != null) {
                TOAdManagerHolder.init(context != null ? context : activity, adPlace.appId, adPlace.apiKey);
                loadAD(activity != null ? activity : context);
            }
        }
    }

    private void loadAD(Context context) {
        /**初始化Interstitial,setAdListener后加载广告**/
        interstitial = new ATInterstitial(context, adPlace.adPlaceId);
        interstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                LogcatUtil.d("YdSDK-TO-Interstitial", "onInterstitialAdLoaded");
                // The ready flag is set before onYdAdSuccess, so code reacting to success already
                // sees the ad as ready.
                isIntersReady = true;
                onYdAdSuccess();
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                LogcatUtil.d("YdSDK-TO-Interstitial", "onInterstitialAdLoadFail");
                disposeError(new YdError(adError.toString()));
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                LogcatUtil.d("YdSDK-TO-Interstitial", "onInterstitialAdClicked");
                // The click is reported before the base class is told of it.
                ReportHelper.getInstance().reportClick(key, uuid, ration);
                onYdAdClick("");
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                LogcatUtil.d("YdSDK-TO-Interstitial", "onInterstitialAdShow");
                // Valid exposure is reported when the network confirms the show, separately from
                // the display report made in showInterstitialAd.
                ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                if (listener != null) {
                    listener.onAdDisplay();
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                LogcatUtil.d("YdSDK-TO-Interstitial", "onInterstitialAdClose");
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                LogcatUtil.d("YdSDK-TO-Interstitial", "onInterstitialAdVideoStart");
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                LogcatUtil.d("YdSDK-TO-Interstitial", "onInterstitialAdVideoEnd");
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                LogcatUtil.d("YdSDK-TO-Interstitial", "onInterstitialAdVideoError");
            }
        });
        //add extra key-value
        HashMap<String, Object> extraMap = new HashMap<>();
        // Requested size from the base class, passed as local extras for the network to read.
        extraMap.put("width", width);
        extraMap.put("height", height);
        interstitial.setLocalExtra(extraMap); //Pass extra info through this method
        //load ad
        interstitial.load();
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-TO-Interstitial" + error.toString());
        //第三方请求错误
        ReportHelper.getInstance().reportError(key, uuid, ration, "113" + error.getCode(), error.getMsg());
        onFailed();
    }

    @Override
    public void showInterstitialAd() {
        super.showInterstitialAd();
        LogcatUtil.e("YdSDK-TO-Interstitial", "showInterstitialAd");
        Activity activity = getActivity();
        // Showing needs a live, unfinished Activity and a loaded ad; any other case is reported as
        // an error.
        if (activity != null && !activity.isFinishing() && interstitial != null && interstitial.isAdReady()) {
            ReportHelper.getInstance().reportDisplay(key, uuid, ration);
            interstitial.show(activity);
            // Cleared because the loaded ad has now been shown.
            isIntersReady = false;
        } else {
            disposeError(new YdError("ad error"));
        }
    }
}
