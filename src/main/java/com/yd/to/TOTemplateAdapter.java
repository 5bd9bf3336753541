/*
 * Loads an ATNative native ad and hands it to the caller as a list holding one sized FrameLayout,
 * for the AdViewTemplateAdapter base. handle(listener) stores the listener, reports the request
 * with adCount, and calls loadAd with the application context of the current activity. On success,
 * loadAd's network listener fetches the NativeAd, wires impression, click and close callbacks,
 * then renders into an ATNativeAdView. The renderer wraps the ad's media view and calls
 * onYdAdSuccess. Failures, whether from the SDK or from rendering an ad that is not express, go
 * through disposeError, which reports them and passes them to listener.onAdFailed.
 */
package com.yd.to;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewTemplateAdapter;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;

import java.util.ArrayList;
import java.util.List;

public class TOTemplateAdapter extends AdViewTemplateAdapter {
    private static final String TAG = "YdSDK-TO-Template";

    /**
     * Created per request in loadAd; destroy sets it to null, which onNativeAdLoaded checks before
     * reading the loaded ad.
     */
    private ATNative atNative;
    private NativeAd nativeAd;
    /**
     * Holds the single wrapped view passed to onYdAdSuccess; rebuilt on every render and cleared
     * by destroy.
     */
    private List<View> resultViewList;

    private static int networkType() {
        return 10;
    }

    public static void load(AdViewAdRegistry registry) {
        try {
            // A missing class throws ClassNotFoundException and the adapter is simply not
            // registered under "TopOn_10"; nothing is logged.
            Class adapter = Class.forName("com.anythink.nativead.api.ATNative");
            if (adapter != null) {
                registry.registerClass("TopOn_" + networkType(), TOTemplateAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * The no-argument entry point does nothing; requests start through
     * handle(AdViewTemplateListener).
     */
    @Override
    public void handle() {

    }

    @Override
    public void handle(AdViewTemplateListener listener) {
        LogcatUtil.d(TAG, "handle");
        // Stored first so that disposeError and the SDK callbacks can reach the caller, including
        // when the context check below fails.
        this.listener = listener;
        if (isConfigDataReady()) {
            // adCount from the base is reported as the number of ads requested.
            ReportHelper.getInstance().reportRequest(this.key, this.uuid, this.ration, this.adCount);
            Activity activity = getActivity();
            Context context = null;
            if (activity != null) {
                // The SDK objects and views below are built from the application context, not the
                // activity; with no activity the request fails through disposeError with "context
                // is null".
                context = activity.getApplicationContext();
            }
            if (context == null) {
                disposeError(new YdError("context is null"));
            } else {
                loadAd(context);
            }
        }
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e(TAG, "disposeError: " + new YdError(error.getCode(), error.getMsg()));
        // The code is prefixed with "113", so code 7 becomes "1137"; the listener, if set, then
        // receives onAdFailed with the original error.
        ReportHelper.getInstance().reportError(
                key,
                uuid,
                ration,
                "113" + error.getCode(),
                error.getMsg());
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }

    private void loadAd(final Context context) {
        atNative = new ATNative(context, adPlace.adPlaceId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                LogcatUtil.d("YdSDK-TO-Native", "onNativeAdLoaded");
                if (atNative != null) {
                    // When getNativeAd gives null, nothing further happens: neither onYdAdSuccess
                    // nor disposeError is called.
                    nativeAd = atNative.getNativeAd();
                    if (nativeAd != null) {
                        nativeAd.setNativeEventListener(new ATNativeEventListener() {

                            //曝光回调
                            @Override
                            public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                                LogcatUtil.d("YdSDK-TO-Native", "onAdImpressed");
                                //上报SDK展示了
                                ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                                //上报有效曝光
                                ReportHelper.getInstance().reportValidExposure(key, uuid, ration);

                            }

                            //点击回调
                            @Override
                            public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                                LogcatUtil.d("YdSDK-TO-Native", "onAdClicked");
                                // The click is passed on with index 0 and an empty string, then
                                // reported.
                                if (listener != null) listener.onAdClick(0, "");
                                //上报点击
                                ReportHelper.getInstance().reportClick(key, uuid, ration);
                            }


                            //视频开始播放回调
                            @Override
                            public void onAdVideoStart(ATNativeAdView view) {
                                LogcatUtil.d("YdSDK-TO-Native", "onAdVideoStart");
                            }

                            //视频播放结束回调
                            @Override
                            public void onAdVideoEnd(ATNativeAdView view) {
                                LogcatUtil.d("YdSDK-TO-Native", "onAdVideoEnd");
                            }

                            //视频播放进度回调
                            @Override
                            public void onAdVideoProgress(ATNativeAdView view, int progress) {
                                LogcatUtil.d("YdSDK-TO-Native", "onAdVideoProgress");
                            }
                        });

                        nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                            @Override
                            public void onAdCloseButtonClick(ATNativeAdView innerView, ATAdInfo entity) {
                                // The close button forwards the inner ad view to
                                // listener.onClosed; no report is sent.
                                if (listener != null) listener.onClosed(innerView);
                            }
                        });

                        // Listeners are set first, then the renderer is bound to this view, and
                        // prepare is called last on the same view.
                        final ATNativeAdView nativeAdView = new ATNativeAdView(context);
                        nativeAd.renderAdView(nativeAdView, new ATNativeAdRenderer<CustomNativeAd>() {
                            @Override
                            public View createView(Context context, int networkType) {
                                // The container returned here is not used by renderAdView below,
                                // which builds its own FrameLayout.
                                return new FrameLayout(context);
                            }

                            @Override
                            public void renderAdView(View view, CustomNativeAd adInfo) {
                                View mediaView = adInfo.getAdMediaView();
                                // Only express ads with a media view are accepted; any other ad
                                // fails with "adtype is error" and onYdAdSuccess is not called.
                                if (mediaView == null || !adInfo.isNativeExpress()) {
                                    disposeError(new YdError("adtype is error"));
                                    return;
                                }
                                // width and height from the base are in dp. A value of zero or
                                // below falls back to MATCH_PARENT for width and WRAP_CONTENT for
                                // height, so width 320 and height 0 give DeviceUtil.dip2px(320) by
                                // WRAP_CONTENT.
                                int viewWidth = width <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : DeviceUtil.dip2px(width);
                                int viewHeight = height <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : DeviceUtil.dip2px(height);
                                // A fresh list is made on each render, so the caller receives
                                // exactly one view: the FrameLayout holding the media view.
                                resultViewList = new ArrayList<>();
                                FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
                                FrameLayout frameLayout = new FrameLayout(context);
                                frameLayout.setLayoutParams(mParams);
                                frameLayout.addView(mediaView);
                                resultViewList.add(frameLayout);
                                // Qualified with the outer class because the call is made from
                                // inside the anonymous renderer.
                                TOTemplateAdapter.this.onYdAdSuccess(resultViewList);
                            }
                        });

                        nativeAd.prepare(nativeAdView);
                    }
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError error) {
                LogcatUtil.d("YdSDK-TO-Native", "onNativeAdLoadFail");
                disposeError(new YdError(error.toString()));
            }
        });
        // The network listener above only receives results for this request; until one arrives,
        // nativeAd stays as it was.
        atNative.makeAdRequest();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The list is cleared rather than nulled; the native ad is released with destory before
        // both SDK references are dropped.
        if (resultViewList != null) {
            resultViewList.clear();
        }
        if (nativeAd != null) {
            nativeAd.destory();
            nativeAd = null;
        }
        atNative = null;
    }
}
