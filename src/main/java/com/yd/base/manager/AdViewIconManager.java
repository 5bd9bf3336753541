/*
 * Loads one icon ad for a key. requestAd fills default sizes, wraps the callback, arms a timeout,
 * then posts a config request to the main looper. The response's ad infos are rendered by
 * CommLayoutHelper as an icon, an advertiser list gets a weighted pick passed to the inherited
 * requestAd, and otherwise doS2sMode runs. The timeout reports through the wrapper listener, so
 * isResultReturn and timedOut together decide whether a later view reaches the caller. destroy
 * cancels the runnables and then drops the wrapper.
 */
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.yd.base.interfaces.AdViewIconListener;
import com.yd.base.rest.ConfigHelper;
import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdViewIconManager extends AdViewManager {
    /**
     * Icon size in pixels or units as the config expects; requestAd turns a zero width or height
     * into 128, so passing 0, 0 sends 128 by 128.
     */
    public int width;
    public int height;
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;
    /**
     * Set when the timeout fires first; a view displayed afterwards is not passed to the caller.
     */
    private boolean timedOut;

    /**
     * 取消请求广告延时
     */
    private void clearHandlers() {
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
    private AdViewIconListener listener;

    private void bindListener(final AdViewIconListener callback) {
        // Wraps the caller's callback; failures and displays set isResultReturn so the timeout
        // stands down, and clicks pass straight through.
        listener = new AdViewIconListener() {
            @Override
            public void onAdClick(String refer) {
                if (callback != null) {
                    callback.onAdClick(refer);
                }
            }

            @Override
            public void onAdFailed(YdError ydError) {
                isResultReturn = true;
                if (callback != null) {
                    callback.onAdFailed(ydError);
                }
            }

            @Override
            public void onAdDisplay(View view) {
                isResultReturn = true;
                // A null view is dropped as well as a late one, yet the flag above is set in both
                // cases.
                if (view != null && callback != null && !timedOut) {
                    callback.onAdDisplay(view);
                }
            }
        };
        // Registered with the base under the key and the _icon suffix, after requestAd has set
        // key.
        setAdListener(key, "_icon", listener);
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
        super.destroy();
        clearHandlers();
        // Runs after clearHandlers, which removes the timeout runnable before it could call the
        // wrapper; later layout callbacks check listener for null and are then dropped.
        listener = null;
    }

    /**
     * 请求广告
     *
     * @param contextRef              弱引用缓存context
     * @param key                     秘钥
     * @param width                   广告宽
     * @param height                  广告高
     * @param maxTimeoutSecond 最大时间(默认5s)
     * @param callback                回调
     */
    public void requestAd(final WeakReference<Context> contextRef, final String key, int width, int height, int maxTimeoutSecond, final AdViewIconListener callback) {
        this.contextRef = contextRef;
        this.key = key;
        this.width = width;
        this.height = height;
        // Only exact zeros are replaced; other values, including negatives, are sent unchanged.
        if (this.width == 0) {
            this.width = 128;
        }
        if (this.height == 0) {
            this.height = 128;
        }
        //秒转换为毫秒
        int ms = (maxTimeoutSecond < 3 ? 5 : maxTimeoutSecond) * 1000;
        // Below 3 the default of 5 s applies: 0 gives 5000 ms, 4 gives 4000 ms.
        this.maxTimeoutMs = ms;
        timedOut = false;
        bindListener(callback);
        // Removes runnables from an earlier call before the new timeout is armed.
        clearHandlers();
        // Bound to the calling thread's looper, so requestAd must run on a thread that has one.
        timeoutHandler = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                //判断是否已返回结果。如果是，则直接清除延时
                if (!isResultReturn) {
                    // Reported through the wrapper, so isResultReturn is set and a later view is
                    // not forwarded.
                    timedOut = true;
                    listener.onAdFailed(new YdError(7423, "\u62c9\u53d6icon\u5e7f\u544a\u65f6\u95f4\u8d85\u65f6"));
                    // The adapter, if any, is also notified through requestTimeout.
                    if (adapter != null) {
                        adapter.requestTimeout();
                    }
                } else {
                    // A result has already arrived, so only the timeout references are dropped.
                    clearTimeout();
                }
            }
        };
        // The timer starts before the config request is posted, so config latency counts against
        // the limit.
        timeoutHandler.postDelayed(timeoutRunnable, maxTimeoutMs);
        mainHandler = new Handler(Looper.getMainLooper());
        mainScreenRunnable = new Runnable() {
            @Override
            public void run() {
                // A count of 1 is requested at the defaulted size; a null response reaches no
                // branch and the timeout reports failure.
                ConfigHelper.getInstance().requestConfig(key, AdViewIconManager.this.width, AdViewIconManager.this.height, 1, new ApiListener() {
                    @Override
                    public void onSuccess(AdRation data) {
                        if (data != null) {
                            uuid = data.uuid;
                            if (data.adInfos != null && data.adInfos.size() > 0) {
                                commLayoutHelper = new CommLayoutHelper();
                                // A new helper replaces any earlier one and renders the ad infos
                                // as an icon at the stored size.
                                commLayoutHelper.viewManager(contextRef, key, data.adInfos, CommConstant.AdType.ICON, AdViewIconManager.this.width, AdViewIconManager.this.height, new OnYqAdListener() {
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
                                        // A null view becomes a failure, so the caller gets either
                                        // a non-null view or an error.
                                        isResultReturn = true;
                                        if (listener != null) {
                                            if (adView == null) {
                                                listener.onAdFailed(new YdError("view is null"));
                                            } else {
                                                listener.onAdDisplay(adView);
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
                                doS2sMode("_icon");
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errorCode) {
                        // The error string is wrapped in a YdError and sent through the wrapper,
                        // which marks the result as returned.
                        isResultReturn = true;
                        if (listener != null) {
                            listener.onAdFailed(new YdError(errorCode));
                        }
                    }

                    private void requestWithRation(Ration rationLt) {
                        requestAd(rationLt, "_icon");
                    }
                });

            }
        };
        // Posted rather than run inline, so the config request runs asynchronously on the main
        // looper.
        mainHandler.post(mainScreenRunnable);
    }

}
