/*
 * Loads draw-video ads for a key. requestAd wraps the callback, arms a timeout, then posts a
 * config request to the main looper. The returned ad infos go to doS2sMode, an advertiser list
 * gets a weighted pick passed to the inherited requestAd, and otherwise doS2sMode runs with the
 * suffix alone. Before the caller sees them, the wrapper passes each delivered view through
 * addAdLabel, which overlays an AD label. The inherited isResultReturn flag and the private
 * timedOut flag let the timeout and the wrapper agree on whether the caller already has a result.
 */
package com.yd.base.manager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.rest.ConfigHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdViewDrawVideoManager extends AdViewManager {
    public ViewGroup container;
    /**
     * Sent as the count in the config request, which sends 0 for width and height.
     */
    public int adCount;
    public float width;
    public float height;
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;
    /**
     * Set when the timeout fires first; loaded views arriving afterwards are then not passed to
     * the caller.
     */
    private boolean timedOut;

    /**
     * Wraps the video in a wrap_content FrameLayout and overlays an 18 dp square AD label on its
     * bottom-right corner, inset 5 dp; both new views are built from contextRef, so the context
     * must still be reachable.
     */
    private View addAdLabel(View videoView) {        
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DeviceUtil.dip2px(18), DeviceUtil.dip2px(18));
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        int margin = DeviceUtil.dip2px(5);
        lp.setMargins(0, 0, margin, margin);
        TextView adLabelView = new TextView(contextRef.get());
        adLabelView.setLayoutParams(lp);
        adLabelView.setTextSize(10);
        adLabelView.setGravity(Gravity.CENTER);
        adLabelView.setText("AD");
        adLabelView.setTextColor(Color.parseColor("#33ffffff"));
        adLabelView.setBackgroundColor(Color.parseColor("#114e4e4e"));
        
        FrameLayout lpContainer = new FrameLayout(contextRef.get());
        lpContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The video is added before the label, so the label draws on top of it.
        lpContainer.addView(videoView);
        lpContainer.addView(adLabelView);
        return lpContainer;
    }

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
    private AdViewDrawVideoListener listener;

    private void bindListener(final AdViewDrawVideoListener callback) {
        // Wraps the caller's callback; failures and loaded views set isResultReturn so the timeout
        // stands down, while clicks and shows pass straight through.
        listener = new AdViewDrawVideoListener() {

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
            public void onAdViewLoaded(List<View> adViews) {
                isResultReturn = true;
                // Late views after a timeout are dropped; otherwise each view is wrapped with the
                // label and the wrapped list, in the same order, goes to the caller.
                if (callback != null && !timedOut) {
                    List<View> adLblViews = new ArrayList<>();
                    for (View view : adViews) {
                        adLblViews.add(addAdLabel(view));
                    }
                    callback.onAdViewLoaded(adLblViews);
                }
            }

            @Override
            public void onAdShow() {
                if (callback != null) {
                    callback.onAdShow();
                }
            }
        };
        // Registered with the base under the key and the _draw_video suffix, after requestAd has
        // set key.
        setAdListener(key, "_draw_video", listener);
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
        // Base cleanup first, then the timeout and config runnables are removed so neither fires
        // after destroy.
        super.destroy();
        clearHandlers();
    }

    /**
     * 请求广告
     *
     * @param contextRef              弱引用缓存context
     * @param key                     秘钥
     * @param container               广告容器
     * @param width                   广告宽
     * @param height                  广告高
     * @param maxTimeoutSecond 最大时间(默认5s)
     * @param callback                回调
     */
    public void requestAd(final WeakReference<Context> contextRef, final String key, final ViewGroup container, final int adCount, final int maxTimeoutSecond, final float width, final float height, final AdViewDrawVideoListener callback) {
        this.contextRef = contextRef;
        this.key = key;
        this.container = container;
        this.width = width;
        this.height = height;
        //秒转换为毫秒
        int ms = (maxTimeoutSecond < 3 ? 5 : maxTimeoutSecond) * 1000;
        this.adCount = adCount;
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
                    timedOut = true;
                    // The caller is told directly rather than through the wrapper, and the adapter
                    // is notified through requestTimeout.
                    if (callback != null) {
                        callback.onAdFailed(new YdError(7423, "\u62c9\u53d6Draw\u89c6\u9891\u5e7f\u544a\u65f6\u95f4\u8d85\u65f6"));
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
        mainHandler = new Handler(Looper.getMainLooper());
        mainScreenRunnable = new Runnable() {
            @Override
            public void run() {
                // Width and height go as 0, and adCount is sent as the count; a null response
                // reaches no branch and the timeout reports failure.
                ConfigHelper.getInstance().requestConfig(key, 0, 0, adCount, new ApiListener() {
                    @Override
                    public void onSuccess(AdRation data) {
                        if (data != null) {
                            uuid = data.uuid;
                            if (data.adInfos != null && data.adInfos.size() > 0) {
                                // Returned ad infos go to the doS2sMode overload that takes them,
                                // rather than through a layout helper.
                                doS2sMode("_draw_video", data.adInfos);
                            } else if (data.advertiser != null && data.advertiser.size() > 0) {
                                // One advertiser is chosen by weight and passed to the inherited
                                // requestAd(Ration, String).
                                requestWithRation(selectWeightedRation(data.advertiser));
                            } else {
                                //S2S模式
                                doS2sMode("_draw_video");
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
                        requestAd(rationLt, "_draw_video");
                    }
                });


            }
        };
        // Posted rather than run inline, so the config request runs asynchronously on the main
        // looper.
        mainHandler.post(mainScreenRunnable);
    }

}
