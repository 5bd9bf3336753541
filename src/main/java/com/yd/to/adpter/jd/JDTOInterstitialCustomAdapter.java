/*
 * Bridges a mediation framework's custom interstitial slot to the Jad SDK's JadInterstitial.
 * loadCustomNetworkAd reads appId and placeId from serverExtra and a positive width and height
 * from localExtra, initializes the SDK holder, and then loadTemplate builds the placement and
 * starts loading; if any input is missing it reports a load error instead. SDK callbacks go to
 * mLoadListener for load events and to mImpressListener for show events. isIntersReady is set on
 * render success and cleared by show or destory, and it drives isAdReady, so a load must come
 * before show does anything.
 */
package com.yd.to.adpter.jd;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.interstitial.JadInterstitial;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.yd.config.utils.LogcatUtil;
import com.yd.jd.config.JDAdManagerHolder;

import java.util.Map;

/**
 * @Des - 京东广告插屏
 */

public class JDTOInterstitialCustomAdapter extends CustomInterstitialAdapter {
    /**
     * Created anew by each loadTemplate call; after destory nulls it, isAdReady returns false and
     * show does nothing.
     */
    private JadInterstitial mJadInterstitial;
    private String placeId;
    /**
     * Becomes true only on render success; a data load success alone leaves it false.
     */
    protected boolean isIntersReady;

    @Override
    public void show(Activity activity) {
        LogcatUtil.d("YdSDK-JD-TO-Interstitial","show");
        // On API 17 and above isDestroyed is checked, and older devices fall back to isFinishing
        // because isDestroyed does not exist there; with a null or dead activity, show silently
        // does nothing.
        if (activity != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !activity.isDestroyed() : !activity.isFinishing())) {
            if (mJadInterstitial != null){
                mJadInterstitial.showInterstitialAd(activity);
                // Clearing the flag after handing off to the SDK makes isAdReady false, so the
                // same ad is not reported as ready again.
                isIntersReady = false;
            }
        }
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        LogcatUtil.d("YdSDK-JD-TO-Interstitial","loadCustomNetworkAd");
        if (serverExtra != null && !serverExtra.isEmpty()) {
            // Both casts expect String values; any other type throws ClassCastException.
            String appId = (String) serverExtra.get("appId");
            placeId = (String) serverExtra.get("placeId");
            if (context instanceof Activity) {
                JDAdManagerHolder.init(appId);
                if (localExtra != null && !localExtra.isEmpty()) {
                    // A missing or non-Integer value becomes 0 and fails the check below; for
                    // example, width 1080 and height 1920 load, while width 1080 with no height
                    // falls through to the error.
                    int width = localExtra.get("width") instanceof Integer ? (int) localExtra.get("width") : 0;
                    int height = localExtra.get("height") instanceof Integer ? (int) localExtra.get("height") : 0;
                    if (width > 0 && height > 0) {
                        loadTemplate((Activity) context, placeId,width,height);
                        return;
                    }
                }
            }
        }
        // Reached when serverExtra or localExtra is null or empty, when the context is not an
        // Activity, or when either dimension is not positive; the error code is empty.
        if (mLoadListener != null) {
            mLoadListener.onAdLoadError("", "invalid load parameters");
        }
    }

    private void loadTemplate(Activity activity, String placeId, int width, int height) {
        LogcatUtil.d("YdSDK-JD-TO-Interstitial","loadTemplate");
        JadPlacementParams jadParam = new JadPlacementParams.Builder()
                // 传入广告位id。
                .setPlacementId(placeId)
                // 设置广告在屏幕中显示的尺寸
                .setSize(width, height)
                .build();
        // The SDK receives the listener at construction, so every result below arrives through
        // these callbacks. Each callback null-checks its framework listener because one may not be
        // set.
        mJadInterstitial = new JadInterstitial(activity, jadParam,new JadListener() {
            @Override
            public void onAdLoadSuccess() {
                LogcatUtil.d("YdSDK-JD-TO-Interstitial","onAdLoadSuccess");
                if (mLoadListener != null){
                    // Signals only that the data arrived; readiness waits for onAdRenderSuccess.
                    mLoadListener.onAdDataLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(int code, String msg) {
                LogcatUtil.d("YdSDK-JD-TO-Interstitial","onAdLoadFailed: code:" + code + "msg:" + (TextUtils.isEmpty(msg) ? "null":msg));
                if (mLoadListener != null){
                    mLoadListener.onAdLoadError(String.valueOf(code),msg);
                }
            }

            @Override
            public void onAdRenderSuccess(View view) {
                LogcatUtil.d("YdSDK-JD-TO-Interstitial","onAdRenderSuccess");
                // Set before onAdCacheLoaded so that an isAdReady check made in response already
                // sees true.
                isIntersReady = true;
                if (mLoadListener != null){
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdRenderFailed(int code, String msg) {
                LogcatUtil.d("YdSDK-JD-TO-Interstitial","onAdRenderFailed: code:" + code + "msg:" + (TextUtils.isEmpty(msg) ? "null":msg));
                // A render failure is reported to both listeners, and each acts only if it has
                // been set.
                if (mLoadListener != null){
                    mLoadListener.onAdLoadError(String.valueOf(code),msg);
                }
                if (mImpressListener != null){
                    mImpressListener.onInterstitialAdVideoError(String.valueOf(code),msg);
                }
            }

            @Override
            public void onAdClicked() {
                LogcatUtil.d("YdSDK-JD-TO-Interstitial","onAdClicked");
                if (mImpressListener != null){
                    mImpressListener.onInterstitialAdClicked();
                }
            }

            @Override
            public void onAdExposure() {
                LogcatUtil.d("YdSDK-JD-TO-Interstitial","onAdExposure");
                if (mImpressListener != null){
                    mImpressListener.onInterstitialAdShow();
                }
            }

            @Override
            public void onAdDismissed() {
                LogcatUtil.d("YdSDK-JD-TO-Interstitial","onAdDismissed");
                if (mImpressListener != null){
                    mImpressListener.onInterstitialAdClose();
                }
            }
        });
        mJadInterstitial.loadAd();
    }

    @Override
    public void destory() {
        LogcatUtil.d("YdSDK-JD-TO-Interstitial","destory");
        isIntersReady = false;
        mJadInterstitial = null;
    }

    @Override
    public String getNetworkPlacementId() {
        // Null until a load has read serverExtra.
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
        // Needs both a live instance and a completed render.
        return mJadInterstitial == null ? false:isIntersReady;
    }
}
