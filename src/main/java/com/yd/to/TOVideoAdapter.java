/*
 * Loads an ATRewardVideoAd reward video for the AdViewVideoAdapter base and shows it on request.
 * handle checks config, requires a live activity, initialises the SDK holder, reports the request,
 * then sets a listener and calls load. The listener reports load success through onYdAdSuccess
 * unless the base has timed out. It routes load and play failures to disposeError and forwards
 * show, completion, close, click and reward events to the base's listener alongside ReportHelper
 * reports. showRewardVideo shows the loaded ad and then drops it, so each load supports one show.
 */
package com.yd.to;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.EcpmUtils;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.to.config.TOAdManagerHolder;

public class TOVideoAdapter extends AdViewVideoAdapter {
    private static final String TAG = "YdSDK-TO-Video";
    private ATRewardVideoAd mRewardVideoAd;

    private static int networkType() {
        return 5;
    }

    public static void load(AdViewAdRegistry registry) {
        try {
            // The returned Class is not kept; registration under "TopOn_5" happens only if forName
            // does not throw.
            Class.forName("com.anythink.rewardvideo.api.ATRewardVideoAd");
            registry.registerClass("TopOn_" + networkType(), TOVideoAdapter.class);
        } catch (ClassNotFoundException e) {
            LogcatUtil.d(TAG, "注册失败：" + e.getMessage());
        }
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e(TAG, "disposeError: " + new YdError(error.getCode(), error.getMsg()));
        ReportHelper.getInstance()
                .reportError(
                        key,
                        uuid,
                        ration,
                        "113" + error.getCode(),
                        error.getMsg());
        // isTimeout from the base decides the path: once it is set, errors are only logged and
        // reported; otherwise onFailed runs.
        if (isTimeout) {
            LogcatUtil.d(TAG, "disposeError 报错，已超时");
        } else {
            LogcatUtil.d(TAG, "disposeError 报错，未超时，走打底");
            onFailed();
        }
    }

    @Override
    public void handle() {
        if (isConfigDataReady()) {
            // A cleared activityRef yields null, and the request then fails with code -1 before
            // init or any request report.
            Activity activity = activityRef.get();
            Context context = null;
            if (activity != null) {
                context = activity.getApplicationContext();
            }
            if (context == null) {
                disposeError(new YdError(-1,
                        "TORewardVideoAd context is null"));
                return;
            }
            TOAdManagerHolder.init(context, adPlace.appId, adPlace.apiKey);
            //上报已经请求广告
            ReportHelper.getInstance().reportRequest(this.key, this.uuid, this.ration, 1);
            // The ad is built with the activity itself, while the SDK holder was initialised with
            // its application context.
            mRewardVideoAd = new ATRewardVideoAd(activity, adPlace.adPlaceId);
            mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    LogcatUtil.d(TAG, "onRewardedVideoAdLoaded");
                    // A load that arrives after the base's timeout is logged but does not report
                    // success.
                    if (!isTimeout) {
                        onYdAdSuccess();
                    }
                }

                @Override
                public void onRewardedVideoAdFailed(AdError error) {
                    LogcatUtil.d(TAG, "onRewardedVideoAdFailed:" + error.toString());
                    disposeError(new YdError(error.toString()));
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                    LogcatUtil.d(TAG, "onRewardedVideoAdPlayStart");
                    //上报SDK展示了
                    ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                    LogcatUtil.d(TAG, "onRewardedVideoAdPlayEnd");
                    if (listener != null) {
                        listener.onVideoCompleted();
                    }
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo entity) {
                    LogcatUtil.d(TAG, "onRewardedVideoAdPlayFailed:" + error.toString());
                    // A play failure takes the same disposeError path as a load failure, including
                    // the isTimeout check.
                    disposeError(new YdError(error.toString()));
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo entity) {
                    LogcatUtil.d(TAG, "onRewardedVideoAdClosed");
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                    LogcatUtil.d(TAG, "onRewardedVideoAdPlayClicked");
                    //上报点击
                    ReportHelper.getInstance().reportClick(key, uuid, ration);
                    if (listener != null) {
                        listener.onAdClick("");
                    }
                }

                @Override
                public void onReward(ATAdInfo entity) {
                    LogcatUtil.d(TAG, "onReward");
                    //上报有效曝光
                    ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                    if (listener != null) {
                        // The reward value comes from EcpmUtils.calculateECPM, given adPlace.ext1
                        // and the ecpm of the shown ad.
                        listener.onVideoReward(EcpmUtils.calculateECPM(adPlace.ext1, entity.getEcpm()));
                    }
                }
            });
            mRewardVideoAd.load();
        }
    }

    @Override
    public void showRewardVideo() {
        LogcatUtil.d(TAG, "showRewardVideo");
        // The base method runs first; the ad is then shown only if both it and the activity exist.
        super.showRewardVideo();
        Activity activity = getActivity();
        if (mRewardVideoAd != null && activity != null) {
            mRewardVideoAd.show(activity);
            isVideoReady = false;
            // The reference is dropped after one show, so a second call without a new handle sends
            // "rewardvideo show error" to the listener.
            mRewardVideoAd = null;
            return;
        }
        if (listener != null) {
            listener.onAdFailed(new YdError("rewardvideo show error"));
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Drops the ad reference after the base has been destroyed.
        mRewardVideoAd = null;
    }
}
