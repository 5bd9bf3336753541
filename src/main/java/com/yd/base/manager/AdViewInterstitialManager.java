/*
 * Loads an interstitial ad for a key and shows it. requestAd fills default sizes, wraps the
 * callback, arms a fixed 10 000 ms timeout, then posts a config request to the main looper. If the
 * response carries ad infos, they are rendered by CommLayoutHelper and the resulting view is shown
 * at once in an AdDialog. If it carries an advertiser list, a weighted pick is passed to the
 * inherited requestAd, and isReady, keyDown and show then delegate to that adapter. The inherited
 * isResultReturn flag and the private timedOut flag decide whether a result still reaches the
 * caller.
 */
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yd.base.adapter.AdViewInterstitialAdapter;
import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.rest.ConfigHelper;
import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.common.util.CommConstant;
import com.yd.common.widget.AdDialog;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdViewInterstitialManager extends AdViewManager {
    /**
     * Interstitial size; requestAd replaces any value of 0 or less with 300.
     */
    public int width;
    public int height;
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;
    /**
     * Set when the timeout fires first; a later ready signal or rendered view is then not passed
     * on.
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
    private AdViewInterstitialListener listener;

    private void bindListener(final AdViewInterstitialListener callback) {
        // Wraps the caller's callback; onAdReady and onAdFailed set isResultReturn so the timeout
        // stands down, while clicks, displays and closes pass straight through.
        listener = new AdViewInterstitialListener() {
            @Override
            public void onAdClick(String refer) {
                if (callback != null) {
                    callback.onAdClick(refer);
                }
            }

            @Override
            public void onAdFailed(YdError errorCode) {
                isResultReturn = true;
                if (callback != null) {
                    callback.onAdFailed(errorCode);
                }
            }

            @Override
            public void onAdClosed() {
                if (callback != null) {
                    callback.onAdClosed();
                }
            }

            @Override
            public void onAdDisplay() {
                if (callback != null) {
                    callback.onAdDisplay();
                }
            }

            @Override
            public void onAdReady() {
                isResultReturn = true;
                // After a timeout the caller has already had onAdFailed, so a late ready signal is
                // dropped.
                if (callback != null && !timedOut) {
                    callback.onAdReady();
                }
            }
        };
        // Registered with the base under the key and the _interstitial suffix, after requestAd has
        // set key.
        setAdListener(key, "_interstitial", listener);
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
     * 广告是否有效
     */
    public boolean isReady() {
        // Only an AdViewInterstitialAdapter can report readiness; with any other adapter, or none,
        // the answer is false.
        if (adapter != null && adapter instanceof AdViewInterstitialAdapter) {
            return ((AdViewInterstitialAdapter) adapter).isIntersReady();
        } else {
            return false;
        }
    }

    /**
     * 重写Activity按键事件
     */
    public boolean keyDown(int keyCode, KeyEvent event) {
        // Forwards key events to an AdViewInterstitialAdapter and returns its result; otherwise
        // returns false so the caller handles the key as usual.
        if (adapter != null && adapter instanceof AdViewInterstitialAdapter) {
            return ((AdViewInterstitialAdapter) adapter).keyDown(keyCode, event);
        } else {
            return false;
        }
    }

    /**
     * 请求广告
     *
     * @param contextRef              弱引用缓存context
     * @param key                     秘钥
     * @param width                   广告宽
     * @param height                  广告高
     * @param callback                回调
     */
    public void requestAd(final WeakReference<Context> contextRef, final String key, int width, int height, final AdViewInterstitialListener callback) {
        this.contextRef = contextRef;
        this.key = key;
        // Non-positive sizes fall back to 300: passing 0 and -1 gives 300 by 300.
        if (width > 0) {
            this.width = width;
        } else {
            this.width = 300;
        }
        if (height > 0) {
            this.height = height;
        } else {
            this.height = 300;
        }
        //秒转换为毫秒
        this.maxTimeoutMs = 10 * 1000;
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
                    timedOut = true;
                    if (callback != null) {
                        // The caller is told directly rather than through the wrapper, and the
                        // adapter is notified through requestTimeout.
                        callback.onAdFailed(new YdError(7423, "\u62c9\u53d6\u63d2\u5c4f\u5e7f\u544a\u65f6\u95f4\u8d85\u65f6"));
                    }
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
                ConfigHelper.getInstance().requestConfig(key, AdViewInterstitialManager.this.width, AdViewInterstitialManager.this.height, 1, new ApiListener() {
                    @Override
                    public void onSuccess(AdRation data) {
                        if (data != null) {
                            uuid = data.uuid;
                            if (data.adInfos != null && data.adInfos.size() > 0) {
                                commLayoutHelper = new CommLayoutHelper();
                                // A new helper replaces any earlier one and renders the ad infos
                                // as an interstitial at the stored size.
                                commLayoutHelper.viewManager(contextRef, key, data.adInfos, CommConstant.AdType.INTERSTITIAL, AdViewInterstitialManager.this.width, AdViewInterstitialManager.this.height, new OnYqAdListener() {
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
                                        isResultReturn = true;
                                        // The timedOut check also guards the dialog, so a view
                                        // arriving after the timeout is neither reported nor
                                        // shown.
                                        if (listener != null && !timedOut) {
                                            if (adView == null) {
                                                listener.onAdFailed(new YdError("view is null"));
                                            } else {
                                                //如果View 之前已经加入过parent，则需要先移除
                                                if (adView.getParent() != null) {
                                                    ((ViewGroup) adView.getParent()).removeView(adView);
                                                }
                                                // onAdDisplay is reported before the dialog opens;
                                                // the dialog is built from contextRef and shown
                                                // immediately, without waiting for show().
                                                listener.onAdDisplay();
                                                AdDialog dialog = new AdDialog(contextRef.get(), adView);
                                                dialog.show();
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
                                // requestAd(Ration, String); that adapter then backs isReady,
                                // keyDown and show.
                                requestWithRation(selectWeightedRation(data.advertiser));
                            } else {
                                //S2S模式
                                doS2sMode("_interstitial");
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
                        requestAd(rationLt, "_interstitial");
                    }
                });

            }
        };
        // Posted rather than run inline, so the config request runs asynchronously on the main
        // looper.
        mainHandler.post(mainScreenRunnable);
    }

    /**
     * 展示广告
     */
    public void show() {
        // Shows only adapter-backed ads; ads rendered through CommLayoutHelper are already shown
        // in a dialog when their view arrives, and with no matching adapter this does nothing.
        if (adapter != null && adapter instanceof AdViewInterstitialAdapter) {
            ((AdViewInterstitialAdapter) adapter).showInterstitialAd();
        }
    }
}
