/*
 * Plugs an interstitial ad from the com.jd.ad.sdk library into the base interstitial flow. load()
 * registers the class only when JadInterstitial is on the class path. handle() reports the
 * request, initializes the SDK if needed, then builds and loads a JadInterstitial. Its listener
 * turns SDK events into server reports and base-class callbacks, and render success sets
 * isIntersReady, which lets showInterstitialAd display the ad.
 */
package com.yd.jd;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.interstitial.JadInterstitial;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewInterstitialAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.jd.config.JDAdManagerHolder;

public class JDInterstitialAdapter extends AdViewInterstitialAdapter {
    /**
     * Created anew by each handle() call, shown by showInterstitialAd and released in destroy; it
     * is null before the first load and after destroy.
     */
    private JadInterstitial mJadInterstitial;

    /**
     * Suffix of the registry key: load registers this class under the fixed prefix plus 2, while
     * the native and splash adapters use 3 and 7.
     */
    private static int networkType() {
        return 2;
    }

    public static void load(AdViewAdRegistry registry) {
        try {
            // Class.forName throws ClassNotFoundException when the SDK is not bundled, so
            // registration is skipped and only a stack trace is printed.
            if (null != Class.forName("com.jd.ad.sdk.imp.interstitial.JadInterstitial")) {
                registry.registerClass("京准通_" + networkType(), JDInterstitialAdapter.class);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mJadInterstitial != null) {
            mJadInterstitial.destroy();
        }
        mJadInterstitial = null;

    }

    @Override
    public void handle() {
        if (!isConfigDataReady()) return;

        // The request is reported once, with count 1, before the context and activity checks, so
        // it is counted even when those checks return.
        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
        Context context = getContext();
        Activity activity = getActivity();
        if (context == null || activity == null)
            return;
        // Initializes the SDK with the placement's appId only while the holder's sInit flag is
        // false, so repeated requests skip it.
        if (!JDAdManagerHolder.sInit)
            JDAdManagerHolder.init(adPlace.appId);

        JadPlacementParams param = new JadPlacementParams.Builder()
                .setPlacementId(adPlace.adPlaceId)
                .setSize(width, height)
                .build();
        mJadInterstitial = new JadInterstitial(activity, param, new JadListener() {
            @Override
            public void onAdLoadSuccess() {
                LogcatUtil.d("YdSDK-JD-Interstitial", "onAdLoadSuccess");
            }

            @Override
            public void onAdLoadFailed(int code, String s) {
                LogcatUtil.d("YdSDK-JD-Interstitial", "onAdLoadFailed: code:" + code + "msg:" + (TextUtils.isEmpty(s) ? "null" : s));

                JDInterstitialAdapter.this.disposeError(new YdError(code, s));
            }

            @Override
            public void onAdRenderSuccess(View view) {
                LogcatUtil.d("YdSDK-JD-Interstitial", "onAdRenderSuccess");
                // Readiness and success are signalled on render, not on load, so an ad that loads
                // but fails to render only reaches disposeError.
                isIntersReady = true;
                onYdAdSuccess();
            }

            @Override
            public void onAdRenderFailed(int code, String s) {
                LogcatUtil.d("YdSDK-JD-Interstitial", "onAdRenderFailed: code:" + code + "msg:" + (TextUtils.isEmpty(s) ? "null" : s));

                JDInterstitialAdapter.this.disposeError(new YdError(code, s));
            }

            @Override
            public void onAdClicked() {
                LogcatUtil.d("YdSDK-JD-Interstitial", "onAdClicked");

                ReportHelper.getInstance().reportClick(key, uuid, ration);
                JDInterstitialAdapter.this.onYdAdClick("");

            }

            @Override
            public void onAdExposure() {
                LogcatUtil.d("YdSDK-JD-Interstitial", "onAdExposure");

                ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                ReportHelper.getInstance().reportValidExposure(key, uuid, ration);

                if (listener != null)
                    listener.onAdDisplay();
            }

            @Override
            public void onAdDismissed() {
                LogcatUtil.d("YdSDK-JD-Interstitial", "onAdDismissed");

                if (listener != null)
                    listener.onAdClosed();

            }
        });
        mJadInterstitial.loadAd();
    }


    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-JD-Interstitial" + error.toString());
        // The reported code is the text 213 followed by the SDK code, e.g. code 5 becomes "2135";
        // load and render failures both end here and then call onFailed.
        ReportHelper.getInstance().reportError(key, uuid, ration, "213" + error.getCode(), error.getMsg());

        onFailed();
    }

    @Override
    public void showInterstitialAd() {
        super.showInterstitialAd();

        Activity activity = getActivity();

        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices fall
        // back to isFinishing; a gone activity means nothing is shown.
        if (activity == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? activity.isDestroyed() : activity.isFinishing()))
            return;

        if (mJadInterstitial != null) {
            mJadInterstitial.showInterstitialAd(activity);
            // Clearing the flag after showing means this ad is not treated as ready again until a
            // later handle() renders a new one.
            isIntersReady = false;
        }
    }
}
