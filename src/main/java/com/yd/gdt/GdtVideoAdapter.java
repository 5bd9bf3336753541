/*
 * Adapts a reward video SDK to `AdViewVideoAdapter`. `handle` initialises the SDK, builds a
 * `RewardVideoAD` with this class as its listener and starts loading. `onADLoad` signals success
 * unless the request has timed out, and display happens later in `showRewardVideo`. That method
 * shows the ad only if it has loaded, has not been shown and is not within one second of expiry.
 * The remaining callbacks map to reports and listener calls, while SDK errors pass through
 * `disposeError`.
 */
package com.yd.gdt;

import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.EcpmUtils;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.gdt.config.GDTManagerHolder;

import java.util.Map;

public class GdtVideoAdapter extends AdViewVideoAdapter implements RewardVideoADListener {

    /**
     * Stays null until `handle` runs with ready config; `showRewardVideo` reports a failure while
     * it is null.
     */
    private RewardVideoAD rewardVideoAD;

    private static int networkType() {
        // Registry key suffix, so the key is the prefix followed by "_5".
        return 5;
    }

    public static void load(AdViewAdRegistry registry) {
        try {
            Class<RewardVideoAD> clazz = (Class<RewardVideoAD>) Class.forName("com.qq.e.ads.rewardvideo.RewardVideoAD");
            if (clazz != null)
                registry.registerClass("广点通_" + networkType(), GdtVideoAdapter.class);
        } catch (ClassNotFoundException e) {
            LogcatUtil.d("YdSDK-GDT-Video", "注册失败：" + e.getMessage());
        }

    }

    @Override
    public void handle() {
        if (isConfigDataReady()) {
            ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
            GDTManagerHolder.init(activityRef.get(), adPlace.appId);
            // The last argument is the inverse of `isMute`.
            rewardVideoAD = new RewardVideoAD(activityRef.get(), adPlace.adPlaceId, this, !isMute);
            rewardVideoAD.loadAD();
            LogcatUtil.d("YdSDK-GDT-Video", "load");
        }
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-GDT-Video", "disposeError: " + new YdError(error.getCode(), error.getMsg()));
        ReportHelper.getInstance().reportError(key, uuid, ration, "201" + error.getCode(), error.getMsg());
        // After a timeout, the error is only reported and `onFailed` is not called.
        if (isTimeout) {
            LogcatUtil.d("YdSDK-GDT-Video", "disposeError 报错，已超时");
            return;
        }
        // Both branches end in `onFailed`; code 5002 differs only in the log line.
        if (5002 == error.getCode()) {
            LogcatUtil.d("YdSDK-GDT-Video", "disposeError 报错，视频素材下载错误，直接回调奖励");
            onFailed();
        } else {
            LogcatUtil.d("YdSDK-GDT-Video", "disposeError 报错，未超时，走打底");
            onFailed();
        }
    }

    @Override
    public void onADLoad() {
        LogcatUtil.d("YdSDK-GDT-Video", "onADLoad");
        // A load that completes after the timeout is ignored.
        if (isTimeout) {
            return;
        }
        onYdAdSuccess();
    }

    @Override
    public void onVideoCached() {
        LogcatUtil.d("YdSDK-GDT-Video", "onVideoCached");
    }

    @Override
    public void onADShow() {
        ReportHelper.getInstance().reportDisplay(key, uuid, ration);
        if (listener != null) {
            listener.onAdShow();
        }
        LogcatUtil.d("YdSDK-GDT-Video", "onADShow");
    }

    @Override
    public void onADExpose() {
        LogcatUtil.d("YdSDK-GDT-Video", "onADExpose");
    }

    @Override
    public void onReward(Map<String, Object> map) {
        LogcatUtil.d("YdSDK-GDT-Video", "onReward");
        // Valid exposure is reported at reward time; `onADExpose` only logs.
        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
        if (listener != null) {
            // The eCPM passed with the reward is computed from `adPlace.ext1`.
            double adEcpm = EcpmUtils.calculateECPM(adPlace.ext1);
            listener.onVideoReward(adEcpm);
        }
    }

    @Override
    public void onADClick() {
        LogcatUtil.d("YdSDK-GDT-Video", "onADClick");
        onYdAdClick("");
        ReportHelper.getInstance().reportClick(key, uuid, ration);
    }

    @Override
    public void onVideoComplete() {
        LogcatUtil.d("YdSDK-GDT-Video", "onVideoComplete");
        if (listener != null) {
            listener.onVideoCompleted();
        }
    }

    @Override
    public void onADClose() {
        LogcatUtil.d("YdSDK-GDT-Video", "onADClose");
        if (listener != null) {
            listener.onAdClose();
        }
    }

    @Override
    public void onError(AdError adError) {
        disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void showRewardVideo() {
        super.showRewardVideo();
        LogcatUtil.d("YdSDK-GDT-Video", "showRewardVideo");
        if (rewardVideoAD != null) {
            // `hasShown` blocks a second display of the same loaded ad.
            if (!rewardVideoAD.hasShown()) {
                long delta = 1000;//过期时间前留出的缓冲，单位ms
                // Expiry is brought forward by `delta`. For example, with now at 10,000 ms and
                // expiry at 10,800, 11,000 ≥ 10,800 counts as expired; with expiry at 12,000, the
                // ad is shown.
                boolean isExpired = (SystemClock.elapsedRealtime() + delta) >= rewardVideoAD.getExpireTimestamp();
                if (!isExpired) {
                    rewardVideoAD.showAD();
                } else if (listener != null) {
                    listener.onAdFailed(new YdError("激励视频广告已过期，请再次请求广告后进行广告展示！"));
                }
            } else if (listener != null) {
                listener.onAdFailed(new YdError("此条广告已经展示过，请再次请求广告后进行广告展示！"));
            }
        } else if (listener != null) {
            listener.onAdFailed(new YdError("成功加载广告后再进行广告展示！"));
        }
    }
}
