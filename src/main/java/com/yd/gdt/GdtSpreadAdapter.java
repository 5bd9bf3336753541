/*
 * Adapts a splash SDK to the `AdViewSpreadAdapter` contract. `load` registers the adapter only
 * when `SplashAD` can be found on the classpath. `handle` reports a request and fetches a splash
 * without showing it. The inner listener turns SDK callbacks into reports and base-class calls. On
 * load, a deferred callback is handed to `setAdView`, which shows the ad in the supplied container
 * only before the expiry time. No-ad errors and timeouts both pass through `disposeError`, which
 * falls back with `onFailed` only while `isTimeout` is unset.
 */
package com.yd.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewSpreadAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.SplashJumpViewUtils;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.gdt.config.GDTManagerHolder;

public class GdtSpreadAdapter extends AdViewSpreadAdapter {

    /**
     * Set in `handle` and read by the deferred show callback; `destroy` nulls it, so a show
     * callback arriving later does nothing.
     */
    private SplashAD splashAD;

    /**
     * Supplies the registry key suffix, so this adapter is registered under the prefix followed by
     * "_7".
     */
    private static int networkType() {
        return 7;
    }

    public static void load(AdViewAdRegistry registry) {
        LogcatUtil.d("YdSDK-GDT-Spread", "load");
        try {
            // If the SDK class cannot be resolved, `forName` throws, the trace is printed and
            // nothing is registered.
            Class<SplashAD> clazz = (Class<SplashAD>) Class.forName("com.qq.e.ads.splash.SplashAD");
            if (clazz != null)
                registry.registerClass("广点通_" + networkType(), GdtSpreadAdapter.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle() {
        LogcatUtil.d("YdSDK-GDT-Spread", "handle");
        if (isConfigDataReady()) {
            ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
            Context context = getContext();
            Activity activity = getActivity();
            if (context != null && activity != null) {
                // The SDK is initialised with the app id before the `SplashAD` is built from it.
                GDTManagerHolder.init(context, adPlace.appId);
                splashAD = new SplashAD(activity, adPlace.adPlaceId, new GdtSplashADListener());
                // Loads without displaying; display waits for `onADLoaded` and the container
                // passed to `setAdView`.
                splashAD.fetchAdOnly();
            }
        }
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-GDT-Spread", "disposeError: " + new YdError(error.getCode(), error.getMsg()));
        // The error code is appended as text to "201", so a code of 5004 is reported as "2015004".
        ReportHelper.getInstance().reportError(key, uuid, ration, "201" + error.getCode(), error.getMsg());
        // Once `isTimeout` is set, the error is only reported and no fallback is triggered.
        if (!isTimeout) {
            LogcatUtil.d("YdSDK-GDT-Spread", "disposeError 报错，未超时，走打底");
            onFailed();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        splashAD = null;
    }

    @Override
    public void requestTimeout() {
        super.requestTimeout();
        // The timeout goes through the same reporting path; whether `onFailed` also runs depends
        // on `isTimeout` as left by `super.requestTimeout()`.
        disposeError(new YdError("拉取广告时间超时"));
    }

    class GdtSplashADListener implements SplashADListener {

        @Override
        public void onADDismissed() {
            LogcatUtil.d("YdSDK-GDT-Spread", "onADDismissed");
        }

        @Override
        public void onNoAD(AdError adError) {
            LogcatUtil.d("YdSDK-GDT-Spread", "onNoAD");
            disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
        }

        @Override
        public void onADPresent() {
            LogcatUtil.d("YdSDK-GDT-Spread", "onADPresent");
            if (listener != null)
                listener.onAdDisplay(ration);
            ReportHelper.getInstance().reportDisplay(key, uuid, ration);
        }

        @Override
        public void onADClicked() {
            LogcatUtil.d("YdSDK-GDT-Spread", "onADClicked");
            ReportHelper.getInstance().reportClick(key, uuid, ration);
            onYdAdClick("");
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            LogcatUtil.d("YdSDK-GDT-Spread", "onADTick:" + millisUntilFinished);
        }

        @Override
        public void onADExposure() {
            LogcatUtil.d("YdSDK-GDT-Spread", "onADExposure");
            ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
        }

        @Override
        public void onADLoaded(final long expireTimestamp) {
            LogcatUtil.d("YdSDK-GDT-Spread", "onADLoaded:" + expireTimestamp);
            // No view is passed here; the container arrives later through `AdViewLoad`.
            setAdView(null, new AdViewLoadListener() {
                @Override
                public void AdViewLoad(ViewGroup container) {
                    // only show the splash while it has not expired yet
                    if (SystemClock.elapsedRealtime() < expireTimestamp)
                        if (splashAD != null && container != null) {
                            splashAD.showAd(container);
                            // The jump view is hidden in the same container right after the splash
                            // is placed there.
                            SplashJumpViewUtils.hideJumpView(container);
                        }
                }
            });
        }

    }
}
