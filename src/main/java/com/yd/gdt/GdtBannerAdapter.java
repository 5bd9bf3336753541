/*
 * Connects the com.qq.e SDK's unified banner to the SDK's banner adapter base. load() registers
 * the class only when the SDK banner class can be loaded. handle() reports one request,
 * initialises the SDK with the app id and starts a single load. The listener turns SDK callbacks
 * into report calls and the base class's success, failure, click and close events, and a result
 * arriving after a timeout fires neither success nor failure.
 */
package com.yd.gdt;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewBannerAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.gdt.config.GDTManagerHolder;

public class GdtBannerAdapter extends AdViewBannerAdapter {

    private UnifiedBannerView banner;

    /**
     * The value becomes the suffix of the registry key, so this adapter registers under the prefix
     * followed by 1.
     */
    private static int networkType() {
        return 1;
    }

    public static void load(AdViewAdRegistry registry) {
        // If the SDK class is missing, the exception is swallowed and the adapter is never
        // registered, so no banner request can be routed to it.
        try {
            Class<?> clazz = Class.forName("com.qq.e.ads.banner2.UnifiedBannerView");
            if (clazz != null) {
                registry.registerClass("广点通_" + networkType(), GdtBannerAdapter.class);
            }
        } catch (ClassNotFoundException ignore) {
        }
    }

    @Override
    protected void disposeError(YdError errorCode) {
        LogcatUtil.e("YdSDK-GDT-Banner", errorCode.toString());
        // The reported code is the string "201" joined with the SDK code, so SDK code 5004 becomes
        // "2015004". The report is sent even after a timeout; only the failure callback is skipped
        // then.
        ReportHelper.getInstance().reportError(key, uuid, ration, "201" + errorCode.getCode(), errorCode.getMsg());
        if (!isTimeout) {
            onFailed();
        }
    }

    @Override
    public void handle() {
        if (isConfigDataReady()) {
            ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
            GDTManagerHolder.init(activityRef.get(), adPlace.appId);
            banner = new UnifiedBannerView(activityRef.get(), adPlace.adPlaceId, new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
                }

                @Override
                public void onADReceive() {
                    LogcatUtil.d("YdSDK-GDT-Banner", "onADReceive");
                    // A result that arrives after a timeout is dropped with no display report and
                    // no success callback.
                    if (isTimeout) return;
                    ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                    // banner is assigned only after the constructor returns, so this guards
                    // against a callback that arrives before then.
                    if (banner != null) {
                        onYdAdSuccess(banner);
                    }
                }

                @Override
                public void onADExposure() {
                    LogcatUtil.d("YdSDK-GDT-Banner", "onADExposure");
                    ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                }

                @Override
                public void onADClosed() {
                    LogcatUtil.d("YdSDK-GDT-Banner", "onADClosed");
                    if (listener != null) {
                        listener.onClosed();
                    }
                }

                @Override
                public void onADClicked() {
                    LogcatUtil.d("YdSDK-GDT-Banner", "onADClicked");
                    ReportHelper.getInstance().reportClick(key, uuid, ration);
                    onYdAdClick("");
                }

                @Override
                public void onADLeftApplication() {
                    LogcatUtil.d("YdSDK-GDT-Banner", "onADLeftApplication");
                }

                @Override
                public void onADOpenOverlay() {
                    LogcatUtil.d("YdSDK-GDT-Banner", "onADOpenOverlay");
                }

                @Override
                public void onADCloseOverlay() {
                    LogcatUtil.d("YdSDK-GDT-Banner", "onADCloseOverlay");
                }
            });
            banner.setRefresh(0);
            banner.loadAD();
        }
    }

    @Override
    public void destroy() {
        // Base cleanup runs first; the view is released only if handle() created one.
        super.destroy();
        if (banner != null) {
            banner.destroy();
        }
    }
}
