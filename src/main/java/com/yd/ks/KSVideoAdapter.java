/*
 * Adapts the KsAdSDK reward-video API to the base video adapter. load registers the class only
 * when the SDK is on the classpath, handle initialises the SDK and requests one ad, and
 * showRewardVideo plays the cached ad and forwards its events to listener. The loaded ad lives in
 * mRewardVideoAd: handle clears it, the load callback fills it and destroy drops it. Failures on
 * the load and show paths go through disposeError, which reports them and calls onFailed only
 * while isTimeout is false; a result arriving after the timeout is only logged.
 */
package com.yd.ks;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.EcpmUtils;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.ks.config.KSAdManagerHolder;

import java.util.List;

public class KSVideoAdapter extends AdViewVideoAdapter {

    /**
     * Joined to the prefix literal to form the registry key, so this adapter registers under a key
     * ending in 5.
     */
    private static int networkType() {
        return 5;
    }

    /**
     * Ad kept between handle's load callback and showRewardVideo; null means nothing is ready to
     * show.
     */
    private KsRewardVideoAd mRewardVideoAd;
    /**
     * Registers this adapter only when the SDK's reward-video class can be loaded; otherwise the
     * ClassNotFoundException is logged and the adapter stays unregistered.
     */
    public static void load(AdViewAdRegistry adViewConfiguration) {
        try {
            Class.forName("com.kwad.sdk.api.KsRewardVideoAd");
            adViewConfiguration.registerClass("快手_" + networkType(), KSVideoAdapter.class); //注册当前AdapterClass
        } catch (ClassNotFoundException e) {
            LogcatUtil.d("YdSDK-KS-Video", "注册失败：" + e.getMessage());
        }
    }

    @Override
    protected void disposeError(YdError ydError) {
        LogcatUtil.e("YdSDK-KS-Video", "disposeError: " + new YdError(ydError.getCode(), ydError.getMsg()));
        // The error code is prefixed with "211" as text, so an SDK code of -1 is reported as
        // "211-1".
        ReportHelper.getInstance().reportError(key, uuid, ration, "211" + ydError.getCode(), ydError.getMsg());
        // After the timeout the caller has already moved on, so the error is only logged; before
        // it, onFailed hands control back to the base adapter.
        if (isTimeout) {
            LogcatUtil.d("YdSDK-KS-Video", "disposeError 报错，已超时");
        } else {
            LogcatUtil.d("YdSDK-KS-Video", "disposeError 报错，未超时，走打底");
            onFailed();
        }
    }

    @Override
    public void handle() {
        // Readiness is decided by the base class; nothing is requested or reported when the config
        // is not ready.
        if (!isConfigDataReady()) {
            return;
        }

        Activity activity = getActivity();
        Context context = activity == null ? null : activity.getApplicationContext();
        // A missing activity or application context fails the request through disposeError before
        // the SDK is touched.
        if (context == null) {
            disposeError(new YdError(-1, "KsRewardVideoAd context is null"));
            return;
        }
        // The SDK is initialised with the app id before getLoadManager is used below.
        KSAdManagerHolder.init(context, adPlace.appId);

        // Drops any ad from an earlier request so showRewardVideo cannot play a stale one while
        // this load is pending.
        mRewardVideoAd = null;
        long adPlaceId;
        try {
            adPlaceId = Long.parseLong(adPlace.adPlaceId);
        } catch (NumberFormatException e) {
            // A non-numeric id still sends a request, using placement 0, instead of aborting.
            adPlaceId = 0l;
            LogcatUtil.e("YdSDK-KS-Video", "广告位ID解析异常：" + adPlace.adPlaceId);
        }
        // The request is reported before loading, so every attempt is counted whatever its
        // outcome.
        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
        KsScene scene = new KsScene.Builder(adPlaceId).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                disposeError(new YdError(code, "loadRewardVideoAd，onError，" + msg));
            }

            @Override
            public void onRequestResult(int adNumber) {

            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> adList) {
                LogcatUtil.d("YdSDK-KS-Video", "loadRewardVideoAd，onRewardVideoAdLoad，adList.size: " + (adList != null ? adList.size() : 0));
                // Only the first ad of the list is kept; a null or empty list sets nothing and
                // reports neither success nor failure.
                if (adList != null && adList.size() > 0) {
                    mRewardVideoAd = adList.get(0);
                    // A result after the timeout is still stored in the field but is not announced
                    // to the caller.
                    if (isTimeout) {
                        LogcatUtil.d("YdSDK-KS-Video", "onRewardVideoAdLoad 已超时");
                    } else {
                        LogcatUtil.d("YdSDK-KS-Video", "onRewardVideoAdLoad");
                        onYdAdResultReturn();
                        onYdAdSuccess();
                        ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                    }
                }
            }
        });
        LogcatUtil.d("YdSDK-KS-Video", "load");
    }

    @Override
    public void showRewardVideo() {
        super.showRewardVideo();
        if (isTimeout) {
            return;
        }
        // Both a missing ad and one the SDK reports as not enabled end in disposeError with code
        // 400.
        if (mRewardVideoAd != null && mRewardVideoAd.isAdEnable()) {
            mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    LogcatUtil.d("YdSDK-KS-Video", "onAdClicked");
                    ReportHelper.getInstance().reportClick(key, uuid, ration);
                    onYdAdClick("");
                }

                @Override
                public void onPageDismiss() {
                    LogcatUtil.d("YdSDK-KS-Video", "onPageDismiss");
                    if (null != listener) {
                        listener.onAdClose();
                    }
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    LogcatUtil.d("YdSDK-KS-Video", "onVideoPlayError: " + code + ", extra: " + extra);
                    // Play errors after the timeout are only logged.
                    if (!isTimeout) {
                        disposeError(new YdError(code, "extra: " + extra));
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    LogcatUtil.d("YdSDK-KS-Video", "onVideoPlayEnd");
                    if (null != listener) {
                        listener.onVideoCompleted();
                    }
                }

                public void onVideoSkipToEnd(long l) {
                }

                @Override
                public void onVideoPlayStart() {
                    LogcatUtil.d("YdSDK-KS-Video", "onVideoPlayStart");
                    // Valid exposure is reported when playback starts, not when the ad is loaded.
                    ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                    if (null != listener) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void onRewardVerify() {
                    LogcatUtil.d("YdSDK-KS-Video", "onRewardVerify");
                    if (null != listener) {
                        // The reward callback receives a value computed by EcpmUtils from
                        // adPlace.ext1.
                        listener.onVideoReward(EcpmUtils.calculateECPM(adPlace.ext1));
                    }
                }
            });
            // Sound is enabled exactly when isMute is false.
            KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder().videoSoundEnable(!isMute).build();
            mRewardVideoAd.showRewardVideoAd(activityRef.get(), videoPlayConfig);
            // isVideoReady is cleared once playback has been requested.
            isVideoReady = false;
        } else {
            disposeError(new YdError(400, "暂无可用激励视频广告，请等待缓存加载或者重新刷新"));
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // After this, showRewardVideo fails with code 400 until handle loads a new ad.
        mRewardVideoAd = null;
    }
}
