/*
 * Shows a splash ad from the ad SDK inside the base spread adapter. handle() checks the config and
 * context, reports a single-ad request and initializes the shared manager holder. It reads the
 * size from acceptedSize, and then requestAd builds an AdSlot and calls loadSplashAd with a 2000
 * ms limit. On load, the SDK's splash view becomes the adapter's ad view, the SDK countdown is
 * turned off, and an interaction listener turns shows, clicks and time-over into reports and
 * listener calls. SDK errors, the SDK timeout and the adapter's own requestTimeout all end in
 * disposeError, which reports the error and calls onFailed.
 */
package com.yd.tt;

import android.content.Context;
import android.support.annotation.MainThread;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewSpreadAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.config.TTAdManagerHolder;

public class TtSpreadAdapter extends AdViewSpreadAdapter {

    /**
     * Timeout in milliseconds handed to loadSplashAd as its last argument.
     */
    private static final int AD_TIME_OUT = 2000;

    private static int networkType() {
        return 7;
    }

    /**
     * Registered under the prefix plus 7; when the SDK class is missing, only a stack trace is
     * printed and nothing is registered.
     */
    public static void load(AdViewAdRegistry registry, Context... contexts) {
        LogcatUtil.d("YdSDK-TT-Spread", "load");

        try {
            Class<?> aClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            if (aClass != null) {
                registry.registerClass("头条_" + networkType(), TtSpreadAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle() {
        LogcatUtil.d("YdSDK-TT-Spread", "handle");

        if (!isConfigDataReady()) return;
        // Splash requests always report an ad count of 1.
        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);

        Context context = getContext();
        if (context == null) return;

        // init gets the context from getContext() directly, together with appId and ext1.
        if (!TTAdManagerHolder.newInstance().init(context, adPlace.appId, adPlace.ext1)) {
            disposeError(new YdError("TT Spread not init."));
            return;
        }

        // With no listener, the request stops after init and nothing is loaded; a null viewGroup
        // is sent to the listener without passing through disposeError, so no error report is
        // sent.
        if (listener == null) {
            return;
        }
        if (viewGroup == null) {
            listener.onAdFailed(new YdError("viewGroup is null"));
            return;
        }
        // acceptedSize holds the width at index 0 and the height at index 1; both go to
        // setImageAcceptedSize.
        int width = acceptedSize[0];
        int height = acceptedSize[1];
        requestAd(context, width, height);
    }

    private void requestAd(Context context, int width, int height) {

        final String adPlaceId = adPlace.adPlaceId;
        LogcatUtil.d("YdSDK", "TtSpreadAdapter requestAd adPlaceId:" + adPlaceId);
        TTAdManager ttAdManager = null;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPlaceId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .build();

        ttAdManager = TTAdManagerHolder.get();
        if (ttAdManager == null) {
            disposeError(new YdError("TT Spread not init."));
            return;
        }
        TTAdNative ttAdNative = ttAdManager.createAdNative(context);
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int i, String s) {
                disposeError(new YdError(i, s));
            }

            @Override
            @MainThread
            public void onTimeout() {
                LogcatUtil.d("YdSDK-TT-Spread", "onTimeout");

                // The SDK timeout uses code 7423, which disposeError reports as "2027423", the
                // same code the adapter's own requestTimeout produces.
                disposeError(new YdError(7423, "ttspread超时"));
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                LogcatUtil.d("YdSDK-TT-Spread", "onSplashAdLoad");

                if (ttSplashAd == null) {
                    listener.onAdFailed(new YdError("tt ad is null"));
                    return;
                }

                // Display is reported as soon as the ad loads; the valid exposure is reported
                // separately in onAdShow.
                ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                View view = ttSplashAd.getSplashView();
                setAdView(view);
                //设置SplashView的交互监听器
                ttSplashAd.setNotAllowSdkCountdown();
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        LogcatUtil.d("YdSDK-TT-Spread", "onAdClicked");

                        ReportHelper.getInstance().reportClick(key, uuid, ration);
                        // The splash click passes an empty url to onYdAdClick, after the click
                        // report has been sent.
                        onYdAdClick("");

                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        LogcatUtil.d("YdSDK-TT-Spread", "onAdShow");
                        if (listener != null) {
                            listener.onAdDisplay(ration);
                        }

                        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                    }

                    @Override
                    public void onAdSkip() {
                        // A skip is only logged; onAdClose is sent to the listener only from
                        // onAdTimeOver.
                        LogcatUtil.d("YdSDK-TT-Spread", "onAdSkip");
                    }

                    @Override
                    public void onAdTimeOver() {
                        LogcatUtil.d("YdSDK-TT-Spread", "onAdTimeOver");
                        if (listener != null) {
                            listener.onAdClose();
                        }
                    }
                });
            }
        }, AD_TIME_OUT);
    }

    @Override
    protected void disposeError(YdError err) {
        LogcatUtil.e("YdSDK-TT-Spread", "disposeError, " + err.toString());
        // The report code is "202" plus the error code, e.g. 7423 gives "2027423"; the listener is
        // not called here, and the base onFailed handles the failure.
        ReportHelper.getInstance().reportError(key, uuid, ration, "202" + err.getCode() + "", err.getMsg());
        onFailed();
    }

    @Override
    public void requestTimeout() {
        // Base timeout handling runs first, then the same 7423 error the SDK's own onTimeout
        // produces.
        super.requestTimeout();

        disposeError(new YdError(7423, "ttspread超时"));
    }

}
