/*
 * Adapts the ad library's interstitial ad to the base interstitial adapter. load() registers this
 * class when the load-manager class is present. handle() reports a request for one ad, then loads
 * the ad. On a successful load, the first ad is kept in mKsInterstitialAd and given an interaction
 * listener, and isIntersReady is set before onYdAdSuccess. showInterstitialAd() plays the stored
 * ad in a live activity and clears isIntersReady. A show reports both display and valid exposure
 * at once. The listener learns of closing from onPageDismiss.
 */
package com.yd.ks;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewInterstitialAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.ks.config.KSAdManagerHolder;

import java.util.List;

public class KSInterstitialAdapter extends AdViewInterstitialAdapter {
    /**
     * Suffix of the registry key, giving "快手_2".
     */
    private static int networkType() {
        return 2;
    }

    /**
     * The ad kept from the last successful load: set in onInterstitialAdLoad, used by
     * showInterstitialAd and released in destroy().
     */
    private KsInterstitialAd mKsInterstitialAd;

    public static void load(AdViewAdRegistry adViewAdRegistry) {
        // If the class is missing, the exception is only printed and the adapter stays
        // unregistered.
        try {
            if (Class.forName("com.kwad.sdk.api.KsLoadManager") != null) {
                adViewAdRegistry.registerClass("快手_" + networkType(), KSInterstitialAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Dropping the reference after super.destroy() releases the loaded ad; no method is called
        // on it.
        if (mKsInterstitialAd != null) {
            mKsInterstitialAd = null;
        }
    }

    @Override
    public void handle() {

        if (isConfigDataReady()) {

            // The request for one ad is reported before the context and activity checks, so an
            // early return below still counts as a request.
            ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);

            Context context = getContext();
            Activity activity = getActivity();
            // If either is missing, handle() returns silently: no error report is sent and
            // onFailed is not called.
            if (context == null || activity == null) {
                return;
            }
            KSAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId);
            // posId stays 0 if adPlaceId does not parse; the problem is only logged and the load
            // still goes ahead with 0.
            long posId = 0;
            try {
                posId = Long.parseLong(adPlace.adPlaceId);
            }catch (NumberFormatException e){
                LogcatUtil.e("YdSDK-KS-Video", "广告位ID解析异常：" + adPlace.adPlaceId);
            }
            // The scene carries only posId; no ad count is set.
            KsScene scene = new KsScene.Builder(posId).build();

            KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
                @Override
                public void onError(int code, String msg) {
                    LogcatUtil.d("YdSDK-KS-Interstitial", "onError, code:" + code + "msg:" + msg);
                    disposeError(new YdError(code, msg));
                }

                @Override
                public void onRequestResult(int adNumber) {
                    LogcatUtil.d("YdSDK-KS-Interstitial", "onRequestResult, code:" + adNumber);

                }

                @Override
                public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> adList) {
                    LogcatUtil.d("YdSDK-KS-Interstitial", "onInterstitialAdLoad, ad size:" + (adList == null ? "null" : adList.size()));

                    // A null or empty list is treated as a failed load.
                    if (adList != null && adList.size() > 0) {
                        // Only the first ad is kept; any other ads in the list are ignored.
                        mKsInterstitialAd = adList.get(0);
                        KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder().build();
                        mKsInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                LogcatUtil.d("YdSDK-KS-Interstitial", "onAdClicked");

                                ReportHelper.getInstance().reportClick(key, uuid, ration);
                                onYdAdClick("");
                            }

                            @Override
                            public void onAdShow() {
                                LogcatUtil.d("YdSDK-KS-Interstitial", "onAdShow");
                                ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                                // Display and valid exposure are both reported the moment the ad
                                // shows.
                                ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                                if (listener != null) {
                                    listener.onAdDisplay();
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                LogcatUtil.d("YdSDK-KS-Interstitial", "onAdClosed");
                            }

                            @Override
                            public void onPageDismiss() {
                                LogcatUtil.d("YdSDK-KS-Interstitial", "onPageDismiss");
                                if (listener != null) {
                                    listener.onAdClosed();
                                }
                            }

                            @Override
                            public void onVideoPlayError(int i, int i1) {
                                LogcatUtil.d("YdSDK-KS-Interstitial", "onVideoPlayError, code:" + i + ", extra:" + i1);
                            }

                            @Override
                            public void onVideoPlayEnd() {
                                LogcatUtil.d("YdSDK-KS-Interstitial", "onVideoPlayEnd");
                            }

                            @Override
                            public void onVideoPlayStart() {
                                LogcatUtil.d("YdSDK-KS-Interstitial", "onVideoPlayStart");
                            }

                            @Override
                            public void onSkippedAd() {
                                LogcatUtil.d("YdSDK-KS-Interstitial", "onSkippedAd");
                            }
                        });
                        //缓存成功
                        isIntersReady = true;

                        onYdAdSuccess();
                    } else {
                        // This path bypasses disposeError, so no error report is sent for an empty
                        // list.
                        onFailed();
                    }
                }
            });

        }


    }

    @Override
    protected void disposeError(YdError ydError) {
        LogcatUtil.e("YdSDK-KS-Interstitial" + ydError.toString());
        // Codes are prefixed with "211" as text; for example, code 123 is reported as "211123".
        ReportHelper.getInstance().reportError(key, uuid, ration, "211" + ydError.getCode(), ydError.getMsg());
        onFailed();
    }

    @Override
    public void showInterstitialAd() {
        LogcatUtil.d("YdSDK-KS-Interstitial", "showInterstitialAd");
        // The base method runs first; the checks below then decide whether this adapter shows
        // anything.
        super.showInterstitialAd();
        Activity activity = getActivity();
        // isDestroyed needs API 17 or later, so older devices fall back to isFinishing; a dead
        // activity ends the call without any callback.
        if (activity == null
                || (Build.VERSION.SDK_INT >= 17 ? activity.isDestroyed() : activity.isFinishing())) {
            return;
        }
        if (mKsInterstitialAd != null) {
            //加载视频数据配置
            KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder().videoSoundEnable(false).build();
            mKsInterstitialAd.showInterstitialAd(activity, videoPlayConfig);
            // Cleared once the ad is handed to the library; mKsInterstitialAd itself is kept until
            // destroy().
            isIntersReady = false;
        }
    }

}
