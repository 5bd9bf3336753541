/*
 * Receives render results for the ads in a config response and passes them to the spread manager,
 * reached through the callback's runnable. A rendered view goes into the manager's viewGroup with
 * an ad label. It then goes back to the caller as a SpreadShowListener when a load listener
 * exists, or straight to display through loadSplashAd. Native ad data from onNativeAdReceived
 * supplies the click-area and tip settings of the first ad.
 */
package com.yd.base.manager;

import android.view.View;
import android.view.ViewGroup;

import com.yd.common.helper.CommReportHelper;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;

import java.util.List;

class SpreadAdListener implements OnYqAdListener {

    final SpreadConfigCallback callback;
    List<AdInfoPoJo> adInfos;
    final AdRation adRation;

    SpreadAdListener(SpreadConfigCallback callback, AdRation adRation) {
        this.callback = callback;
        this.adRation = adRation;
    }

    @Override
    public void onAdViewReceived(View view) {
        // Acts only while innerListener is set, meaning before any failure or timeout, and while
        // viewGroup still exists, meaning before destroy().
        if (callback.runnable.manager.innerListener != null && callback.runnable.manager.viewGroup != null) {
            callback.runnable.manager.viewGroup.removeAllViews();
            if (view != null) {
                if (view instanceof ViewGroup) {
                    // Any exception from adding the label is ignored, so the ad still shows.
                    try {
                        View label = callback.runnable.manager.createAdLabel(callback.runnable.manager.appContext);
                        ((ViewGroup) view).addView(label);
                    } catch (Exception e) {
                    }
                }
                callback.runnable.manager.viewGroup.addView(view);
                if (callback.runnable.manager.spreadLoadListener != null) {
                    callback.runnable.manager.spreadLoadListener.onADLoaded(new SpreadShowListener(this, view));
                } else {
                    Ration ration = new Ration();
                    if (adInfos != null && adInfos.size() > 0) {
                        ration.isClickAreaSwitch = adInfos.get(0).isClickAreaSwitch;
                        ration.showTipText = adInfos.get(0).showTipText;
                        AdInfoPoJo adInfo = adInfos.get(0);
                        CommReportHelper.getInstance().reportDisplay(adInfo);
                    }
                    callback.runnable.manager.loadSplashAd(ration);
                }
            } else {
                // A null view falls back to the advertiser or server-to-server path.
                callback.dispatchAdRequest(adRation);
            }
        }
    }

    @Override
    public void onAdFailed(YdError error) {
        if (callback.runnable.manager.innerListener != null) {
            callback.runnable.manager.innerListener.onAdFailed(error);
            // Nulled so that only the first failure reaches the caller.
            callback.runnable.manager.innerListener = null;
        }
    }

    @Override
    public void onAdClick(String info) {
        if (callback.runnable.manager.innerListener != null) {
            callback.runnable.manager.innerListener.onAdClick(info);
        }
    }

    @Override
    public void onNativeAdReceived(List<AdInfoPoJo> nativeAds) {
        this.adInfos = nativeAds;
    }
}
