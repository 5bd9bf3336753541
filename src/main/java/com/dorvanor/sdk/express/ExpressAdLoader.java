/*
 * Loads one native express ad through an IAidouAd implementation that is created by reflection.
 * The ad is handed to BDAdvanceNativeExpressAd as a single-item list. load sends a request report,
 * builds parameters from the AdSlot and registers itself as the load listener. On success the
 * model is wrapped in an ExpressAdItem, whose listener reports shows and clicks and forwards close
 * and render results. On failure the error code is mapped to a report before expressAd.onAdFailed
 * runs.
 */
package com.dorvanor.sdk.express;

import android.content.Context;
import android.view.View;

import com.dorvanor.base.nativeexpress.IAidouAd;
import com.dorvanor.base.nativeexpress.NativeExpressAdParam;
import com.dorvanor.sdk.BDAdvanceNativeExpressAd;
import com.dorvanor.sdk.BDAdvanceNativeExpressAdItem;
import com.dorvanor.sdk.expressview.listener.ExpressAdListener;
import com.dorvanor.sdk.utils.ErrorLogger;
import com.dorvanor.sdk.model.AdSlot;
import com.dorvanor.sdk.util.LogUtil;
import com.dorvanor.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpressAdLoader implements IAidouAd.AidouADLoadListener {
    Context context;
    private final BDAdvanceNativeExpressAd expressAd;

    private final AdSlot adSlot;
    private final String adClassName =  "com.iclicash.dhcw.aidousdk.AidounNativeExpressAd";


    public ExpressAdLoader(Context context, BDAdvanceNativeExpressAd expressAd, AdSlot adSlot) {
        this.context = context;
        this.expressAd = expressAd;
        this.adSlot = adSlot;
    }

    public void load() {
        // Sent before the reflective lookup, so the request is reported even when loading cannot
        // start.
        ReportUtil.getInstance().report(context, 3, 8, expressAd.posId, 1100);
        try {
            Class<?> aClass = Class.forName(getAdClassName());
            IAidouAd adApi = (IAidouAd) aClass.newInstance();
            adApi.loadNativeExpressAd(context, buildParam(), this);
        } catch (Exception e) {
            ErrorLogger.log(e);
            onAdFailed(101, "aidou native express class not found");
        }

    }

    /**
     * A subclass can override this to make load create a different IAidouAd class.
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
        // For example, code 0 reports 1107 and 10001 reports 1108. Code 101 from load falls to the
        // default branch and reports 1102 with 101 attached. expressAd.onAdFailed follows in each
        // case.
        switch (errorCode) {
            case 0:
                ReportUtil.getInstance().report(context, 4, 8, expressAd.posId, 1107);
                break;
            case 10001:
                ReportUtil.getInstance().report(context, 4, 8, expressAd.posId, 1108);
                break;
            default:
                ReportUtil.getInstance().report(context, 4, 8, expressAd.posId, 1102, errorCode);
                break;
        }
        expressAd.onAdFailed();
    }

    @Override
    public void onADLoaded(IAidouAd.IAidouAdModel adModel) {
        ReportUtil.getInstance().report(context, 4, 8, expressAd.posId, 1101);
        ExpressAdItem item = new ExpressAdItem(context, adModel);
        item.setListener(new ExpressAdListener() {
            @Override
            public void onAdClicked() {
                ReportUtil.getInstance().report(context, 6, 8, expressAd.posId, 1104);
                expressAd.onAdClicked();
            }

            @Override
            public void onAdShow() {
                ReportUtil.getInstance().report(context, 5, 8, expressAd.posId, 1103);
                expressAd.onAdShow();
            }

            @Override
            public void onAdClosed(View view) {
                expressAd.onAdClosed(view);
            }

            @Override
            public void onRenderFail(View view) {
                // A render failure is passed on as a plain load failure, and the view is not
                // forwarded.
                expressAd.onAdFailed();
            }

            @Override
            public void onRenderSuccess(View view) {
                // No size is measured here, so both dimensions are sent as 0f with the view.
                expressAd.onRenderSuccess(view, 0f, 0f);
            }


        });
        // The item is handed over unrendered. Its image starts loading only when render is called
        // on it.
        List<BDAdvanceNativeExpressAdItem> list = new ArrayList<BDAdvanceNativeExpressAdItem>();
        list.add(item);
        expressAd.onAdLoaded(list);
    }


}
