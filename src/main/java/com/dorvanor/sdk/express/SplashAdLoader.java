/*
 * Loads one splash ad through an IAidouAd implementation that is created by reflection, and shows
 * it in the given container. load sends a request report, builds parameters from the AdSlot and
 * registers itself as the load listener. On success a SplashSkipView takes the model, and its
 * listener reports shows and clicks. The view is placed in the container, and splashAd.onAdLoaded
 * is called, only after its image has loaded.
 */
package com.dorvanor.sdk.express;

import android.content.Context;
import android.view.ViewGroup;

import com.dorvanor.base.nativeexpress.IAidouAd;
import com.dorvanor.base.nativeexpress.NativeExpressAdParam;
import com.dorvanor.sdk.BDAdvanceSplashAd;
import com.dorvanor.sdk.callback.LoadCallback;
import com.dorvanor.sdk.utils.ErrorLogger;
import com.dorvanor.sdk.model.AdSlot;
import com.dorvanor.sdk.splash.listener.SplashAdListener;
import com.dorvanor.sdk.util.LogUtil;
import com.dorvanor.sdk.util.ReportUtil;

public class SplashAdLoader implements IAidouAd.AidouADLoadListener {
    Context context;
    ViewGroup container;
    private final BDAdvanceSplashAd splashAd;

    private final AdSlot adSlot;
    private final String adClassName =   "com.iclicash.dhcw.aidousdk.AidounNativeExpressAd";

    public SplashAdLoader(Context context, BDAdvanceSplashAd splashAd,AdSlot adSlot, ViewGroup container) {
        this.context = context;
        this.splashAd = splashAd;
        this.adSlot = adSlot;
        this.container = container;
    }

    public void load() {
        // Sent before the lookup, so the request is reported even if the class cannot be created.
        ReportUtil.getInstance().report(context, 3, 8, splashAd.posId, 1100);
        try {
            Class<?> aClass = Class.forName(getAdClassName());
            IAidouAd adApi = (IAidouAd) aClass.newInstance();
            adApi.loadNativeExpressAd(context, buildParam(), this);
        } catch (Exception e) {
            // Every exception in the try block becomes code 101 and is reported through onAdFailed
            // like any other load failure.
            ErrorLogger.log(e);
            onAdFailed(101, "aidou splash class not found");
        }

    }

    /**
     * Overriding this in a subclass changes which class load instantiates.
     */
    protected String getAdClassName() {
        return adClassName;
    }

    public NativeExpressAdParam buildParam() {
        NativeExpressAdParam adParam = new NativeExpressAdParam();
        adParam.setAppId(adSlot.appId);
        adParam.setAdPosition(adSlot.adPosition);
        return adParam;
    }

    @Override
    public void onAdFailed(int errorCode, String errorMsg) {
        LogUtil.error("errorCode = " + errorCode + "\r\n" + "errorMsg = " + errorMsg);
        // Code 0 maps to 1107 and 10001 maps to 1108. Anything else, such as 101, maps to 1102
        // with the code attached. splashAd.onAdFailed runs after the report in all three cases.
        switch (errorCode) {
            case 0:
                ReportUtil.getInstance().report(context, 4, 8, splashAd.posId, 1107);
                break;
            case 10001:
                ReportUtil.getInstance().report(context, 4, 8, splashAd.posId, 1108);
                break;
            default:
                ReportUtil.getInstance().report(context, 4, 8, splashAd.posId, 1102, errorCode);
                break;
        }
        splashAd.onAdFailed();
    }

    @Override
    public void onADLoaded(IAidouAd.IAidouAdModel adModel) {
        ReportUtil.getInstance().report(context, 4, 8, splashAd.posId, 1101);
        final SplashSkipView skipView = new SplashSkipView(context,adModel,container);
        skipView.setListener(new SplashAdListener() {
            @Override
            public void onAdClicked() {
                ReportUtil.getInstance().report(context, 6, 8, splashAd.posId,  1104);
                splashAd.onAdClicked();
            }

            @Override
            public void onAdShow() {
                ReportUtil.getInstance().report(context, 5, 8, splashAd.posId, 1103);
                splashAd.onAdShow();
            }

            // A skip and the end of the countdown both become onAdClose, so splashAd receives the
            // same call for either.
            @Override
            public void onSkip() {
                splashAd.onAdClose();

            }

            @Override
            public void onTimeOver() {
                splashAd.onAdClose();

            }
        });
        // If the model has no image URL, onFail runs and splashAd gets onAdFailed.
        skipView.loadImage(new LoadCallback() {
            @Override
            public void onSuccess() { //图片加载完成
                // The container is cleared and the view attached only after the image is ready, so
                // a failed image leaves the container untouched.
                container.removeAllViews();
                container.addView(skipView.getView());
                splashAd.onAdLoaded();
            }

            @Override
            public void onFail() { //图片加载失败
                splashAd.onAdFailed();
            }
        });
    }



}
