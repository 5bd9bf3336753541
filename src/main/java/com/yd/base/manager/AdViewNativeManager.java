/*
 * Loads native ads for one placement, filling a requested count from up to three sources in turn.
 * These are ad info delivered with the config response, a weighted third-party source with its
 * fallback queue, and a server-side native request. requestAd stores the parameters, arms a
 * timeout, then asks ConfigHelper for config. Every partial result is appended to nativePojos
 * while remainingCount tracks how many are still missing, and innerListener delivers the
 * accumulated list. isResultReturn, set by any reply, tells the timeout whether to fire.
 */
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.rest.ConfigHelper;
import com.yd.common.helper.CommJumpHelper;
import com.yd.common.helper.CommReportHelper;
import com.yd.common.helper.ViewVisibleHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.listener.VisibilityListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.common.pojo.YdNativePojo;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 原生广告管理类
 */
public class AdViewNativeManager extends AdViewManager {
    /**
     * Number of ads wanted; before each follow-up request it is overwritten with the count still
     * missing.
     */
    public int adCount;
    public int width;
    public int height;
    public boolean isManualReport;
    /**
     * Recreated at each requestAd, so results of an earlier call are not carried over.
     */
    private List<YdNativePojo> nativePojos; //成功返回的原生广告列表
    /**
     * Starts at adCount and is reduced by the config-delivered ads and by each third-party batch.
     */
    private int remainingCount; //剩余广告请求个数

    private Runnable timeoutRunnable; //超时回调
    private Handler handler; //超时handler
    private ViewVisibleHelper visibleHelper; //控件是否可见辅助类
    public boolean showLogo; //是否显示logo标

    /**
     * Wraps one config-delivered ad in a YdNativePojo whose index is passed back on clicks. It has
     * no view of its own (getAdView returns null, render does nothing); the caller binds its own
     * views, and clicks and exposures are reported against info.
     */
    private YdNativePojo buildPojo(final AdInfoPoJo info, final int index, final AdViewNativeListener listener) {
        YdNativePojo ydNativePojo = new YdNativePojo() {
            private boolean reported = false;

            @Override
            public View getAdView() {
                return null;
            }

            @Override
            public void render() {

            }

            @Override
            public void bindClickViews(List<View> clickViews) {
                // Every view gets the same handler; CommonUtil.isValidClick gates it, and nothing
                // happens when listener or info is null.
                for (View clickView : clickViews) {
                    clickView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CommonUtil.isValidClick()) {
                                if (listener != null && info != null) {
                                    listener.onAdClick(index, info.click_url);

                                    // Records the position relative to the parent via getX/getY
                                    // and the absolute on-screen position before the click report
                                    // is sent, so the report carries both.
                                    info.r_pos_x = v.getX();
                                    info.r_pos_y = v.getY();

                                    int[] location = new int[2];
                                    v.getLocationOnScreen(location);

                                    info.a_pos_x = location[0];
                                    info.a_pos_y = location[1];

                                    CommReportHelper.getInstance().reportClick(info);
                                    CommJumpHelper.getInstance().jump(contextRef.get(), info, key);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void bindViewGroup(ViewGroup viewGroup) {
                // With manual reporting on, no visibility tracking is registered and no display
                // report is sent from here.
                if (!isManualReport) {//不是手动上报
                    // One ViewVisibleHelper is shared by all pojos of this manager and destroyed
                    // with it.
                    if (visibleHelper == null) {
                        visibleHelper = new ViewVisibleHelper();
                    }

                    visibleHelper.registerView(viewGroup, new VisibilityListener() {
                        @Override
                        public void exposure() {
                            // reported belongs to each pojo, so repeated exposures of its view
                            // group send only one display report.
                            if (!reported) {
                                reported = true;
                                CommReportHelper.getInstance().reportDisplay(info);
                            }
                        }
                    });
                }
            }
        };
        ydNativePojo.title = info.title;
        ydNativePojo.desc = info.description;
        ydNativePojo.iconUrl = info.logo_icon;
        ydNativePojo.imgUrl = info.img_url;
        ydNativePojo.uuid = uuid;
        ydNativePojo.appPage = info.click_url;
        ydNativePojo.acType = info.ac_type;

        // ac_type "1" gets the download button label; any other value, including null, gets the
        // details label.
        if ("1".equals(info.ac_type)) {
            ydNativePojo.btnText = "开始下载";
        } else {
            ydNativePojo.btnText = "查看详情";
        }

        return ydNativePojo;
    }

    /**
     * Removes the pending timeout and drops the handler; does nothing if no timeout is armed.
     */
    private void cancelTimeout() {
        if (timeoutRunnable != null) {
            if (handler != null) {
                handler.removeCallbacks(timeoutRunnable);
                handler = null;
            }
            timeoutRunnable = null;
        }
    }

    @Override
    public void destroy() {
        // Base teardown runs first. The timeout is then cancelled so it cannot fire after destroy,
        // and collected ads and visibility tracking are released.
        super.destroy();
        cancelTimeout();

        if (nativePojos != null) {
            nativePojos.clear();
        }

        if (visibleHelper != null) {
            visibleHelper.destroy();
        }
    }

    public void requestAd(WeakReference<Context> contextRef, String key, int adCount, int width, int height, int timeout, boolean handReport, boolean showLogo, final AdViewNativeListener listener) {
        this.showLogo = showLogo;
        this.contextRef = contextRef;
        this.key = key;
        this.adCount = adCount;
        this.width = width;
        this.height = height;
        this.isManualReport = handReport;
        nativePojos = new ArrayList<>();

        // Timeouts below 3 seconds become 5, and the value is then turned into milliseconds.
        // Example: timeout 2 gives 5000 ms, timeout 8 gives 8000 ms.
        maxTimeoutMs = timeout < 3 ? 5 : timeout;
        maxTimeoutMs *= 1000;

        // Any timeout left from a previous call is cancelled before a new one is armed. new
        // Handler() binds to the calling thread's Looper, so requestAd must run on a thread that
        // has one.
        cancelTimeout();
        handler = new Handler();
        timeoutRunnable = new Runnable() {
            public void run() {
                // Fires only if nothing has come back within the limit, and then also tells the
                // current adapter it timed out.
                if (!isResultReturn) {
                    listener.onAdFailed(new YdError(7423, "拉取原生广告时间超时"));
                    if (adapter != null) {
                        adapter.requestTimeout();
                    }
                } else {
                    cancelTimeout();
                }
            }
        };

        handler.postDelayed(timeoutRunnable, maxTimeoutMs);

        // Receives server-side results. A display appends to nativePojos and hands over the full
        // accumulated list, and a failure still delivers that list when it is not empty.
        final AdViewNativeListener innerListener = new AdViewNativeListener() {
            @Override
            public void onAdClick(int index, String url) {
                if (listener != null) {
                    listener.onAdClick(index, url);
                }
            }

            @Override
            public void onAdDisplay(List<YdNativePojo> pojos) {
                isResultReturn = true;

                // Null or empty results are ignored here, so the caller is not notified.
                if (pojos != null && pojos.size() > 0 && listener != null) {
                    nativePojos.addAll(pojos);
                    listener.onAdDisplay(nativePojos);
                }
            }

            @Override
            public void onAdFailed(YdError error) {
                isResultReturn = true;

                if (listener != null) {
                    if (nativePojos != null && nativePojos.size() > 0) {//已有广告信息，直接返回
                        listener.onAdDisplay(nativePojos);
                    } else {
                        listener.onAdFailed(error);
                    }
                }
            }
        };

        // Zero dimensions default to 690 by 388 before the config request.
        if (this.width == 0) {
            this.width = 690;
        }

        if (this.height == 0) {
            this.height = 388;
        }

        ConfigHelper.getInstance().requestConfig(key, this.width, this.height, this.adCount, new ApiListener() {
            @Override
            public void onSuccess(AdRation ration) {
                // A null ration is ignored and no callback is made.
                if (ration != null) {
                    uuid = ration.uuid;

                    // A requested count below 1 takes the count supplied by the server.
                    if (AdViewNativeManager.this.adCount < 1) {
                        AdViewNativeManager.this.adCount = ration.adCount;
                    }

                    remainingCount = AdViewNativeManager.this.adCount;

                    if (ration.adInfos != null && ration.adInfos.size() > 0) {
                        //自投广告信息
                        for (AdInfoPoJo adInfoPoJo : ration.adInfos) {
                            // indexOf gives the position of the first equal entry, which becomes
                            // the click index.
                            int index = ration.adInfos.indexOf(adInfoPoJo);
                            YdNativePojo ydNativePojo = buildPojo(adInfoPoJo, index, listener);
                            nativePojos.add(ydNativePojo);
                        }
                    }

                    // Example: adCount 3 with one config-delivered ad leaves 2 to request
                    // elsewhere; with 3 or more delivered, the list is returned at once.
                    remainingCount -= nativePojos.size();

                    if (remainingCount > 0) {//请求代投放
                        AdViewNativeManager.this.adCount = remainingCount;

                        // With third-party sources, one is picked by weight, which also fills the
                        // fallback queue that handleRation draws on; otherwise the server-side
                        // request covers the rest.
                        if (ration.advertiser != null && ration.advertiser.size() > 0) {
                            Ration rationTmp = selectWeightedRation(ration.advertiser);
                            handleRation(rationTmp);
                        } else {//请求自投放
                            requestS2sNative(innerListener);
                        }
                    } else {
                        isResultReturn = true;
                        if (listener != null) {
                            listener.onAdDisplay(nativePojos);
                        }
                    }
                }
            }

            @Override
            public void onFailed(String error) { //请求服务端失败
                // A config failure ends the request with the error text.
                isResultReturn = true;

                if (listener != null) {
                    listener.onAdFailed(new YdError(error));
                }
            }

            //处理渠道信息
            private void handleRation(Ration rationTmp) {
                // Each third-party batch reduces remainingCount and any shortfall is topped up by
                // a server-side request. A failure moves on to the next queued source until the
                // queue is empty.
                requestNativeAd(rationTmp, new AdViewNativeListener() {
                    @Override
                    public void onAdClick(int index, String url) {
                        if (listener != null) {
                            listener.onAdClick(index, url);
                        }
                    }

                    @Override
                    public void onAdDisplay(List<YdNativePojo> pojos) {
                        isResultReturn = true;

                        if (pojos != null && pojos.size() > 0) {
                            nativePojos.addAll(pojos);
                            remainingCount -= pojos.size();
                        }

                        // Example: with 2 missing and 1 returned, 1 is left, so adCount becomes 1
                        // for the server-side request.
                        if (remainingCount > 0) {//数量不足，继续请求自投放广告信息
                            AdViewNativeManager.this.adCount = remainingCount;

                            requestS2sNative(innerListener);
                        } else {
                            if (listener != null) {
                                listener.onAdDisplay(nativePojos);
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(YdError error) {
                        // Queued sources are tried one by one through this same handler before
                        // falling back.
                        Ration newRation = getRollover();
                        if (newRation != null) {
                            handleRation(newRation);
                        } else {
                            //没有代投放广告，则请求自投放广告信息
                            AdViewNativeManager.this.adCount = remainingCount;

                            //继续请求自投放广告信息
                            requestS2sNative(innerListener);
                        }
                    }
                });
            }
        });
    }
}
