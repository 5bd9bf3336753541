/*
 * Loads native ads from the ad library and converts each one into a YdNativePojo for the caller's
 * native listener. handle(AdViewNativeListener) stores the listener, initialises the library,
 * starts the load and then reports the request. Results that arrive after isTimeout is set are
 * dropped. disposeError reports every error, but passes it to listener.onAdFailed only before
 * timeout. reportClick and reportDisplay report events under this request's key, uuid and ration.
 * This adapter is passed to KSPojoTransfer along with each ad.
 */
package com.yd.ks;

import android.content.Context;
import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewNativeAdapter;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.rest.ReportHelper;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.ks.config.KSAdManagerHolder;
import com.yd.ks.config.KSPojoTransfer;

import java.util.ArrayList;
import java.util.List;

public class KSNativeAdapter extends AdViewNativeAdapter {
    /**
     * Gives the registry key "快手_3".
     */
    private static int networkType() {
        return 3;
    }

    public static void load(AdViewAdRegistry adViewAdRegistry) {
        // 注册广告平台
        try {
            // Registration happens only if this lookup does not throw.
            Class.forName("com.kwad.sdk.api.KsNativeAd");
            adViewAdRegistry.registerClass("快手_" + networkType(), KSNativeAdapter.class);
        } catch (ClassNotFoundException e) {
            LogcatUtil.d("YdSDK-KS-Native", "注册失败：" + e.getMessage());
        }
    }

    @Override
    public void handle(AdViewNativeListener nativeListener) {
        // The listener is stored before the config check, so it is set even when nothing is
        // loaded.
        listener = nativeListener;
        if (isConfigDataReady()) {

            // Initialised with the activity from activityRef, which must still hold one here.
            KSAdManagerHolder.init(activityRef.get(), adPlace.appId);

            // posId stays 0 if adPlaceId does not parse; the problem is only logged and the load
            // proceeds.
            long posId = 0;
            try {
                posId = Long.parseLong(adPlace.adPlaceId);
            }catch (NumberFormatException e){
                LogcatUtil.e("YdSDK-KS-Native", "广告位ID解析异常：" + adPlace.adPlaceId);
            }
            KsScene scene = new KsScene.Builder(posId).adNum(adCount).build();

            // The load is issued before the request report further down.
            KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {

                @Override
                public void onNativeAdLoad(@Nullable List<KsNativeAd> ksNativeAds) {
                    LogcatUtil.d("YdSDK-KS-Native", "onNativeAdLoad: " + (ksNativeAds != null ? ksNativeAds.size() : "null"));

                    // A result that arrives after timeout is dropped: no conversion, no success
                    // call and no error report.
                    if (isTimeout) {
                        return;
                    }

                    if (ksNativeAds == null || ksNativeAds.isEmpty()) {
                        disposeError(new YdError(110, "未能获取到广告信息"));
                        return;
                    }

                    Context context = getContext();
                    // If the context is gone, the request is reported as failed.
                    if(context==null){
                        disposeError(new YdError(110, "context is null"));
                        return;
                    }
                    List<YdNativePojo> nativePojoList = new ArrayList<>();
                    for (KsNativeAd mKsNativeAd: ksNativeAds) {
                        int index = ksNativeAds.indexOf(mKsNativeAd);
                        KSPojoTransfer ksPojoTransfer = new KSPojoTransfer();
                        // Each ad gets a new converter and is converted with this adapter passed
                        // in; the result is then stamped with this request's uuid.
                        YdNativePojo ydNativePojo = ksPojoTransfer.ksToYd(context, mKsNativeAd, KSNativeAdapter.this);
                        ydNativePojo.uuid = uuid;
                        nativePojoList.add(ydNativePojo);
                    }

                    // Ads are delivered before onSuccess, and only if a listener was given;
                    // onSuccess runs either way.
                    if (listener != null) {
                        listener.onAdDisplay(nativePojoList);
                    }
                    onSuccess();
                }

                @Override
                public void onError(int code, String msg) {
                    KSNativeAdapter.this.disposeError(new YdError(code, "loadNativeAd，onError，code: " + code + ", msg: " + msg));
                }
            });

            //上报请求
            ReportHelper.getInstance().reportRequest(key, uuid, ration, adCount);
            LogcatUtil.d("YdSDK-KS-Native", "load");
        }
    }

    @Override
    protected void disposeError(YdError ydError) {
        LogcatUtil.e("YdSDK-KS-Native", "disposeError: " + new YdError(ydError.getCode(), ydError.getMsg()));
        // Reported in every case, with "211" prepended; for example, code 110 becomes "211110".
        ReportHelper.getInstance().reportError(key, uuid, ration, "211" + ydError.getCode(), ydError.getMsg());
        // After timeout the failure is only logged; before it, listener.onAdFailed lets the caller
        // fall back.
        if (isTimeout) {
            LogcatUtil.d("YdSDK-KS-Native", "disposeError 报错，已超时");
        } else {
            LogcatUtil.d("YdSDK-KS-Native", "disposeError 报错，未超时，走打底");
            if (listener != null) {
                listener.onAdFailed(ydError);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void handle() {
    }

    /**
     * Public, so code outside this class can report a click under this request's key, uuid and
     * ration.
     */
    public void reportClick(){
        ReportHelper.getInstance().reportClick(key, uuid, ration);
    }

    public void reportDisplay(){
        ReportHelper.getInstance().reportDisplay(key, uuid, ration);
    }

}
