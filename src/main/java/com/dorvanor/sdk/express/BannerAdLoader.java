/*
 * Loads one banner ad through an IAidouAd implementation that is created by reflection. It turns
 * that ad's callbacks into reports and BDAdvanceBannerAd notifications. load sends a request
 * report, builds the parameters from the AdSlot and registers itself as the load listener, so
 * onAdFailed or onADLoaded runs next. On success a BannerAdPresenter takes the model. Its listener
 * forwards show, click, close and render events, and places the rendered view into the shared
 * container.
 */
package com.dorvanor.sdk.express;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorvanor.base.nativeexpress.IAidouAd;
import com.dorvanor.base.nativeexpress.NativeExpressAdParam;
import com.dorvanor.sdk.BDAdvanceBannerAd;
import com.dorvanor.sdk.banner.listener.BannerAdListener;
import com.dorvanor.sdk.utils.ErrorLogger;
import com.dorvanor.sdk.model.AdSlot;
import com.dorvanor.sdk.util.LogUtil;
import com.dorvanor.sdk.util.ReportUtil;

public class BannerAdLoader implements IAidouAd.AidouADLoadListener {
    Context context;
    ViewGroup container;
    private final BDAdvanceBannerAd bannerAd;

    private final AdSlot adSlot;
    /**
     * Resolved by name at load time. The class must implement IAidouAd and have an accessible
     * no-argument constructor for newInstance to succeed.
     */
    private final String adClassName =   "com.iclicash.dhcw.aidousdk.AidounNativeExpressAd";


    public BannerAdLoader(Context context, BDAdvanceBannerAd bannerAd, AdSlot adSlot, ViewGroup container) {
        this.context = context;
        this.bannerAd = bannerAd;
        this.adSlot = adSlot;
        this.container = container;
    }

    public void load() {
        // The request report goes out before the lookup, so it is sent even when the class cannot
        // be created.
        ReportUtil.getInstance().report(context, 3, 8, bannerAd.posId, 1100);
        try {
            Class<?> aClass = Class.forName(getAdClassName());
            IAidouAd adApi = (IAidouAd) aClass.newInstance();
            adApi.loadNativeExpressAd(context, buildParam(), this);
        } catch (Exception e) {
            ErrorLogger.log(e);
            onAdFailed(101, "aidou banner class not found");
        }

    }

    /**
     * A subclass can override this to make load instantiate a different IAidouAd class.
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
        // Error code 0 reports 1107 and 10001 reports 1108. Any other code, such as the 101 from
        // load, reports 1102 with the raw code attached. bannerAd.onAdFailed follows in every
        // case.
        switch (errorCode) {
            case 0:
                ReportUtil.getInstance().report(context, 4, 8, bannerAd.posId,  1107);
                break;
            case 10001:
                ReportUtil.getInstance().report(context, 4, 8, bannerAd.posId,  1108);
                break;
            default:
                ReportUtil.getInstance().report(context, 4, 8, bannerAd.posId, 1102, errorCode);
                break;
        }
        bannerAd.onAdFailed();
    }

    @Override
    public void onADLoaded(IAidouAd.IAidouAdModel adModel) {
        ReportUtil.getInstance().report(context, 4, 8, bannerAd.posId, 1101);
        BannerAdPresenter bannerPresenter = new BannerAdPresenter(context,adModel,container);
        // The listener is set before loadFirstImage because a model without an image makes
        // loadFirstImage call onRenderFail at once.
        bannerPresenter.setListener(new BannerAdListener() {
            @Override
            public void onAdShow() {
                ReportUtil.getInstance().report(context, 5, 8, bannerAd.posId,  1103);
                bannerAd.onAdShow();
            }

            @Override
            public void onAdClicked() {
                ReportUtil.getInstance().report(context, 6, 8, bannerAd.posId, 1104);
                bannerAd.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                bannerAd.onADClose();
            }

            @Override
            public void onRenderFail() {
                bannerAd.onAdFailed();
            }

            @Override
            public void onRenderSuccess(View view) {
                // The container is cleared before adding, so only the newest banner view stays in
                // it.
                container.setVisibility(View.VISIBLE);
                container.removeAllViews();
                container.addView(view);
            }

        });
        bannerPresenter.loadFirstImage();
    }


}
