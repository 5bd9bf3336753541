/*
 * Bridges the mediation framework's custom splash slot to the Jad SDK's JadSplash.
 * loadCustomNetworkAd checks serverExtra, an Activity context and an int[] acceptedSize in
 * localExtra, initializes the SDK holder once, and hands off to loadTemplate. On render success
 * the SDK's view has its built-in skip button hidden and is kept in adView, and show later moves
 * that view into the host container. isAdReady is true from render success until show, dismissal,
 * or a load or render failure; destory releases the JadSplash.
 */
package com.yd.to.adpter.jd;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.jd.ad.sdk.core.express.splash.JadRectangleSkipView;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.splash.JadSplash;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.yd.config.utils.LogcatUtil;
import com.yd.jd.config.JDAdManagerHolder;

import java.util.Map;

/**
 * @Des - 开屏
 */

public class JDTOSpreadCustomAdapter extends CustomSplashAdapter {
    private JadSplash splashAd;
    /**
     * Holds the rendered splash view from onAdRenderSuccess until show attaches it to the host
     * container.
     */
    private View adView;
    private String placeId;
    private boolean isAdReady = false;

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        LogcatUtil.d("YdSDK-JD-TO-Spread","show");
        // Cleared before attaching, so isAdReady is false after any show call, even when adView is
        // null.
        isAdReady = false;
        if (adView != null){
            // A view can have only one parent, and addView on a view that is still attached
            // elsewhere throws IllegalStateException, so the view is detached first.
            ViewGroup parentView = (ViewGroup) adView.getParent();
            if (parentView != null){
                parentView.removeView(adView);
            }
            viewGroup.addView(adView);
        }
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        if (serverExtra != null && !serverExtra.isEmpty()) {
            String appId = (String) serverExtra.get("appId");
            placeId = (String) serverExtra.get("placeId");
            if (context instanceof Activity) {
                // The sInit check keeps repeated loads from initializing the SDK again.
                if (!JDAdManagerHolder.sInit) {
                    JDAdManagerHolder.init(appId);
                }

                // acceptedSize must be two ints, width above 0 and height above 1. Otherwise, and
                // with no serverExtra, localExtra or activity, error "-1" is reported.
                if (localExtra != null && !localExtra.isEmpty()) {
                    // A value that is not an int[] throws ClassCastException; for example, {1080,
                    // 1920} passes the check below.
                    int[] acceptedSize = (int[]) localExtra.get("acceptedSize");
                    if (acceptedSize != null && acceptedSize.length == 2 && acceptedSize[0] > 0 && acceptedSize[1] > 1) {
                        loadTemplate((Activity) context, placeId, acceptedSize);
                        return;
                    }
                }
            }
        }
        if (mLoadListener != null){
            mLoadListener.onAdLoadError("-1","acceptedSize is error");
        }
    }

    private void loadTemplate(Activity activity, String placeId, int[] acceptedSize) {
        LogcatUtil.d("YdSDK-JD-Spread","loadTemplate");
        //开屏广告的宽高
        float Width = acceptedSize[0];
        float Height = acceptedSize[1];
        LogcatUtil.d("YdSDK","Width:" + Width + ", Height:" + Height);

        // Only the placement id and the size come from the caller; deep-link support, click area,
        // tolerate time and skip time are fixed here.
        JadPlacementParams jadParams = new JadPlacementParams.Builder()
                .setPlacementId(placeId)// 传入广告位id。
                .setSize(Width, Height)// 开屏尺寸
                .setSupportDeepLink(true)// true表示支持deeplink唤起
                    //广告点击区域：全屏可点击
                    .setSplashAdClickAreaType(JadPlacementParams.ClickAreaType.NORMAL.getType())
                .setTolerateTime(3.5F)
                    .setSkipTime(5)
                .build();

        splashAd = new JadSplash(activity, jadParams,new JadListener() {
            @Override
            public void onAdLoadSuccess() {
                LogcatUtil.d("YdSDK-JD-TO-Spread","onAdLoadSuccess");
                if (mLoadListener != null){
                    mLoadListener.onAdDataLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(int code, String msg) {
                LogcatUtil.d("YdSDK-JD-TO-Spread","onAdLoadFailed");
                // Failure clears readiness, so an earlier successful render is no longer reported
                // as ready.
                isAdReady = false;
                if (mLoadListener != null){
                    mLoadListener.onAdLoadError(String.valueOf(code),msg);
                }
            }

            @Override
            public void onAdRenderSuccess(View view) {
                LogcatUtil.d("YdSDK-JD-TO-Spread","onAdRenderSuccess");
                // 隐藏SDK自带的跳过按钮
                try {
                    // Expects the SDK view to be a ViewGroup whose first child is a ViewGroup
                    // holding the skip view, and hides the first JadRectangleSkipView it finds.
                    ViewGroup viewGroup = (ViewGroup) view;
                    ViewGroup viewGroup1 = (ViewGroup) viewGroup.getChildAt(0);
                    for (int i = 0; i < viewGroup1.getChildCount(); i++) {
                        View childAt = viewGroup1.getChildAt(i);
                        if (childAt instanceof JadRectangleSkipView) {
                            childAt.setVisibility(View.GONE);
                            break;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                adView = view;
                // Set before onAdCacheLoaded so that an isAdReady check made in response sees
                // true.
                isAdReady = true;
                if (mLoadListener != null){
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdRenderFailed(int code, String msg) {
                LogcatUtil.d("YdSDK-JD-TO-Spread","onAdRenderFailed");
                isAdReady = false;
                if (mLoadListener != null){
                    mLoadListener.onAdLoadError(String.valueOf(code),msg);
                }
            }

            @Override
            public void onAdClicked() {
                LogcatUtil.d("YdSDK-JD-TO-Spread","onAdClicked");
                if (mImpressionListener != null){
                    mImpressionListener.onSplashAdClicked();
                }
            }

            @Override
            public void onAdExposure() {
                LogcatUtil.d("YdSDK-JD-TO-Spread","onAdExposure");
                if (mImpressionListener != null){
                    mImpressionListener.onSplashAdShow();
                }
            }

            @Override
            public void onAdDismissed() {
                LogcatUtil.d("YdSDK-JD-TO-Spread","onAdDismissed");
                // Dismissal ends readiness, so the same view is not offered again.
                isAdReady = false;
                if (mImpressionListener != null){
                    mImpressionListener.onSplashAdDismiss();
                }
            }
        });
        splashAd.loadAd();
    }

    @Override
    public void destory() {
        LogcatUtil.d("YdSDK-JD-TO-Spread","destory");
        // Only the SDK object is released; adView and isAdReady keep their values.
        if (splashAd != null)
            splashAd.destroy();
        splashAd = null;
    }

    @Override
    public String getNetworkPlacementId() {
        return placeId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return "1.2.4";
    }

    @Override
    public String getNetworkName() {
        return "Jad";
    }

    @Override
    public boolean isAdReady() {
        // Returns the flag alone and does not check whether splashAd or adView is null.
        return isAdReady;
    }
}
