/*
 * Handles a tap on the banner by choosing how to open the ad's target and then reporting to
 * BannerAd. Only items whose interaction type is the string "1" open anything. If the config
 * enables deep links and a deep-link URL exists, it tries the deep link first and falls back to
 * the landing page; otherwise it opens the landing page directly. Every tap ends in notifyAdClick.
 */
package com.jd.ad.sdk.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jd.ad.sdk.core.AdImageInfo;
import com.jd.ad.sdk.entity.AdLayoutParams;
import com.jd.ad.sdk.model.AdItem;
import com.jd.ad.sdk.model.AdLoadInfo;
import com.jd.ad.sdk.network.UrlOpener;

public class BannerAdClickListener implements View.OnClickListener {

    public final BannerAd presenter;
    public final AdLoadInfo adData;
    public final AdLayoutParams adConfig;
    public final Context context;
    /**
     * The banner view reported with the click, not the View argument that onClick receives.
     */
    public final View view;

    public BannerAdClickListener(BannerAd presenter, AdLoadInfo adData, AdLayoutParams adConfig, Context context, View view) {
        this.presenter = presenter;
        this.adData = adData;
        this.adConfig = adConfig;
        this.context = context;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Stays 0 when the landing page opens, including after a failed deep link.
        int clickType = 0;
        final AdItem adItem = AdImageInfo.parseAdItem(adData);
        if (adItem == null || !"1".equals(adItem.getInteractionType())) {
            clickType = -1;
        } else {
            if (adConfig != null && adConfig.isDeepLinkEnabled() && !TextUtils.isEmpty(adItem.getDeepLinkUrl())) {
                final String deepUrl = presenter.formatUrl(adItem.getDeepLinkUrl());
                // The landing URL is formatted in advance so it is ready for the fallback.
                final String h5Url = presenter.formatUrl(adItem.getLandingUrl());
                final boolean success = UrlOpener.openDeepLink(context, deepUrl);
                if (!success) {
                    UrlOpener.openLandingPage(context, h5Url);
                } else {
                    clickType = 1;
                }
            } else {
                final String h5Url = presenter.formatUrl(adItem.getLandingUrl());
                UrlOpener.openLandingPage(context, h5Url);
            }
        }
        presenter.notifyAdClick(view, adData, clickType);
    }
}
