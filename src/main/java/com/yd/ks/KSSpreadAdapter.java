/*
 * Loads a splash ad from the ad library and hands its view to the base spread adapter through
 * setAdView. handle() needs ready config and a live context; it then initialises the library,
 * reports one request and loads the ad. Show, click, end and skip events come back through
 * KSSplashScreenAdInteractionListener. That listener reports these events and forwards display and
 * skip to listener. Load errors go through disposeError, which calls onFailed only before timeout.
 * Show errors call onFailed directly, whatever the value of isTimeout.
 */
package com.yd.ks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewSpreadAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.ks.config.KSAdManagerHolder;

public class KSSpreadAdapter extends AdViewSpreadAdapter {
    private static int networkType() {
        // Gives the registry key "快手_7".
        return 7;
    }

    public static void load(AdViewAdRegistry adViewAdRegistry) {
        LogcatUtil.d("YdSDK-KS-Spread", "load");
        try {
            Class loadManagerClz = null;
            loadManagerClz = Class.forName("com.kwad.sdk.api.KsLoadManager");
            if (loadManagerClz != null) {
                adViewAdRegistry.registerClass("快手_" + networkType(), KSSpreadAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            // The registration failure is logged and its stack trace printed; the adapter stays
            // unregistered.
            LogcatUtil.d("YdSDK-KS-Spread", "注册失败：" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void disposeError(YdError ydError) {
        LogcatUtil.e("YdSDK-KS-Spread", "disposeError: " + new YdError(ydError.getCode(), ydError.getMsg()));
        ReportHelper.getInstance().reportError(key, uuid, ration, "211" + ydError.getCode(), ydError.getMsg());
        // After timeout the error is reported but nothing else happens; before it, onFailed passes
        // control on.
        if (isTimeout) {
            LogcatUtil.d("YdSDK-KS-Spread", "disposeError 报错，已超时");
        } else {
            LogcatUtil.d("YdSDK-KS-Spread", "disposeError 报错，未超时，走打底");
            onFailed();
        }
    }

    @Override
    public void handle() {
        LogcatUtil.d("YdSDK-KS-Spread", "handle");
        if (isConfigDataReady()) {
            final Context context = getContext();
            // Without a context, nothing is initialised, reported or requested.
            if (context == null) {
                return;
            }
            KSAdManagerHolder.init(context, adPlace.appId);

            ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);

            // Precondition: adPlaceId holds a decimal long, since no catch surrounds this parse.
            long mPosId = Long.parseLong(adPlace.adPlaceId);
            KsScene scene = new KsScene.Builder(mPosId).build();
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {

                @Override
                public void onError(int code, String msg) {
                    LogcatUtil.e("YdSDK-KS-Spread", "loadSplashError: " + new YdError(code, msg));
                    // The message is prefixed so the error report shows that the failure came from
                    // the load step.
                    disposeError(new YdError(code, "loadSplashError:" + msg));
                }

                @Override
                public void onRequestResult(int adNumber) {
                    LogcatUtil.e("YdSDK-KS-Spread", "onRequestResult: " + adNumber);
                }

                @Override
                public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd splashAd) {
                    LogcatUtil.d("YdSDK-KS-Spread", "onSplashScreenAdLoad");
                    // The context is fetched again at callback time; if it is gone, the loaded ad
                    // is dropped with no failure call.
                    Context context = getContext();
                    if (context == null) {
                        return;
                    }
                    // A new interaction listener is bound when the view is built; a null view
                    // leaves the adapter with no ad view and no failure call.
                    View mAdContainer = splashAd.getView(context, new KSSplashScreenAdInteractionListener());
                    if (mAdContainer != null) {
                        // The view is sized to fill its parent before it is handed to the base
                        // class.
                        mAdContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        setAdView(mAdContainer);
                    }
                }
            });
        }

    }

    class KSSplashScreenAdInteractionListener implements KsSplashScreenAd.SplashScreenAdInteractionListener {
        @Override
        public void onAdClicked() {
            LogcatUtil.d("YdSDK-KS-Spread", "onAdClicked");
            ReportHelper.getInstance().reportClick(key, uuid, ration);
            onYdAdClick("");
        }

        @Override
        public void onAdShowError(int code, String extra) {
            LogcatUtil.d("YdSDK-KS-Spread", "onAdShowError:code:" + code + ",msg:" + extra);
            // A show error bypasses disposeError and its timeout check: it reports the error and
            // calls onFailed directly.
            ReportHelper.getInstance().reportError(key, uuid, ration, "211" + code, extra);
            onFailed();
        }

        @Override
        public void onAdShowEnd() {
            LogcatUtil.d("YdSDK-KS-Spread", "onAdShowEnd");
            // Valid exposure is reported when the splash finishes showing, not when it starts.
            ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
        }

        @Override
        public void onAdShowStart() {
            LogcatUtil.d("YdSDK-KS-Spread", "onAdShowStart");
            // The listener hears of the display before the display report is sent.
            if (listener != null) {
                listener.onAdDisplay(ration);
            }
            //上报展示
            ReportHelper.getInstance().reportDisplay(key, uuid, ration);
        }

        @Override
        public void onSkippedAd() {
            LogcatUtil.d("YdSDK-KS-Spread", "onSkippedAd");
            // Only a skip closes through the listener; onAdShowEnd sends no close.
            if (listener != null) {
                listener.onAdClose();
            }
        }

        @Override
        public void onDownloadTipsDialogShow() {

        }

        @Override
        public void onDownloadTipsDialogDismiss() {

        }

        @Override
        public void onDownloadTipsDialogCancel() {

        }
    }
}
