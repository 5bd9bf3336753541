/*
 * Serves as the interstitial entry point. It fixes the ad type to INTERSTITIAL and hands the
 * caller's load and close listeners to each interstitial strategy that BaseAd binds. requestAd and
 * destroy map onto loadAd and release.
 */
package com.yd.newsdk.sdk.core.interstitial;

import com.yd.newsdk.api.AdParm;
import com.yd.newsdk.api.YdAd;
import com.yd.newsdk.sdk.core.model.AdType;
import com.yd.newsdk.sdk.core.base.AdStrategy;
import com.yd.newsdk.sdk.core.base.BaseAd;
import com.yd.newsdk.sdk.core.interstitial.InterstitialAdManager;

public final class InterstitialAd extends BaseAd implements InterstitialAdManager {

    private YdAd.DownInterstitialAdListener adListener;
    private YdAd.DownInterstitialCloseClickListener closeListener;

    public InterstitialAd(AdParm adParm, YdAd.DownInterstitialAdListener listener, YdAd.DownInterstitialCloseClickListener closeClickListener) {
        // The load listener also serves as BaseAd's error listener, so config, timeout and
        // strategy-chain errors reach it through onError.
        super(adParm, listener);
        adListener = listener;
        closeListener = closeClickListener;
    }

    @Override
    public final AdType getAdType() {
        return AdType.INTERSTITIAL;
    }

    @Override
    public final void bindStrategy(AdStrategy strategy) {
        // Strategies of any other class are bound without the caller's listeners.
        if (strategy instanceof InterstitialStrategy) {
            ((InterstitialStrategy) strategy).setAdListener(adListener);
            ((InterstitialStrategy) strategy).setCloseListener(closeListener);
        }
    }

    @Override
    public final void requestAd() {
        loadAd();
    }

    @Override
    public final void destroy() {
        release();

        adListener = null;
        closeListener = null;
    }
}
