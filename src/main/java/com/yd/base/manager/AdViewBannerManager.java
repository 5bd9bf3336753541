/*
 * Loads one banner ad for a key. requestAd wraps the caller's callback, arms a timeout on the
 * calling thread's looper, then posts a config request to the main looper. The response is handled
 * in one of three ways: its ad infos are rendered through CommLayoutHelper, one advertiser is
 * picked by weight and passed to the inherited requestAd, or the request falls back to doS2sMode.
 * The inherited isResultReturn flag and the private timedOut flag let the timeout and the wrapper
 * agree on whether the caller already has a result. destroy cancels both pending runnables after
 * the base cleanup.
 */
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.base.rest.ConfigHelper;
import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdViewBannerManager extends AdViewManager {
    /**
     * Width sent to the config request and the layout helper; requestAd replaces a zero with the
     * screen width run through DeviceUtil.px2dip.
     */
    public float width;
    /**
     * Height for the same calls; a zero becomes width / 6.4, so a width of 360 gives 56.25, which
     * is sent as 56 after the int cast.
     */
    public float height;
    /**
     * Created with new Handler() in requestAd, so the timeout runs on the looper of the thread
     * that called requestAd.
     */
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;
    /**
     * Set only when the timeout fires before any result; the wrapper then withholds a later view,
     * while failures still pass through.
     */
    private boolean timedOut;

    /**
     * 取消请求广告延时
     */
    private void clearHandlers() {
        // Cancels the timeout first, then the posted config runnable; nulling each field makes a
        // repeated call do nothing.
        clearTimeout();
        if (mainScreenRunnable != null) {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(mainScreenRunnable);
                mainHandler = null;
            }
            mainScreenRunnable = null;
        }
    }

    /**
     * 监听
     */
    private AdViewBannerListener listener;

    private void bindListener(final AdViewBannerListener callback) {
        // Every result path reports through this wrapper, which sets isResultReturn on success or
        // failure so a pending timeout stands down; clicks and closes pass straight through.
        listener = new AdViewBannerListener() {
            @Override
            public void onAdClick(String refer) {
                if (callback != null) {
                    callback.onAdClick(refer);
                }
            }

            @Override
            public void onAdFailed(YdError error) {
                isResultReturn = true;
                if (callback != null) {
                    callback.onAdFailed(error);
                }
            }

            @Override
            public void onClosed() {
                if (callback != null) {
                    callback.onClosed();
                }
            }

            @Override
            public void onReceived(View adView) {
                isResultReturn = true;
                // After a timeout the caller has already had onAdFailed, so a late view is dropped
                // rather than delivered as well.
                if (callback != null && !timedOut) {
                    callback.onReceived(adView);
                }
            }
        };
        // Registered with the base under the key and the _banner suffix, so key must already be
        // set, as requestAd does before calling this.
        setAdListener(key, "_banner", listener);
    }

    private void clearTimeout() {
        if (timeoutRunnable != null) {
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler = null;
            }
            timeoutRunnable = null;
        }
    }

    /**
     * 销毁，释放资源
     */
    @Override
    public void destroy() {
        // Base cleanup runs first, then both pending runnables are removed so neither fires after
        // destroy.
        super.destroy();
        clearHandlers();
    }

    /**
     * 请求广告
     *
     * @param contextRef              弱引用缓存context
     * @param key                     秘钥
     * @param width                   广告宽
     * @param height                  广告高
     * @param maxTimeoutSecond 最大时间(默认3s)
     * @param callback                回调
     */
    public void requestAd(final WeakReference<Context> contextRef, final String key, final float width, final float height, int maxTimeoutSecond, final AdViewBannerListener callback) {
        this.contextRef = contextRef;
        this.key = key;
        this.width = width;
        this.height = height;
        // Values under 3 are raised to 3 before conversion: 1 gives 3000 ms, 8 gives 8000 ms.
        this.maxTimeoutMs = (maxTimeoutSecond < 3 ? 3 : maxTimeoutSecond) * 1000;
        timedOut = false;

        bindListener(callback);
        // Removes runnables left by an earlier call before new ones are armed; both flags are
        // reset around it so an earlier result cannot satisfy this request.
        clearHandlers();
        isResultReturn = false;
        timeoutHandler = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                //判断是否已返回结果。如果是，则直接清除延时
                if (!isResultReturn) {
                    timedOut = true;
                    if (callback != null) {
                        // The caller is told directly rather than through the wrapper, and the
                        // adapter is notified through requestTimeout.
                        callback.onAdFailed(new YdError(7423, "\u62c9\u53d6Banner\u5e7f\u544a\u65f6\u95f4\u8d85\u65f6"));
                    }
                    if (adapter != null) {
                        adapter.requestTimeout();
                    }
                } else {
                    clearTimeout();
                }
            }
        };
        // The timer starts before the config request is posted, so config latency counts against
        // the limit.
        timeoutHandler.postDelayed(timeoutRunnable, maxTimeoutMs);

        if (this.width == 0) {
            this.width = DeviceUtil.px2dip(DeviceUtil.getMobileWidth());
        }
        if (this.height == 0) {
            this.height = this.width / 6.4F;
        }
        // The config request is started from the main looper whatever thread requestAd ran on.
        mainHandler = new Handler(Looper.getMainLooper());
        mainScreenRunnable = new Runnable() {
            @Override
            public void run() {
                // Sizes are truncated to int and a count of 1 is requested; a null response
                // reaches no branch, leaving the timeout to report failure.
                ConfigHelper.getInstance().requestConfig(key, (int) AdViewBannerManager.this.width, (int) AdViewBannerManager.this.height, 1, new ApiListener() {
                    @Override
                    public void onSuccess(AdRation data) {
                        if (data != null) {
                            uuid = data.uuid;
                            // Ad infos take precedence over an advertiser list; only when both are
                            // empty does the request fall back to doS2sMode.
                            if (data.adInfos != null && data.adInfos.size() > 0) {
                                commLayoutHelper = new CommLayoutHelper();
                                commLayoutHelper.viewManager(contextRef, key, data.adInfos, CommConstant.AdType.BANNER, (int) AdViewBannerManager.this.width, (int) AdViewBannerManager.this.height, new OnYqAdListener() {
                                    @Override
                                    public void onNativeAdReceived(List<AdInfoPoJo> adInfoPoJoList) {

                                    }

                                    @Override
                                    public void onAdClick(String refer) {
                                        if (listener != null) {
                                            listener.onAdClick(refer);
                                        }
                                    }

                                    @Override
                                    public void onAdViewReceived(View adView) {
                                        // A null view is turned into a failure, so the caller gets
                                        // either a non-null view or an error.
                                        isResultReturn = true;
                                        if (listener != null) {
                                            if (adView == null) {
                                                listener.onAdFailed(new YdError("view is null"));
                                            } else {
                                                listener.onReceived(adView);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAdFailed(YdError errorCode) {
                                        if (listener != null) {
                                            listener.onAdFailed(errorCode);
                                        }
                                    }
                                });
                            } else if (data.advertiser != null && data.advertiser.size() > 0) {
                                // One advertiser is chosen by weight and passed to the inherited
                                // requestAd(Ration, String), not to this method.
                                requestWithRation(selectWeightedRation(data.advertiser));
                            } else {
                                //S2S模式
                                doS2sMode("_banner");
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errorCode) {
                        isResultReturn = true;
                        if (listener != null) {
                            listener.onAdFailed(new YdError(errorCode));
                        }
                    }

                    private void requestWithRation(Ration rationLt) {
                        requestAd(rationLt, "_banner");
                    }
                });
            }
        };
        // Posted rather than run inline, so the config request runs asynchronously on the main
        // looper.
        mainHandler.post(mainScreenRunnable);
    }


}
