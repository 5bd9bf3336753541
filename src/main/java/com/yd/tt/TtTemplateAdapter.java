/*
 * Loads the ad SDK's native express (template) ads into the base template adapter and hands their
 * views to the listener. handle(listener) resets the ad and view lists, checks the config, reports
 * the request and initializes the shared manager holder. It then requests adCount express ads
 * sized from width and height. Each loaded ad is stored, bound to dislike, interaction and
 * download listeners by its index, and rendered, and the collected views go to the listener in one
 * onReceived call. destroy() releases the stored ads, and errors end in disposeError, which
 * reports the error and notifies the listener.
 */
package com.yd.tt;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewTemplateAdapter;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.config.TTAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

public class TtTemplateAdapter extends AdViewTemplateAdapter {

    /**
     * viewList and adList run in parallel: entry i of each comes from the same ad, which lets the
     * dislike callback find the view by index and lets destroy() release every ad.
     */
    private List<View> viewList;
    private List<TTNativeExpressAd> adList;
    /**
     * Becomes true on the first onDownloadActive from any bound ad and is never reset in this
     * class.
     */
    private boolean mHasShowDownloadActive = false;

    private static int networkType() {
        return 10;
    }

    /**
     * Registered under the prefix plus 10; a missing SDK class is swallowed and leaves the adapter
     * unregistered.
     */
    public static void load(AdViewAdRegistry registry, Context... contexts) {
        LogcatUtil.d("YdSDK-TT-Template", "load");

        try {
            Class<?> aClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            if (aClass != null) {
                registry.registerClass("头条_" + networkType(), TtTemplateAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void handle() {

    }

    @Override
    public void destroy() {
        // Releases every ad from the last load; before handle has run, the list is null and
        // nothing happens.
        if (adList != null) {
            for (TTNativeExpressAd ad : adList) {
                ad.destroy();
            }
        }
    }

    @Override
    public void handle(AdViewTemplateListener listener) {
        LogcatUtil.d("YdSDK-TT-Template", "handle");
        this.listener = listener;
        // Both lists are rebuilt before the config check, so even an early return drops references
        // to ads from an earlier request.
        viewList = new ArrayList<>();
        adList = new ArrayList<>();

        if (!isConfigDataReady()) return;
        ReportHelper.getInstance().reportRequest(key, uuid, ration, adCount);

        Application application = activityRef.get().getApplication();
        // This init call takes only the app id, without ext1.
        if (!TTAdManagerHolder.newInstance().init(application.getApplicationContext(), adPlace.appId)) {
            disposeError(new YdError("TtTemplateAdapter not init."));
            return;
        }

        TTAdManager ttAdManager = TTAdManagerHolder.get();
        if (ttAdManager == null) {
            LogcatUtil.d("YdSDK", "TT: ttAdManager is null");
            if (listener != null) {
                listener.onAdFailed(new YdError("no ad fill"));
            }
            return;
        } else {

            // A non-positive width becomes 640, while a non-positive height becomes 0; e.g. width
            // 0 and height -1 give an express size of 640 by 0.
            if (width <= 0) width = 640;
            if (height <= 0) height = 0;

            TTAdNative ttAdNative = ttAdManager.createAdNative(activityRef.get());
            // The express view size comes from width and height, the image size is fixed at 640 by
            // 320, and adCount ads are asked for.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adPlace.adPlaceId)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(width, height)
                    .setImageAcceptedSize(640, 320)
                    .setAdCount(adCount)
                    .build();
            ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                    disposeError(new YdError(i, s));
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // An empty result is logged and reported as an error to the listener.
                    if (ads == null || ads.size() == 0) {
                        LogcatUtil.d("YdSDK-TT-Template", "onNativeExpressAdLoad'ads is null");
                        disposeError(new YdError("no ad fill"));
                        return;
                    }


                    LogcatUtil.d("YdSDK-TT-Template", "onNativeExpressAdLoad size is " + ads.size());
                    // onSuccess and the display report run once per load, before any ad is
                    // rendered.
                    onSuccess();
                    ReportHelper.getInstance().reportDisplay(key, uuid, ration);

                    // Each ad shares its index i between adList, viewList and its listeners, so
                    // with three ads, index 2 always refers to the third ad's view.
                    for (int i = 0; i < ads.size(); i++) {
                        final int index = i;
                        TTNativeExpressAd ad = ads.get(i);
                        adList.add(ad);
                        viewList.add(ad.getExpressAdView());
                        bindAdListener(index, ad);
                        // render is called only after the listeners are bound, so render callbacks
                        // reach the listener set in bindAdListener.
                        ad.render();
                    }
                    // The views from getExpressAdView are handed over at once, without waiting for
                    // rendering to finish.
                    if (TtTemplateAdapter.this.listener != null) {
                        TtTemplateAdapter.this.listener.onReceived(viewList);
                    }
                }
            });
        }
    }

    @Override
    protected void disposeError(YdError err) {
        // adPlace is checked for null so that building the log message cannot itself throw.
        LogcatUtil.e("YdSDK-TT-Template", "disposeError，" + new YdError(err.getCode(), err.getMsg())
                + "{key: " + key + ", appid: " + (adPlace != null ? adPlace.appId : "") + ", placeId: " + (adPlace != null ? adPlace.adPlaceId : "") + "}");
        // The report code is "202" plus the error code, e.g. an SDK code 40 becomes "20240".
        ReportHelper.getInstance().reportError(key, uuid, ration, "202" + err.getCode() + "", err.getMsg());
        if (listener != null) {
            listener.onAdFailed(err);
        }
    }

    /**
     * Binds dislike, interaction and, for download ads, download callbacks to one ad; index is
     * used to find the ad's view in viewList.
     */
    private void bindAdListener(final int index, TTNativeExpressAd ad) {

        ad.setDislikeCallback(activityRef.get(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Any exception while detaching the view is ignored. The later
                // viewList.get(index) call is outside this try.
                try {
                    // When a dislike reason is chosen, the view is detached from its parent, and
                    // then onClosed receives the same view.
                    if (viewList.get(index).getParent() != null) {
                        (((ViewGroup) viewList.get(index).getParent())).removeView(viewList.get(index));
                    }
                } catch (Exception e) {

                }
                if (listener != null) {
                    listener.onClosed(viewList.get(index));
                }
            }

            @Override
            public void onCancel() {

            }
        });

        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                // A click is delivered and reported only when a listener is set, and the url
                // passed is always empty.
                if (listener != null) {
                    listener.onAdClick(index, "");
                    ReportHelper.getInstance().reportClick(key, uuid, ration);
                }
            }

            @Override
            public void onAdShow(View view, int i) {
                // A valid exposure is reported on each ad's show callback, separate from the
                // single display report sent on load.
                ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
            }

            @Override
            public void onRenderFail(View view, String s, int i) {

            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {

            }
        });
        // interaction type 4: the ad downloads an app
        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long l, long l1, String s, String s1) {
                    // Only records that a download has started; the progress values and names
                    // passed in are ignored.
                    if (!mHasShowDownloadActive) {
                        mHasShowDownloadActive = true;
                    }
                }

                @Override
                public void onDownloadPaused(long l, long l1, String s, String s1) {

                }

                @Override
                public void onDownloadFailed(long l, long l1, String s, String s1) {

                }

                @Override
                public void onDownloadFinished(long l, String s, String s1) {

                }

                @Override
                public void onInstalled(String s, String s1) {

                }
            });
        }
    }
}
