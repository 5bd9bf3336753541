/*
 * Connects the com.qq.e SDK's unified interstitial to the SDK's interstitial adapter base.
 * handle() reports one request, initialises the SDK and starts loading. A successful render marks
 * the ad ready and signals success, and no-ad and render failures report an error and call
 * onFailed(). showInterstitialAd() shows the loaded ad and clears the ready flag, and destroy()
 * releases and drops the ad so later calls do nothing.
 */
package com.yd.gdt;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewInterstitialAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.gdt.config.GDTManagerHolder;

public class GdtInterstitialAdapter extends AdViewInterstitialAdapter {

    private UnifiedInterstitialAD iad;

    /**
     * The value becomes the registry key suffix, so this adapter registers under the prefix
     * followed by 2.
     */
    private static int networkType() {
        return 2;
    }

    public static void load(AdViewAdRegistry registry) {
        try {
            Class<?> clazz = Class.forName("com.qq.e.ads.interstitial2.UnifiedInterstitialAD");
            if (clazz != null) {
                registry.registerClass("广点通_" + networkType(), GdtInterstitialAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            // A missing SDK class only prints the stack trace; the adapter stays unregistered.
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (iad != null) {
            iad.destroy();
            // Clearing the field makes a later showInterstitialAd() call skip showing.
            iad = null;
        }
    }

    @Override
    public void handle() {
        if (isConfigDataReady()) {
            ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
            GDTManagerHolder.init(activityRef.get(), adPlace.appId);
            iad = new UnifiedInterstitialAD(activityRef.get(), adPlace.adPlaceId, new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                }

                @Override
                public void onVideoCached() {
                }

                @Override
                public void onNoAD(AdError adError) {
                    disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
                }

                @Override
                public void onADOpened() {
                }

                @Override
                public void onADExposure() {
                    ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                    if (listener != null) {
                        listener.onAdDisplay();
                    }
                }

                @Override
                public void onADClicked() {
                    ReportHelper.getInstance().reportClick(key, uuid, ration);
                    onYdAdClick("");
                }

                @Override
                public void onADLeftApplication() {
                }

                @Override
                public void onADClosed() {
                    if (listener != null)
                        listener.onAdClosed();
                }

                @Override
                public void onRenderSuccess() {
                    // Readiness, the display report and success all wait for render success, not
                    // onADReceive, which does nothing.
                    isIntersReady = true;
                    ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                    onYdAdSuccess();
                }

                @Override
                public void onRenderFail() {
                    // Code -1 is reported with the "201" prefix as the text "201-1".
                    disposeError(new YdError(-1, "GDT Interstitial onRenderFail"));
                }
            });
            iad.loadAD();
        }
    }

    @Override
    protected void disposeError(YdError errorCode) {
        LogcatUtil.e("interstitial-error-gdt ==== " + errorCode.toString());
        ReportHelper.getInstance().reportError(key, uuid, ration, "201" + errorCode.getCode(), errorCode.getMsg());
        // This adapter has no timeout check, so every reported error also calls onFailed().
        onFailed();
    }

    @Override
    public void showInterstitialAd() {
        super.showInterstitialAd();
        if (iad != null) {
            iad.show();
            // The flag is cleared once show() has been called, so the same ad is not reported as
            // ready again.
            isIntersReady = false;
        }
    }

}
