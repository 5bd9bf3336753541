/*
 * Registers a splash ("spread") adapter under "s2s_7" when the SDK's SplashAd class is present.
 * The adapter acts as its own SDK listener. handle() creates a SplashAd bound to the spread
 * manager's viewGroup, and the SDK then calls back with clicks, failures, native info and the
 * finished view. A received view gets a small "广告" label on top, is handed to setAdView, and once
 * loaded its display is reported. Display settings are copied from the first AdInfoPoJo only if
 * onNativeAdReceived delivered a non-empty list before that point.
 */
package com.yd.s2s;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewSpreadAdapter;
import com.yd.base.manager.AdViewSpreadManager;
import com.yd.common.helper.CommReportHelper;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.s2s.sdk.ad.SplashAd;

import java.util.List;

public class S2SSplashAdapter extends AdViewSpreadAdapter implements OnYqAdListener {
    /**
     * Holds the last list from onNativeAdReceived; it stays null if the SDK never sends one.
     */
    private List<AdInfoPoJo> adInfoList;

    private static int getAdTypeId() {
        // Returns downTimerSeconds (7), which forms the registry key "s2s_7".
        return downTimerSeconds;
    }
    private static final int downTimerSeconds = 7; //开屏广告类型 ID

    public static void load(AdViewAdRegistry registry) {
        try {
            Class<?> aClass = Class.forName("com.yd.s2s.sdk.ad.SplashAd");
            if (aClass != null) {
                registry.registerClass("s2s_" + getAdTypeId(), S2SSplashAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    protected void disposeError(YdError error) {
        // error.toString() is called unconditionally, so this expects a non-null error.
        LogcatUtil.e("YdSDK-S2S-Spread", "disposeError, " + error.toString());
        isResultReturn = true;
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }

    @Override
    public void handle() {
        LogcatUtil.d("YdSDK-S2S-Spread", "handle");

        // Without a listener nothing is requested, and only a log line is written.
        if (listener == null) {
            LogcatUtil.i("回调监听未初始化");
            return;
        }

        Context context = getContext();
        // With a null context no ad is requested and no failure callback fires.
        if (context != null) {
            // Assumes the manager behind adViewManagerReference is an AdViewSpreadManager; the
            // SplashAd places its view into that manager's viewGroup.
            new SplashAd(context, key, uuid, ((AdViewSpreadManager) adViewManagerReference.get()).viewGroup, this);
        }
    }

    @Override
    public void onAdClick(String uuid) {
        LogcatUtil.d("YdSDK-S2S-Spread", "onAdClick");

        onYdAdClick(uuid);
    }

    @Override
    public void onAdFailed(YdError error) {
        disposeError(error);
    }

    @Override
    public void onAdViewReceived(View adView) {
        LogcatUtil.d("YdSDK-S2S-Spread", "onAdViewReceived");

        // The label is added only when the ad view is a ViewGroup; any exception while adding it
        // is swallowed and the ad is still shown.
        if (adView instanceof ViewGroup) {
            try {
                ViewGroup vg = (ViewGroup) adView;
                vg.addView(createAdLabel(contextReference));
            } catch (Exception e) {
            }
        }
        setAdView(adView, new AdViewLoadListener() {
            @Override
            public void AdViewLoad(ViewGroup adView) {
                if (listener != null) {
                    // Ration's click-area switch and tip text are taken from the first info item
                    // only, before onAdDisplay receives the ration.
                    if(adInfoList != null && adInfoList.size() > 0) {
                        AdInfoPoJo infoPoJo = adInfoList.get(0);
                        ration.isClickAreaSwitch = infoPoJo.isClickAreaSwitch;
                        ration.showTipText = infoPoJo.showTipText;
                    }
                    listener.onAdDisplay(ration);
                }

                // Display is reported only when native info arrived; otherwise the view is shown
                // with no display report from here.
                if(adInfoList != null && adInfoList.size() > 0) {
                    AdInfoPoJo infoPoJo = adInfoList.get(0);
                    CommReportHelper.getInstance().reportDisplay(infoPoJo);
                }

            }
        });
    }

    @Override
    public void onNativeAdReceived(List<AdInfoPoJo> adInfos) {
        LogcatUtil.d("YdSDK-S2S-Spread", "onNativeAdReceived");

        // Replaces any earlier list, so only the latest delivery is used.
        this.adInfoList = adInfos;

    }

    /**
     * 创建广告标记
     */
    private View createAdLabel(Context context) {
        TextView tv = new TextView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top-left rules take effect only when the parent is a RelativeLayout.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tv.setLayoutParams(layoutParams);
        tv.setTextSize(10);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.parseColor("#70000000"));
        tv.setVisibility(View.VISIBLE);
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setText("广告");
        // One dp in pixels, giving padding of 7dp horizontally and 3dp vertically; at a 2.0
        // density that is 14px and 6px.
        int dimen = DeviceUtil.dip2px(1);
        tv.setPadding(7 * dimen, 3 * dimen, 7 * dimen, 3 * dimen);
        return tv;
    }
}
