/*
 * Connects the ad SDK's feed and stream ads to the base native-ad adapter contract. The static
 * load call registers the class with the registry when the SDK class can be loaded.
 * handle(listener) then checks the config, reports the request and initializes the shared manager
 * holder. It builds one AdSlot and picks the stream or feed loader from adPlace.ext1. The inner
 * TTFeedAdListener turns each returned ad into a YdNativePojo and hands the list to the listener,
 * and every error path ends in disposeError, which reports the error and notifies the listener.
 */
package com.yd.tt;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewNativeAdapter;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.rest.ReportHelper;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.config.TTAdManagerHolder;
import com.yd.tt.config.TtPojoTransfer;

import java.util.ArrayList;
import java.util.List;

public class TtNativeAdapter extends AdViewNativeAdapter {

    private static int networkType() {
        return 3;
    }

    /**
     * The registry key is the prefix plus networkType(), so it ends in 3; if the SDK class cannot
     * be loaded, the exception is swallowed and nothing is registered.
     */
    public static void load(AdViewAdRegistry registry, Context... contexts) {
        LogcatUtil.d("YdSDK-TT-Native", "load");

        try {
            Class<?> aClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            if (aClass != null) {
                registry.registerClass("头条_" + networkType(), TtNativeAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void handle() {

    }

    @Override
    public void destroy() {

    }

    /**
     * Reports a valid exposure for the ad identified by uuid; unlike reportClick, it does not
     * depend on a listener being set.
     */
    public void reportDisplay(String uuid) {
        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
    }

    /**
     * A click is passed to the listener and reported only when a listener is set; with a null
     * listener it is neither delivered nor reported.
     */
    public void reportClick(int index, String uuid, String url) {
        if (listener != null) {
            listener.onAdClick(index, url);
            ReportHelper.getInstance().reportClick(key, uuid, ration);
        }
    }

    @Override
    public void handle(AdViewNativeListener listener) {
        LogcatUtil.d("YdSDK-TT-Native", "handle");
        this.listener = listener;

        // Returns silently when the config is not ready, before any request is reported.
        if (!isConfigDataReady()) return;
        ReportHelper.getInstance().reportRequest(key, uuid, ration, adCount);

        // activityRef.get() must still return an activity here, because its application context is
        // what init receives.
        Application application = activityRef.get().getApplication();
        if (!TTAdManagerHolder.newInstance().init(application.getApplicationContext(), adPlace.appId, adPlace.ext1)) {
            disposeError(new YdError("TtNativeAdapter not init."));
            return;
        }

        TTAdManager ttAdManager = TTAdManagerHolder.get();
        // A null manager after a successful init goes straight to the listener without passing
        // through disposeError, so no error report is sent.
        if (ttAdManager == null) {
            if (listener != null) {
                listener.onAdFailed(new YdError("no ad fill"));
            }
            return;
        }

        TTAdNative ttAdNative = ttAdManager.createAdNative(activityRef.get());
        // One slot serves both paths: it asks for 690 by 388 images and adCount ads per request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPlace.adPlaceId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(690, 388)
                .setAdCount(adCount).build();

        // Any ext1 containing the substring "stream" selects loadStream; a null, empty or other
        // value falls through to loadFeedAd.
        if (!TextUtils.isEmpty(adPlace.ext1) && adPlace.ext1.contains("stream")) {
            LogcatUtil.d("YdSDK-TT-Native", "StreamAd");
            loadStreamAd(ttAdNative, adSlot);
        } else {
            LogcatUtil.d("YdSDK-TT-Native", "FeadAd");
            loadFeadAd(ttAdNative, adSlot);
        }
    }

    private void loadStreamAd(TTAdNative ttAdNative, AdSlot adSlot) {
        ttAdNative.loadStream(adSlot, new TTFeedAdListener());
    }

    private void loadFeadAd(TTAdNative ttAdNative, AdSlot adSlot) {
        ttAdNative.loadFeedAd(adSlot, new TTFeedAdListener());
    }

    @Override
    protected void disposeError(YdError err) {
        LogcatUtil.d("YdSDK-TT-Native", "disposeError，" + new YdError(err.getCode(), err.getMsg()));
        // The reported code is "202" followed by the SDK code, e.g. code 7423 gives "2027423", the
        // same string requestTimeout reports directly.
        ReportHelper.getInstance().reportError(key, uuid, ration, "202" + err.getCode() + "", err.getMsg());
        if (listener != null) {
            listener.onAdFailed(err);
        }
    }

    @Override
    public void requestTimeout() {
        LogcatUtil.d("YdSDK-TT-Native", "requestTimeout");
        // This only sends a report; the listener is not told here, and late results are instead
        // held back in onFeedAdLoad by the isTimeout check.
        if (ration != null) {
            ReportHelper.getInstance().reportError(key, uuid, ration, "2027423", "拉取广告时间超时");
        }
    }

    class TTFeedAdListener implements TTAdNative.FeedAdListener {
        @Override
        public void onError(int i, String errMsg) {
            disposeError(new YdError(i, errMsg));
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> ttFeedAds) {
            if (ttFeedAds == null || ttFeedAds.isEmpty()) {
                disposeError(new YdError(0, "没有广告返回"));
                return;
            }
            LogcatUtil.d("YdSDK-TT-Native", "onFeedAdLoad，" + ttFeedAds.size());

            // The display report goes out as soon as ads arrive, before the listener and context
            // checks, so it is counted even when nothing is delivered.
            ReportHelper.getInstance().reportDisplay(key, uuid, ration);
            if (listener == null) {
                return;
            }

            List<YdNativePojo> pojoList = new ArrayList<>();
            Context context = getContext();
            if (context == null) return;

            // Each pojo carries its position in the SDK list as its index and the request uuid, so
            // later clicks and exposures can be matched to it.
            for (TTFeedAd ad : ttFeedAds) {
                int index = ttFeedAds.indexOf(ad);
                TtPojoTransfer ttPojoTransfer = new TtPojoTransfer();
                YdNativePojo pojo = ttPojoTransfer.ttToYd(context, index, ad, TtNativeAdapter.this);
                pojo.uuid = uuid;
                pojoList.add(pojo);
            }

            // After a timeout, the converted list is dropped and onSuccess is not called.
            if (!isTimeout) {
                listener.onAdDisplay(pojoList);
                onSuccess();
            }
        }
    }
}
