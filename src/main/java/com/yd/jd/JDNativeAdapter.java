/*
 * Loads feed ads through JadAdNative and hands them to an AdViewNativeListener as YdNativePojo
 * items. handle(listener) stores the listener, initializes the SDK if needed, reports a request
 * for adCount ads and loads a JadNativeSlot. A loaded result is converted by JDPojoTransfer and
 * delivered to the listener. A failure goes to disposeError, which reports it and, unless the
 * adapter has already timed out, passes it on to the listener.
 */
package com.yd.jd;

import com.jd.ad.sdk.JadAdNative;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewNativeAdapter;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.rest.ReportHelper;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.jd.config.JDAdManagerHolder;
import com.yd.jd.config.JDPojoTransfer;

import java.util.List;

public class JDNativeAdapter extends AdViewNativeAdapter {

    private static final String TAG = "YdSDK-JD-Native";

    private static int networkType() {
        return 3;
    }

    public static void load(AdViewAdRegistry registry) {
        LogcatUtil.d(TAG, "load");
        try {
            if (null != Class.forName("com.jd.ad.sdk.JadAdNative")) {
                registry.registerClass("京准通_" + networkType(), JDNativeAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            LogcatUtil.d(TAG, "注册失败：" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e(TAG, "disposeError: " + new YdError(error.getCode(), error.getMsg()));
        // The reported code is 213 followed by the SDK code as text, e.g. 5 gives "2135".
        ReportHelper.getInstance().reportError(key, uuid, ration, "213" + error.getCode(), error.getMsg());
        // Once isTimeout is set the error is only reported and logged; before that it is passed to
        // listener.onAdFailed.
        if (isTimeout) {
            LogcatUtil.d(TAG, "disposeError 报错，已超时");
        } else {
            LogcatUtil.d(TAG, "disposeError 报错，未超时，走打底");
            if (listener != null) {
                listener.onAdFailed(error);
            }
        }
    }

    /**
     * Does nothing; loading happens only in the overload that receives a listener.
     */
    @Override
    public void handle() {

    }

    @Override
    public void handle(final AdViewNativeListener listener) {
        LogcatUtil.d(TAG, "handle");
        // Stored before the config check so that disposeError and the load callbacks can reach it.
        this.listener = listener;
        if (!isConfigDataReady()) return;

        if (!JDAdManagerHolder.sInit)
            JDAdManagerHolder.init(adPlace.appId);

        ReportHelper.getInstance().reportRequest(key, uuid, ration, adCount);

        JadNativeSlot slot = new JadNativeSlot.Builder()
                .setPlacementId(adPlace.adPlaceId)
                .setImageSize(width, height)
                .setSupportDeepLink(true)
                .build();
        JadAdNative.getInstance().loadFeedAd(activityRef.get(), slot, new JadNativeAdCallback() {
            @Override
            public void nativeAdDidLoad(JadNativeAd jadNativeAd) {
                // Delivery needs a non-empty data list whose first entry is non-null; otherwise
                // the callback returns without calling the listener or onSuccess.
                if (jadNativeAd != null && jadNativeAd.getDataList() != null && !jadNativeAd.getDataList().isEmpty()
                        && jadNativeAd.getDataList().get(0) != null) {
                    JDPojoTransfer transfer = new JDPojoTransfer();
                    List<YdNativePojo> pojos = transfer.jdToYd(jadNativeAd, adCount, JDNativeAdapter.this, activityRef.get(), uuid);

                    if (JDNativeAdapter.this.listener != null)
                        JDNativeAdapter.this.listener.onAdDisplay(pojos);

                    // onSuccess runs after the listener has received the pojos, and only on this
                    // non-empty path.
                    onSuccess();
                }
            }

            @Override
            public void nativeAdDidFail(JadNativeAd jadNativeAd, JadError jadError) {
                JDNativeAdapter.this.disposeError(new YdError(jadError.getCode(), jadError.getMessage()));
            }
        });
    }

    /**
     * Public so the click and display of a delivered native item can be reported with this
     * adapter's key, uuid and ration.
     */
    public void reportClick() {
        ReportHelper.getInstance().reportClick(key, uuid, ration);
    }

    public void reportDisplay() {
        ReportHelper.getInstance().reportDisplay(key, uuid, ration);
    }
}
