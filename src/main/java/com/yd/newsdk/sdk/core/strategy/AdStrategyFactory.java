/*
 * Maps an ad type and a platform to a strategy class and builds a new instance for each request.
 * registerStrategies must fill the registry before any load, because lookups before that find
 * nothing. BaseAd asks with a plan or, for the fallback, with only the ad type. A lookup miss or a
 * failed instantiation yields null.
 */
package com.yd.newsdk.sdk.core.strategy;

import android.text.TextUtils;

import com.yd.config.utils.LogcatUtil;
import com.yd.newsdk.sdk.core.model.AdItem;
import com.yd.newsdk.sdk.core.model.AdPlatform;
import com.yd.newsdk.sdk.core.model.AdType;
import com.yd.newsdk.sdk.core.base.AdStrategy;
import com.yd.newsdk.sdk.core.strategy.channel.TxshStrategy;

import java.util.HashMap;
import java.util.Map;

public final class AdStrategyFactory {

    /**
     * Keyed by ad type, then by platform, and written only by registerStrategies.
     */
    private final static Map<AdType, Map<AdPlatform, Class<? extends AdStrategy>>> strategyRegistry = new HashMap<>();

    /**
     * 注册策略渠道
     */
    public static void registerStrategies() {
        Class<? extends AdStrategy> strategyClz;

        Map<AdPlatform, Class<? extends AdStrategy>> registerList = new HashMap<>();

        // A failure here is caught and leaves an empty platform map that is still registered, so
        // lookups for that type then return null.
        try {
            LogcatUtil.d("YdSDK_INIT", "" + " version:" + "");
            TextUtils.equals("", "");
            strategyClz = TxshStrategy.class;
            registerList.put(AdPlatform.TXSH, strategyClz);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        strategyRegistry.put(AdType.INTERSTITIAL, registerList);

        LogcatUtil.d("YdSDK-INIT", strategyRegistry.toString());
    }

    public static AdStrategy createStrategy(AdType adType) {
        // Type-only requests always look for the S2S platform.
        return findStrategy(adType, AdPlatform.S2S);
    }

    public static AdStrategy createStrategy(AdItem plan) {
        // CUSTOM plans get no strategy. Other plans use their own type and channel, such as an
        // Advertiser's first placement type and its id-derived platform.
        return plan.getChannel() == AdPlatform.CUSTOM ? null : findStrategy(plan.getAdType(), plan.getChannel());
    }

    private static AdStrategy findStrategy(AdType adType, AdPlatform adPlatform) {
        if (strategyRegistry != null) {
            for (Map.Entry<AdType, Map<AdPlatform, Class<? extends AdStrategy>>> adTypeEntry : strategyRegistry.entrySet()) {
                if (adTypeEntry.getKey() == adType) {
                    for (Map.Entry<AdPlatform, Class<? extends AdStrategy>> adPlatformEntry : adTypeEntry.getValue().entrySet()) {
                        if (adPlatformEntry.getKey() == adPlatform) {
                            Class<? extends AdStrategy> clazz = adPlatformEntry.getValue();
                            try {
                                // Each call builds a new instance through the class's no-arg
                                // constructor, and reflective access or instantiation failures
                                // give null.
                                return clazz.newInstance();
                            } catch (IllegalAccessException | InstantiationException e) {
                                return null;
                            }
                        }
                    }
                    return null;
                }
            }
            return null;
        }
        return null;
    }
}
