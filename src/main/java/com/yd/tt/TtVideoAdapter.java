/*
 * Adapts the TT reward-video SDK to the AdViewVideoAdapter contract, using the key, uuid, ration,
 * listener and timeout state inherited from that base class. load registers the class only when
 * the SDK's reward-video class can be found. handle initializes the SDK through TTAdManagerHolder,
 * builds an AdSlot and starts an asynchronous request. Its load callback stores the ad and
 * attaches interaction and download listeners, and its cached callback signals success.
 * showRewardVideo later runs showAd on the main thread, which consumes the stored ad once, while
 * every error goes through disposeError.
 */
package com.yd.tt;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.EcpmUtils;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.config.TTAdManagerHolder;

public class TtVideoAdapter extends AdViewVideoAdapter {
    /**
     * Set to true by the first download-active callback and set back to false by an idle callback.
     */
    private boolean  mHasShowDownloadActive = false;
    /**
     * Holds the ad from onRewardVideoAdLoad until showAd or destroy clears it; while it is null
     * there is nothing to show.
     */
    private TTRewardVideoAd mttRewardVideoAd = null;

    /**
     * Suffix for the registry key, so load registers under "头条_5".
     */
    private static int networkType(){
        return 5;
    }

    /**
     * Looks the SDK class up by name so a missing SDK only produces a log line; on
     * ClassNotFoundException nothing is registered.
     */
    public static void load(AdViewAdRegistry registry){

        LogcatUtil.d("YdSDK-TT-Video","load");
        try {
            Class<?> aClass = Class.forName("com.bytedance.sdk.openadsdk.TTRewardVideoAd");
            if(aClass!=null){
                registry.registerClass("头条_" + networkType(), TtVideoAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            LogcatUtil.d("YdSDK-TT-Video",  "注册失败："+e.getMessage());
        }
    }

    /**
     * The SDK code is reported with "202" in front, so code 40001 is reported as "20240001".
     * onFailed runs only before the timeout, so an error after the timeout is reported and logged
     * but starts no fallback.
     */
    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-TT-Video", "disposeError: " + new YdError(error.getCode(), error.getMsg()));
        ReportHelper.getInstance().reportError(key, uuid, ration, "202"+error.getCode(), error.getMsg());
        if(isTimeout) {
            LogcatUtil.d("YdSDK-TT-Video",  "disposeError 报错，已超时");
        } else {
            LogcatUtil.d("YdSDK-TT-Video",  "disposeError 报错，未超时，走打底");
            onFailed();
        }
    }

    /**
     * Each call makes one request: it returns quietly if config is not ready, then reports the
     * request before initializing. Results arrive later through the SDK callbacks, not through the
     * return.
     */
    @Override
    public void handle() {
        if (!isConfigDataReady()) {
            return;
        }
        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
        YdError error = null;
        // The activity behind activityRef must still be present here. init returns false when no
        // app id is known or the id has changed, and that case goes straight to disposeError.
        boolean init = TTAdManagerHolder.newInstance().init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId);
        if(!init){
            error = new YdError("TtVideoAdapter not init.");
            disposeError(error);
            return;
        }
        // get returns null while the holder's init flag is unset, so this check can fail even
        // though init returned true.
        TTAdManager mTTAdManager = TTAdManagerHolder.get();
        if(mTTAdManager == null){
            error = new YdError("tt_ad is not initialize");
            disposeError(error);
            return;
        }
        TTAdNative mTTAdNative = mTTAdManager.createAdNative(activityRef.get());

        AdSlot adSlot ;
        // Express slots also pass the screen size converted to dp as the accepted view size; both
        // slot variants otherwise share the same builder settings.
        if (isExpress) {
            int widthDp = DeviceUtil.px2dip(DeviceUtil.getMobileWidth());
            int heightDp = DeviceUtil.px2dip(DeviceUtil.getMobileHeight());
            LogcatUtil.d("YdSDK-TT-Video", "widthDp: " + widthDp + ", heightDp: " + heightDp);
            adSlot = new AdSlot.Builder().setCodeId(adPlace.adPlaceId).setSupportDeepLink(true)
                    .setAdCount(adCount).setExpressViewAcceptedSize(widthDp, heightDp)
                    .setOrientation(1).build();
        } else {
            adSlot = new AdSlot.Builder().setCodeId(adPlace.adPlaceId).setSupportDeepLink(true)
                    .setAdCount(adCount).setOrientation(1).build();
        }
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                disposeError(new YdError(i, s));
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                LogcatUtil.d("YdSDK-TT-Video",  "onRewardVideoAdLoad");
                // An ad that arrives after the timeout is not stored, so a later showAd on it
                // reports onAdFailed.
                if (!isTimeout) {
                    mttRewardVideoAd = ttRewardVideoAd;
                    mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            LogcatUtil.d("YdSDK-TT-Video",  "onAdShow");
                            // The display is reported before the outer listener hears of it, and a
                            // missing listener only skips the forward.
                            ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                            if (listener != null) {
                                listener.onAdShow();
                            }
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            LogcatUtil.d("YdSDK-TT-Video",  "onAdVideoBarClick");
                            // The click reaches onYdAdClick with an empty string before the click
                            // report is sent.
                            onYdAdClick("");
                            ReportHelper.getInstance().reportClick(key, uuid, ration);
                        }

                        @Override
                        public void onAdClose() {
                            LogcatUtil.d("YdSDK-TT-Video",  "onAdClose");
                            if (listener != null) {
                                listener.onAdClose();
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            LogcatUtil.d("YdSDK-TT-Video",  "onVideoComplete");
                            if (listener != null) {
                                listener.onVideoCompleted();
                            }
                        }

                        @Override
                        public void onVideoError() {
                            LogcatUtil.d("YdSDK-TT-Video",  "onVideoError");
                            // A playback error takes the same path as a load error, so before the
                            // timeout it can also trigger onFailed.
                            disposeError(new YdError("获取广告失败-TT"));
                        }

                        // On a verify callback this reports a valid exposure and passes an
                        // eCPM derived from adPlace.ext1. This happens only when the verify flag b
                        // is true.
                        @Override
                        public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                            LogcatUtil.d("YdSDK-TT-Video",  "onRewardVerify");
                            if (!b) {
                                return;
                            }
                            ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                            if (listener != null) {
                                listener.onVideoReward(EcpmUtils.calculateECPM(adPlace.ext1));
                            }
                        }

                        @Override
                        public void onSkippedVideo() {
                            LogcatUtil.d("YdSDK-TT-Video",  "onSkippedVideo");
                        }
                    });
                    mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            LogcatUtil.d("YdSDK-TT-Video",  "onIdle");
                            mHasShowDownloadActive = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            LogcatUtil.d("YdSDK-TT-Video",  "onDownloadActive");
                            if (!mHasShowDownloadActive) {
                                mHasShowDownloadActive = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            LogcatUtil.d("YdSDK-TT-Video",  "onDownloadPaused");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            LogcatUtil.d("YdSDK-TT-Video",  "onDownloadFailed");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            LogcatUtil.d("YdSDK-TT-Video",  "onDownloadFinished");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            LogcatUtil.d("YdSDK-TT-Video",  "onInstalled");
                        }
                    });
                }
            }

            @Override
            public void onRewardVideoCached() {
                LogcatUtil.d("YdSDK-TT-Video",  "onRewardVideoCached");
                // Success is signalled from the cached callback, not the load callback, and is
                // skipped after the timeout.
                if (!isTimeout) {
                    onYdAdSuccess();
                }
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
            }
        });

        LogcatUtil.d("YdSDK-TT-Video",  "load");
    }

    /**
     * showAd runs on the main thread. From any other thread it is posted to the main looper, so
     * this method returns before the ad is shown.
     */
    @Override
    public void showRewardVideo() {
        LogcatUtil.d("YdSDK-TT-Video", "show video, thread:" + Thread.currentThread().getName());
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showAd();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showAd();
                }
            });
        }
    }

    /**
     * Showing is one-shot: the ad and isVideoReady are cleared right after showRewardVideoAd, so a
     * second call finds no ad and reports onAdFailed. A missing activity also ends in onAdFailed.
     */
    private void showAd() {
        Activity activity = getActivity();
        if (mttRewardVideoAd != null && activity != null) {
            mttRewardVideoAd.showRewardVideoAd(activity);
            isVideoReady = false;
            mttRewardVideoAd = null;
        } else {
            if (listener != null) {
                listener.onAdFailed(new YdError("rewardvideo show error"));
            }
        }
    }

    @Override
    public void destroy() {
        // After this, showAd finds no ad and reports failure.
        mttRewardVideoAd = null;
    }
}
