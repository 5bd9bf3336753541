/*
 * Models one advertiser from the config reply as an AdItem. Its weight feeds the random pick of
 * plans, and its ad type and channel are derived from its placements and its id. These values
 * decide which strategy the factory builds for it.
 */
package com.yd.newsdk.sdk.core.ad.model;

import com.yd.newsdk.sdk.core.model.AdItem;
import com.yd.newsdk.sdk.core.model.AdPlatform;
import com.yd.newsdk.sdk.core.model.AdType;
import com.yd.newsdk.sdk.utils.json.annotations.YsonRespKeep;

import java.util.List;

@YsonRespKeep
public final class Advertiser implements AdItem {
    /**
     * 广告商名字
     */
    private String name;
    /**
     * 广告商id
     */
    private int advertiserId;
    /**
     * 广告位列表
     */
    private List<Placement> adplaces;
    /**
     * 权重值
     */
    private double weight;


    private String isNative;

    public final int getAdvertiserId() {
        return advertiserId;
    }

    public final List<Placement> getAdPlaces() {
        return adplaces;
    }

    @Override
    public final double getWeight() {
        return weight;
    }

    @Override
    public final AdType getAdType() {
        // Only the first placement's type counts. A null or empty placement list yields
        // AdType.ERROR, and later placements never change the result.
        return adplaces == null || adplaces.size() <= 0 ? AdType.ERROR : AdType.fromCode(adplaces.get(0).getType());
    }

    @Override
    public final AdPlatform getChannel() {
        // The advertiser id is mapped through AdPlatform.fromCode, so this number picks the
        // platform the strategy factory looks up.
        return AdPlatform.fromCode(advertiserId);
    }

    @YsonRespKeep
    public static final class Placement {
        /**
         * 广告位ID
         */
        private String adPlaceId;
        /**
         * 广告商ID
         */
        private int advertiserId;

        private String appId;

        private int type;

        private String ext1;

        public final String getAdPlaceId() {
            return adPlaceId;
        }

        public final String getAppId() {
            return appId;
        }

        public final int getType() {
            return type;
        }

        public final String getExt1() {
            return ext1;
        }
    }
}
