/*
 * A View implementing the ad library's skip interface; it draws nothing of its own and only logs
 * each time value passed to onTimeChange.
 */
package com.yd.jd.widget;

import android.content.Context;
import android.view.View;

import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadSkipInterface;
import com.yd.config.utils.LogcatUtil;

public class SkipView extends View implements JadSkipInterface {
    public SkipView(Context context) {
        super(context);
    }
    @Override
    public void onTimeChange(JadNativeAd jadNativeAd, int t) {

        LogcatUtil.d("YdSDK-JDNative", String.valueOf(t));
    }

}
