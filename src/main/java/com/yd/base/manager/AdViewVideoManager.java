/*
 * Loads and shows a rewarded video ad for a key, relays its lifecycle events to the caller, and
 * sends a one-time end report when a check listener is given. requestAd stores the options, wraps
 * the caller's listener, starts a timeout on the calling thread, then posts the config fetch to
 * the main thread. The config selects server-to-server infos, a weighted advertiser ration, or a
 * plain server-to-server request, and the resulting adapter is what isReady and show consult. show
 * must come after requestAd and a ready adapter; otherwise it reports a failure through the
 * wrapped listener. The inherited isResultReturn flag lets the timeout tell a result that arrived
 * from none.
 */
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.interfaces.AdViewVideoCheckListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.base.rest.ConfigHelper;
import com.yd.base.rest.ReportHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.Base64Utils;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AdViewVideoManager extends AdViewManager {
    /**
     * Wrapper built in setVideoListener; show and the config failure path report through it, so
     * their errors are logged and mark a result.
     */
    private AdViewVideoListener videoListener;
    /**
     * When null, no reward check callback is made and no end report is sent.
     */
    private AdViewVideoCheckListener checkListener;
    /**
     * Per-uuid flag for an end report that is in flight or has succeeded. It is removed on error,
     * so a later call can report again.
     */
    private HashMap<String, Boolean> reportedEnds;
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;
    private boolean mute = false;
    // API
    public boolean isExpress;
    /**
     * Always at least 1 once requestAd has run.
     */
    public int adCount;

    /**
     * Both completion and reward call this, so whichever comes first sends the end report and the
     * second finds the flag set and skips it. On a report error the flag is removed and the check
     * listener is told, letting the next completion or reward report again.
     */
    private void reportVideoEndOnce() {
        if (checkListener != null) {
            if (reportedEnds == null) {
                reportedEnds = new HashMap<>();
            }
            // Seeding false on first sight of a uuid keeps the unboxing below from failing on a
            // missing entry.
            if (reportedEnds.get(uuid) == null) {
                reportedEnds.put(uuid, false);
            }
            if (!reportedEnds.get(uuid)) {
                // The flag is set before the request goes out, so a second callback arriving
                // before the response does not send a duplicate.
                reportedEnds.put(uuid, true);
                ReportHelper.getInstance().reportVideoEnd(key, uuid, new HttpCallbackStringListener() {
                    @Override
                    public void onError(Exception e) {
                        if (reportedEnds != null) {
                            reportedEnds.remove(uuid);
                        }
                        if (checkListener != null) {
                            checkListener.onAdFailed(new YdError(e.getMessage()));
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (reportedEnds != null) {
                            reportedEnds.put(uuid, true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Wraps the caller's listener so every event is logged and a null caller listener is
     * tolerated, then registers it with the "_video" suffix that requestFrom also uses. Only
     * prepared and failure events mark isResultReturn, which the timeout reads.
     */
    private void setVideoListener(final AdViewVideoListener listener) {
        videoListener = new AdViewVideoListener() {
            @Override
            public void onVideoPrepared() {
                LogcatUtil.d("YdSDK-Video", "onVideoPrepared");
                if (checkListener != null) {
                    // The reward check value is an md5 derived from the uuid of the current config
                    // response.
                    String customData = Base64Utils.md5(uuid, "");
                    checkListener.onVideoCheckReward(customData);
                }
                // Being prepared counts as the result for the timeout; show and click events do
                // not.
                isResultReturn = true;
                if (listener != null) {
                    listener.onVideoPrepared();
                }
            }

            @Override
            public void onAdShow() {
                LogcatUtil.d("YdSDK-Video", "onAdShow");
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onVideoCompleted() {
                LogcatUtil.d("YdSDK-Video", "onVideoCompleted");
                // The end report is deduplicated in reportVideoEndOnce, so calling it from both
                // completion and reward is intended to send it once.
                reportVideoEndOnce();
                if (listener != null) {
                    listener.onVideoCompleted();
                }
            }

            @Override
            public void onVideoReward(double rewardAmount) {
                LogcatUtil.d("YdSDK-Video", "onVideoReward:" + rewardAmount);
                reportVideoEndOnce();
                if (listener != null) {
                    listener.onVideoReward(rewardAmount);
                }
            }

            @Override
            public void onSkipVideo() {
                LogcatUtil.d("YdSDK-Video", "onSkipVideo");
                if (listener != null) {
                    listener.onSkipVideo();
                }
            }

            @Override
            public void onAdClick(String key) {
                LogcatUtil.d("YdSDK-Video", "onAdClick");
                if (listener != null) {
                    listener.onAdClick(key);
                }
            }

            @Override
            public void onAdClose() {
                LogcatUtil.d("YdSDK-Video", "onAdClose");
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onAdFailed(YdError resultCode) {
                LogcatUtil.d("YdSDK-Video", "onAdFailed: " + resultCode);
                isResultReturn = true;
                if (listener != null) {
                    listener.onAdFailed(resultCode);
                }
            }
        };
        setAdListener(key, "_video", videoListener);
    }

    /**
     * Cancels the timeout and also any config fetch still queued on the main handler, so an old
     * request cannot start after a new one.
     */
    private void releaseTimers() {
        cancelTimeout();
        if (mainScreenRunnable != null) {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(mainScreenRunnable);
                mainHandler = null;
            }
            mainScreenRunnable = null;
        }
    }

    private void cancelTimeout() {
        if (timeoutRunnable != null) {
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler = null;
            }
            timeoutRunnable = null;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        releaseTimers();
    }

    /**
     * Returns the mute option stored by the last requestAd.
     */
    public boolean isMute() {
        return mute;
    }

    /**
     * Set by requestAd and checked first in show.
     */
    private boolean requested = false;

    /**
     * Only an AdViewVideoAdapter can report readiness; no adapter or any other adapter type gives
     * false.
     */
    public boolean isReady() {
        if (adapter != null) {
            if (adapter instanceof AdViewVideoAdapter) {
                AdViewVideoAdapter adapter = (AdViewVideoAdapter) this.adapter;
                return adapter.isVideoReady();
            }
        }
        return false;
    }

    public void requestAd(WeakReference<Context> ref, String key, int adCount, final boolean isExpress, final int timeoutSec, final boolean mute, final AdViewVideoListener listener, AdViewVideoCheckListener checkListener) {
        requested = true;

        this.contextRef = ref;
        this.key = key;
        this.checkListener = checkListener;
        this.isExpress = isExpress;
        this.mute = mute;
        if (adCount > 0) {
            this.adCount = adCount;
        } else {
            this.adCount = 1;
        }
        // Timeouts under 3 s become 5 s: 2 gives 5000 ms, 3 gives 3000 ms, 10 gives 10000 ms.
        int seconds = timeoutSec < 3 ? 5 : timeoutSec;
        this.maxTimeoutMs = seconds * 1000;
        // The wrapper is registered before the config fetch, so the adapter chosen later reports
        // through it.
        setVideoListener(listener);

        releaseTimers();

        // This Handler binds to the calling thread's Looper, so that thread needs one.
        timeoutHandler = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // The timeout reports to the caller's own listener, not the wrapper, so it is not
                // logged there and does not set isResultReturn; the adapter is then told the
                // request timed out.
                if (!isResultReturn) {
                    listener.onAdFailed(new YdError(7423, "拉取视频广告时间超时"));
                    LogcatUtil.d("YdSDK-Video", "已经超时：" + seconds + "s");
                    if (adapter != null) {
                        adapter.requestTimeout();
                    }
                } else {
                    cancelTimeout();
                }
            }
        };
        timeoutHandler.postDelayed(timeoutRunnable, maxTimeoutMs);

        // The config fetch is posted to the main looper, so it starts on the main thread whichever
        // thread called requestAd.
        mainHandler = new Handler(Looper.getMainLooper());
        mainScreenRunnable = new Runnable() {
            @Override
            public void run() {
                ConfigHelper.getInstance().requestConfig(AdViewVideoManager.this.key, 0, 0, AdViewVideoManager.this.adCount, new ApiListener() {
                    @Override
                    public void onSuccess(AdRation adRation) {
                        if (adRation != null) {
                            uuid = adRation.uuid;
                            // Server-to-server infos win over the advertiser list; with neither, a
                            // server-to-server request without infos is made.
                            if (adRation.adInfos != null && adRation.adInfos.size() > 0) {
                                doS2sMode("_video", adRation.adInfos);
                                return;
                            }
                            if (adRation.advertiser != null && adRation.advertiser.size() > 0) {
                                Ration ration = selectWeightedRation(adRation.advertiser);
                                requestFrom(ration);
                            } else {
                                doS2sMode("_video");
                            }
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        // Marking the result first keeps the timeout from reporting a second
                        // failure after this one.
                        isResultReturn = true;
                        if (videoListener != null) {
                            videoListener.onAdFailed(new YdError(msg));
                        }
                    }

                    // Uses the same "_video" suffix as the listener registration, so the adapter's
                    // events reach the wrapper.
                    private void requestFrom(Ration ration) {
                        requestAd(ration, "_video");
                    }
                });
            }
        };
        mainHandler.post(mainScreenRunnable);
    }

    /**
     * Checks requestAd first and readiness second; each refusal is reported through the wrapper
     * and returns without showing.
     */
    public void show() {
        if (!requested) {
            LogcatUtil.e("YdSDK-Video", "调用show()方法前，必须先调用requestAd()方法");
            if (videoListener != null) {
                videoListener.onAdFailed(new YdError(-1, "未执行requestAd()方法"));
            }
            return;
        }

        if (!isReady()) {
            LogcatUtil.e("YdSDK-Video", "调用show()方法前，必须先检查isReady()状态，或者在onVideoPrepared()回调后调用");
            if (videoListener != null) {
                videoListener.onAdFailed(new YdError(-1, "广告资源还未准备好，请检查广告状态后再调用show()方法"));
            }
            return;
        }

        if (adapter != null && adapter instanceof AdViewVideoAdapter) {
            AdViewVideoAdapter adapter = (AdViewVideoAdapter) this.adapter;
            adapter.showRewardVideo();
        }
    }
}
