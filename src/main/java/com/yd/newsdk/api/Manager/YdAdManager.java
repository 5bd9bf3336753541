/*
 * Implements YdAd for interstitial ads: each load builds a new InterstitialAd from the parameters
 * and listeners and starts its request, and destroy releases whichever one was built last.
 */
package com.yd.newsdk.api.Manager;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.yd.newsdk.api.AdParm;
import com.yd.newsdk.api.YdAd;
import com.yd.newsdk.sdk.core.interstitial.InterstitialAdManager;
import com.yd.newsdk.sdk.core.interstitial.InterstitialAd;

@Keep
public class YdAdManager implements YdAd {

    /**
     * Replaced on every load, so destroy reaches only the most recent request.
     */
    InterstitialAdManager manager;

    @Override
    public void loadDownInterstitialAdAd(@NonNull AdParm adParm,
                                         @NonNull DownInterstitialAdListener adListener) {
        // Without a close-click listener, null is passed on.
        loadDownInterstitialAdAd(adParm, adListener, null);
    }

    @Override
    public void loadDownInterstitialAdAd(@NonNull AdParm adParm,
                                         @NonNull DownInterstitialAdListener adListener,
                                         DownInterstitialCloseClickListener downInterstitialCloseClickListener) {
        manager = new InterstitialAd(adParm, adListener, downInterstitialCloseClickListener);
        manager.requestAd();
    }

    @Override
    public void destroy() {

        if (manager != null) {
            manager.destroy();
        }
    }
}
