/*
 * Shows a splash ad from the com.jd.ad.sdk library. load() registers the class only when JadSplash
 * is present. handle() reports a request, initializes the SDK if needed, lower-cases adPlace.ext1
 * and calls loadTemplate, which takes the size from acceptedSize and builds a JadSplash with a
 * JDSplashJadListener. That listener hides the SDK's skip view, hands the rendered view to
 * setAdView, and turns clicks, exposures and failures into reports and base-class calls. destroy()
 * releases the splash and the jdSpreadNative field.
 */
package com.yd.jd;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.core.express.splash.JadRectangleSkipView;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.splash.JadSplash;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewSpreadAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.jd.config.JDAdManagerHolder;

public class JDSpreadAdapter extends AdViewSpreadAdapter {
    /**
     * Registry key suffix; 7 keeps this splash adapter apart from the interstitial (2) and native
     * (3) ones.
     */
    private static int networkType() {
        return 7;
    }

    public static void load(AdViewAdRegistry registry) {
        LogcatUtil.d("YdSDK-JD-Spread", "load");
        try {
            if (null != Class.forName("com.jd.ad.sdk.imp.splash.JadSplash")) {
                registry.registerClass("京准通_" + networkType(), JDSpreadAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            LogcatUtil.d("YdSDK-JD-Spread", "注册失败：" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-JD-Spread", "disposeError: " + new YdError(error.getCode(), error.getMsg()));
        ReportHelper.getInstance().reportError(key, uuid, ration, "213" + error.getCode(), error.getMsg());
        // After a timeout the error is only reported and logged; otherwise onFailed is called.
        if (isTimeout) {
            LogcatUtil.d("YdSDK-JD-Spread", "disposeError 报错，已超时");
        } else {
            LogcatUtil.d("YdSDK-JD-Spread", "disposeError 报错，未超时，走打底");
            onFailed();
        }
    }

    @Override
    public void handle() {
        LogcatUtil.d("YdSDK-JD-Spread", "handle");
        if (!isConfigDataReady())
            return;


        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
        Context context = getContext();
        // The request has already been reported when this returns for a missing context.
        if (context == null)
            return;
        if (!JDAdManagerHolder.sInit)
            JDAdManagerHolder.init(adPlace.appId);

        adPlace.ext1 = adPlace.ext1.toLowerCase();

        loadTemplate();
    }

    private JadSplash splashAd;

    private void loadTemplate() {
        LogcatUtil.d("YdSDK-JD-Spread", "loadTemplate");
        int adStyleWidth, adStyleHeight;
        // acceptedSize holds the width at index 0 and the height at index 1, and those two values
        // become the ad size.
        LogcatUtil.d("YdSDK-JD-Spread", "Width:" + acceptedSize[0] + ", Height:" + acceptedSize[1]);
        adStyleWidth = acceptedSize[0];
        adStyleHeight = acceptedSize[1];

        loadTemplateAd(adStyleWidth, adStyleHeight);
    }

    private void loadTemplateAd(int adStyleWidth, int adStyleHeight) {
        JadPlacementParams jadParam = new JadPlacementParams.Builder()
                .setPlacementId(adPlace.adPlaceId)
                .setSize(adStyleWidth, adStyleHeight)
                .setSupportDeepLink(true)
                .setTolerateTime(3.5f)
                .setSkipTime(5)
                .build();

        Activity activity = getActivity();
        // A missing activity is routed through disposeError with only a message, so it is reported
        // and follows the same timeout rule as SDK failures.
        if (activity == null) {
            disposeError(new YdError("activity is null"));
        } else {
            splashAd = new JadSplash(activity, jadParam, new JDSplashJadListener());
            splashAd.loadAd();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Each reference is nulled after it is destroyed, so a second destroy() skips it.
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }

        if (jdSpreadNative != null) {
            jdSpreadNative.destroy();
            jdSpreadNative = null;
        }
    }

    /**
     * Inner (non-static) class so its callbacks can use the adapter's key, uuid, ration, listener
     * and error handling.
     */
    class JDSplashJadListener implements JadListener {

        @Override
        public void onAdLoadSuccess() {
            LogcatUtil.d("YdSDK-JD-Spread", "onAdLoadSuccess");
        }

        @Override
        public void onAdLoadFailed(int code, String s) {
            LogcatUtil.d("YdSDK-JD-Spread", "onAdLoadFailed");
            disposeError(new YdError(code, "JD Spread onAdLoadFailed: " + s));
        }

        @Override
        public void onAdRenderSuccess(View view) {
            LogcatUtil.d("YdSDK-JD-Spread", "onAdRenderSuccess");
            // hide the SDK's own skip button
            try {
                // Assumes the rendered view is a ViewGroup whose first child is a ViewGroup
                // holding the skip view; if the shape differs, the cast or null error is caught
                // and setAdView still runs with the skip view visible.
                ViewGroup layoutView = (ViewGroup) ((ViewGroup) view).getChildAt(0);
                for (int i = 0; i < layoutView.getChildCount(); i++) {
                    View child = layoutView.getChildAt(i);
                    if (child instanceof JadRectangleSkipView) {
                        child.setVisibility(View.GONE);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setAdView(view);
        }

        @Override
        public void onAdRenderFailed(int code, String s) {
            LogcatUtil.d("YdSDK-JD-Spread", "onAdRenderFailed");
            disposeError(new YdError(code, "JD Spread onAdLoadFailed: " + s));
        }

        @Override
        public void onAdClicked() {
            LogcatUtil.d("YdSDK-JD-Spread", "onAdClicked");
            ReportHelper.getInstance().reportClick(key, uuid, ration);
            onYdAdClick("");
        }

        @Override
        public void onAdExposure() {
            LogcatUtil.d("YdSDK-JD-Spread", "onAdExposure");
            if (listener != null) {
                // The listener gets the display callback with ration before the display and
                // valid-exposure reports are sent.
                listener.onAdDisplay(ration);
            }
            ReportHelper.getInstance().reportDisplay(key, uuid, ration);
            ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
        }

        @Override
        public void onAdDismissed() {
            LogcatUtil.d("YdSDK-JD-Spread", "onAdDismissed");

        }
    }

    private JDSpreadNative jdSpreadNative;

}
