/*
 * Applies the same tap logic as the banner click handler, but to a splash ad. It uses an AdItem
 * parsed beforehand rather than parsing the load info on each tap, and reports to SplashAd.
 */
package com.jd.ad.sdk.splash2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jd.ad.sdk.entity.AdLayoutParams;
import com.jd.ad.sdk.model.AdItem;

public class SplashAdClickListener implements View.OnClickListener {

    public final SplashAd presenter;
    /**
     * When null, the tap opens nothing and is reported with click type -1.
     */
    public final AdItem adItem;
    public final AdLayoutParams adConfig;
    public final Context context;

    public SplashAdClickListener(SplashAd presenter, AdItem adItem, AdLayoutParams adConfig, Context context) {
        this.presenter = presenter;
        this.adItem = adItem;
        this.adConfig = adConfig;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        int clickType = 0;
        if (adItem != null && "1".equals(adItem.getInteractionType())) {
            if (adConfig != null && adConfig.isDeepLinkEnabled() && !TextUtils.isEmpty(adItem.getDeepLinkUrl())) {
                final String deepUrl = presenter.formatUrl(adItem.getDeepLinkUrl());
                final String h5Url = presenter.formatUrl(adItem.getLandingUrl());
                final boolean success = com.jd.ad.sdk.network.UrlOpener.openDeepLink(context, deepUrl);
                if (!success) {
                    com.jd.ad.sdk.network.UrlOpener.openLandingPage(context, h5Url);
                } else {
                    // Set only when the deep link opened; a failed deep link falls back to the
                    // landing page and keeps 0.
                    clickType = 1;
                }
            } else {
                final String h5Url = presenter.formatUrl(adItem.getLandingUrl());
                com.jd.ad.sdk.network.UrlOpener.openLandingPage(context, h5Url);
            }
        } else {
            clickType = -1;
        }
        // The view reported is the presenter's adView, not the clicked v.
        presenter.notifyAdClick(presenter.adView, clickType);
    }

}
