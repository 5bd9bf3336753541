/*
 * Adapts a splash ad from the ad SDK to the mediation framework's custom splash adapter.
 * loadCustomNetworkAd reads appId and placeId from serverExtra and initializes the SDK through
 * TTAdManagerHolder. It then checks a two-element acceptedSize from localExtra before loadAd
 * requests a splash ad with a 2000 ms timeout. A loaded ad's splash view is kept in adView,
 * isAdReady is set, and the load listener hears of both data and cache. show later moves that view
 * into the caller's container, while the ad's interaction callbacks forward clicks, shows and
 * dismissals to the impression listener.
 */
package com.yd.to.adpter.tt;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.config.TTAdManagerHolder;

import java.util.Map;

public class TTTOSpreadCustomAdapter extends CustomSplashAdapter {

    /**
     * Filled from serverExtra during loading and returned by getNetworkPlacementId; null until
     * loadCustomNetworkAd has read it.
     */
    private String placeId;
    /**
     * True only once a splash view has been stored; show, skip, time-over and destory all clear
     * it, so each load backs one show.
     */
    private boolean isAdReady=false;
    //开屏广告加载超时时间(ms)
    private static final int AD_TIME_OUT = 2000;
    /**
     * Splash view from the last successful load; show needs it non-null and destory drops it.
     */
    private View adView;

    @Override
    public void show(Activity activity, ViewGroup container) {
        LogcatUtil.d("YdSDK-JD-TO-Spread","show");
        if (adView != null) {
            // The view is detached from any current parent first, because Android throws when a
            // view that already has a parent is added to another group.
            ViewGroup viewGroup = (ViewGroup)adView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(adView);
            }
            container.addView(adView);
        }else {
            // With no loaded view, the failure is sent to the load listener through disposeError.
            disposeError(-1,"show error");
        }

        // Readiness is cleared whether or not a view was added.
        isAdReady=false;

    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // With null or empty serverExtra, or null or empty localExtra, nothing is loaded and error
        // -1 is reported.
        if (serverExtra != null && !serverExtra.isEmpty()) {
            // Both casts throw ClassCastException if the map holds non-String values.
            String appId = (String) serverExtra.get("appId");
            placeId = (String) serverExtra.get("placeId");
            // A false result from init stops loading before any size check.
            if (!TTAdManagerHolder.newInstance().init(context,appId)) {
                disposeError(-1,"TT Spread not init.");
                return;
            }

            if (localExtra != null && !localExtra.isEmpty()) {
                int[] size = (int[])((int[])localExtra.get("acceptedSize"));
                // A size of {1080, 1920} passes and loads; a missing key gives null, and {1080, 0}
                // fails the second-value check, so both fall through to the error below.
                if (size != null && size.length == 2 && size[0] > 0 && size[1] > 1) {
                    loadAd(context, placeId, size);
                    return;
                }

            }
        }
        // Reached on every path that did not return: empty or null maps, or an acceptedSize that
        // failed the checks.
        disposeError(-1,"acceptedSize is error.");
    }

    private void loadAd(Context context,String placeId,int[] size){
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(size[0], size[1])
                .build();

        // The holder can still return null after init succeeded, and that case is reported as an
        // error instead of loading.
        TTAdManager ttAdManager = TTAdManagerHolder.get();

        if (ttAdManager==null){
            disposeError(-1,"TTAdManager is null");
            return;
        }

        TTAdNative ttAdNative = ttAdManager.createAdNative(context);
        // The trailing AD_TIME_OUT bounds the request, and expiry arrives as onTimeout.
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                LogcatUtil.d("YdSDK-TT-TO-Spread","onError");
                disposeError(code,message);
            }

            @MainThread
            @Override
            public void onTimeout() {
                LogcatUtil.d("YdSDK-TT-TO-Spread","onTimeout");
                disposeError(-1,"loadSplashAd onTimeout");
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                LogcatUtil.d("YdSDK-TT-TO-Spread","onSplashAdLoad");
                if (ad == null) {
                    disposeError(-1,"tt ad onSplashAdLoad is null");
                } else {
                    if (mLoadListener != null) {
                        // onAdDataLoaded fires before the listeners are attached and the view is
                        // stored; onAdCacheLoaded fires only after both.
                        mLoadListener.onAdDataLoaded();
                    }

                    ad.setNotAllowSdkCountdown();
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            LogcatUtil.d("YdSDK-TT-TO-Spread","onAdClicked");
                            if (mImpressionListener != null) {
                                mImpressionListener.onSplashAdClicked();
                            }

                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            LogcatUtil.d("YdSDK-TT-TO-Spread","onAdShow");
                            if (mImpressionListener != null) {
                                mImpressionListener.onSplashAdShow();
                            }

                        }

                        @Override
                        public void onAdSkip() {
                            LogcatUtil.d("YdSDK-TT-Spread","onAdSkip");
                            // Skip and time-over are both treated as a dismissal and clear
                            // readiness.
                            isAdReady=false;
                            if (mImpressionListener != null) {
                                mImpressionListener.onSplashAdDismiss();
                            }
                        }

                        @Override
                        public void onAdTimeOver() {
                            LogcatUtil.d("YdSDK-TT-Spread","onAdTimeOver");
                            isAdReady=false;
                            if (mImpressionListener != null) {
                                mImpressionListener.onSplashAdDismiss();
                            }
                        }
                    });
                    adView = ad.getSplashView();
                    // Set after adView is assigned, so isAdReady is never true here while the view
                    // is still null.
                    isAdReady=true;

                    if (mLoadListener != null) {
                        mLoadListener.onAdCacheLoaded();
                    }
                }

            }
        }, AD_TIME_OUT);
    }

    private void disposeError(int code,String msg){
        // A null or empty msg is logged as an empty string, but the listener gets msg unchanged
        // and the code as a string, e.g. -1 becomes "-1".
        LogcatUtil.d("YdSDK-TT-TO-Spread","code: "+code +",msg: "+(TextUtils.isEmpty(msg)?"":msg));
        if (mLoadListener != null) {
            mLoadListener.onAdLoadError(String.valueOf(code), msg);
        }
    }

    @Override
    public void destory() {
        LogcatUtil.d("YdSDK-TT-TO-Spread","destory");
        // Only the view reference and the flag are reset; the splash ad object itself is not kept
        // in a field.
        adView = null;
        isAdReady=false;
    }

    @Override
    public String getNetworkPlacementId() {
        return placeId;
    }

    @Override
    public String getNetworkSDKVersion() {
        // The version is read from the SDK's own ad manager rather than from TTAdManagerHolder.
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    @Override
    public String getNetworkName() {
        return "TT";
    }

    @Override
    public boolean isAdReady() {
        return isAdReady;
    }


}
