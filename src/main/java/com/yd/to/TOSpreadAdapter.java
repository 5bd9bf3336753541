/*
 * Adapts an ATSplashAd splash ad to the AdViewSpreadAdapter base. The static load registers the
 * class under "TopOn_7" when the SDK class is on the classpath, and handle starts a request once
 * config data is ready. handle initialises the SDK holder, reports the request, then loadSplash
 * builds the ad with a listener and calls loadAd. The listener drives the rest: a load places the
 * ad into a view obtained from setAdView, show and click events go to ReportHelper, and load
 * failures go through disposeError. The isLoadTimeout flag, set by the SDK timeout callback, makes
 * any later load callback do nothing until destroy clears it.
 */
package com.yd.to;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewSpreadAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.SplashJumpViewUtils;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.to.config.TOAdManagerHolder;

import java.util.HashMap;
import java.util.Map;

public class TOSpreadAdapter extends AdViewSpreadAdapter {
    private static final String TAG = "YdSDK-TO-Spread";

    private ATSplashAd splashAd;
    /**
     * Set only by onAdLoadTimeout and cleared only in destroy; while it is true, onAdLoaded
     * ignores its callback.
     */
    private boolean isLoadTimeout = false;

    private static int networkType() {
        return 7;
    }

    public static void load(AdViewAdRegistry registry) {
        try {
            // Class.forName throws ClassNotFoundException when the SDK class is absent, so
            // registration is skipped and only logged; a returning call never yields null, so the
            // check always passes.
            Class adapter = Class.forName("com.anythink.splashad.api.ATSplashAd");
            if (adapter != null) {
                registry.registerClass("TopOn_" + networkType(), TOSpreadAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            LogcatUtil.d(TAG, "注册失败：" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e(TAG, "disposeError: " + new YdError(error.getCode(), error.getMsg()));
        // The error code is prefixed with "113" as a string, so code 5 is reported as "1135".
        ReportHelper.getInstance()
                .reportError(
                        key,
                        uuid,
                        ration,
                        "113" + error.getCode(),
                        error.getMsg());
        // isTimeout is inherited from the base; when it is set the error is only reported and
        // logged, otherwise onFailed hands control back to the base class.
        if (isTimeout) {
            LogcatUtil.d(TAG, "disposeError 报错，已超时");
        } else {
            LogcatUtil.d(TAG, "disposeError 报错，未超时，走打底");
            onFailed();
        }
    }

    @Override
    public void onFailed() {
        super.onFailed();
    }

    @Override
    public void handle() {
        LogcatUtil.d(TAG, "handle");
        if (isConfigDataReady()) {
            // Initialised with getContext(), so a missing activity is left to loadSplash's check.
            TOAdManagerHolder.init(getContext(), adPlace.appId, adPlace.apiKey);
            ReportHelper.getInstance().reportRequest(this.key, this.uuid, this.ration, 1);
            loadSplash();
        }
    }

    private void loadSplash() {
        final Activity activity = getActivity();
        // The splash is built and shown on an Activity, so without one the request fails at once
        // through disposeError.
        if (activity == null) {
            disposeError(new YdError("activity is null"));
            return;
        }
        this.splashAd = new ATSplashAd(activity, this.adPlace.adPlaceId, new ATSplashAdListener() {
            @Override
            public void onAdLoaded(boolean b) {
                if (!isLoadTimeout) {
                    LogcatUtil.d(TAG, "onAdLoaded:" + String.valueOf(b));
                    Activity activity = getActivity();
                    // The view is requested only when b is false and the activity, ad and
                    // viewGroup all exist; every other combination is routed to disposeError.
                    if (!b && activity != null && splashAd != null && viewGroup != null) {
                        // setAdView supplies the container through a callback, so the activity is
                        // looked up again inside it and checked for isFinishing before show.
                        setAdView(null, new AdViewLoadListener() {
                            @Override
                            public void AdViewLoad(ViewGroup adView) {
                                Activity activity = getActivity();
                                if (activity != null && !activity.isFinishing() && adView != null) {
                                    splashAd.show(activity, adView);
                                    // After show, the status of the top ad is read; when its
                                    // network firm id is 8 the jump view in viewGroup is hidden,
                                    // and any Throwable here is swallowed so the show itself
                                    // stands.
                                    try {
                                        ATAdStatusInfo adInfo = splashAd.checkAdStatus();
                                        if (adInfo.getATTopAdInfo().getNetworkFirmId() == 8) {
                                            SplashJumpViewUtils.hideJumpView(viewGroup);
                                        }
                                    } catch (Throwable th) {
                                    }
                                }
                            }
                        });
                    } else {
                        disposeError(new YdError("Splash show exception"));
                    }
                }
            }

            @Override
            public void onAdLoadTimeout() {
                LogcatUtil.d(TAG, "onAdLoadTimeout");
                // Only records the timeout; the request is not failed here, but any later
                // onAdLoaded is ignored.
                isLoadTimeout = true;
            }

            @Override
            public void onNoAdError(AdError adError) {
                disposeError(new YdError(adError.toString()));
            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {
                LogcatUtil.d(TAG, "onAdShow");
                if (listener != null) {
                    listener.onAdDisplay(ration);
                }
                //上报SDK展示了
                ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                //上报有效曝光
                ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {
                LogcatUtil.d(TAG, "onAdClick");
                ReportHelper.getInstance().reportClick(key, uuid, ration);
                onYdAdClick("");
            }

            @Override
            public void onAdDismiss(ATAdInfo atAdInfo, IATSplashEyeAd iatSplashEyeAd) {
                LogcatUtil.d(TAG, "onAdDismiss");
            }
        });
        // acceptedSize, inherited from the base, is passed in the local extras map under the key
        // "acceptedSize" before loadAd starts the request.
        Map<String, Object> localExtra = new HashMap<>();
        localExtra.put("acceptedSize", acceptedSize);
        splashAd.setLocalExtra(localExtra);
        splashAd.loadAd();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clearing the flag lets a later request on this instance act on its load callback again;
        // the ad is released with onDestory and its reference dropped.
        isLoadTimeout = false;
        if (splashAd != null) {
            splashAd.onDestory();
            splashAd = null;
        }
    }

}
