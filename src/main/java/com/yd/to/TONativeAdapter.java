/*
 * Adapts an ATNative ad to the SDK's native adapter base. load registers it under "TopOn_3" when
 * ATNative is present. handle(listener) stores the listener, reports the request, initialises the
 * network and starts an ATNative request. On load, the ad gets an event listener that reports
 * impressions and clicks. TOPojoTransfer then converts it into a one-element YdNativePojo list,
 * which goes to the listener before onSuccess. A load failure, a null native ad and a missing
 * context all go through disposeError, which reports the error and forwards it.
 */
package com.yd.to;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewNativeAdapter;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.rest.ReportHelper;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.to.config.TOAdManagerHolder;
import com.yd.to.config.TOPojoTransfer;

import java.util.ArrayList;
import java.util.List;

public class TONativeAdapter extends AdViewNativeAdapter {
    private ATNative atNative;
    private NativeAd nativeAd;

    private static int networkType() {
        return 3;
    }

    public static void load(AdViewAdRegistry registry) {
        try {
            boolean bool = Class.forName("com.anythink.nativead.api.ATNative") != null;
            if (bool) {
                registry.registerClass("TopOn_" + networkType(), TONativeAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Does nothing; loading starts only through handle(AdViewNativeListener).
     */
    @Override
    public void handle() {
    }

    @Override
    public void handle(AdViewNativeListener listener) {
        LogcatUtil.d("YdSDK-TO-Native", "handle");
        // Stored first because disposeError and every callback below read this field.
        this.listener = listener;
        if (isConfigDataReady()) {
            //请求上报
            ReportHelper.getInstance().reportRequest(key, uuid, ration, adCount);
            Context context = getContext();
            if (context != null) {
                TOAdManagerHolder.init(context, adPlace.appId, adPlace.apiKey);
                loadAd(context);
            } else {
                disposeError(new YdError("context is null"));
            }
        }
    }

    private void loadAd(Context context) {
        /** 把Native Native Ad的TopOn PID传入到ATNative，listener里面监听Ad 的加载状态**/
        atNative = new ATNative(context, adPlace.adPlaceId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                LogcatUtil.d("YdSDK-TO-Native", "onNativeAdLoaded");
                /**  获取一个 Native Ad**/
                if (atNative != null) {
                    nativeAd = atNative.getNativeAd();
                    if (nativeAd != null) {
                        nativeAd.setNativeEventListener(new ATNativeEventListener() {
                            @Override
                            public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                                LogcatUtil.d("YdSDK-TO-Native", "onAdImpressed");
                                //展示上报
                                ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                                //有效曝光上报
                                ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                            }

                            @Override
                            public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                                LogcatUtil.d("YdSDK-TO-Native", "onAdClicked");
                                if (listener != null) {
                                    // The click is forwarded with position 0 and an empty string
                                    // before the click report.
                                    listener.onAdClick(0, "");
                                }
                                //点击上报
                                ReportHelper.getInstance().reportClick(key, uuid, ration);
                            }

                            @Override
                            public void onAdVideoStart(ATNativeAdView view) {
                                LogcatUtil.d("YdSDK-TO-Native", "onAdVideoStart");
                            }

                            @Override
                            public void onAdVideoEnd(ATNativeAdView view) {
                                LogcatUtil.d("YdSDK-TO-Native", "onAdVideoEnd");
                            }

                            @Override
                            public void onAdVideoProgress(ATNativeAdView view, int progress) {
                                LogcatUtil.d("YdSDK-TO-Native", "onAdVideoProgress");
                            }
                        });
                        List<YdNativePojo> list = new ArrayList();
                        TOPojoTransfer transfer = new TOPojoTransfer();
                        // The converted ad is tagged with this adapter's uuid before delivery.
                        YdNativePojo ydNativePojo = transfer.toToYd(context, nativeAd);
                        ydNativePojo.uuid = uuid;
                        list.add(ydNativePojo);
                        if (listener != null) {
                            listener.onAdDisplay(list);
                        }
                        // onSuccess runs only after the listener has received the list.
                        onSuccess();
                    } else {
                        disposeError(new YdError("nativeAd is null"));
                    }
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                LogcatUtil.d("YdSDK-TO-Native", "onNativeAdLoadFail");
                disposeError(new YdError(adError.toString()));
            }
        });
        atNative.makeAdRequest();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the native ad before dropping both references, so a later resume does nothing.
        if (nativeAd != null) {
            nativeAd.destory();
            nativeAd = null;
        }
        atNative = null;
    }

    @Override
    public void resume() {
        if (nativeAd != null) {
            nativeAd.onResume();
        }
    }

    @Override
    protected void disposeError(YdError error) {
        // Logs a new YdError built from the given code and message.
        LogcatUtil.d("YdSDK-TO-Native", "disposeError，" + new YdError(error.getCode(), error.getMsg()));
        //第三方请求错误
        ReportHelper.getInstance().reportError(key, uuid, ration, "113" + error.getCode(), error.getMsg());

        // The failure goes straight to the listener, which is skipped when it is null.
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }

    @Override
    public void requestTimeout() {
        LogcatUtil.d("YdSDK-TO-Native", "requestTimeout");
        if (ration != null) {
            ReportHelper.getInstance().reportError(key, uuid, ration, "1" + "137" + "423", "拉取广告时间超时");
        }
    }
}
