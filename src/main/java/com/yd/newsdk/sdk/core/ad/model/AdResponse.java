/*
 * Holds the parsed ad config reply: ad infos, a result string, a uuid and the advertiser list that
 * BaseAd turns into a weighted pool of plans.
 */
package com.yd.newsdk.sdk.core.ad.model;

import com.yd.newsdk.sdk.utils.json.annotations.YsonRespKeep;

import java.util.List;

@YsonRespKeep
public final class AdResponse {
    private List<AdInfo> adInfos;
    private String ret;
    private String uuid;
    private List<Advertiser> advertiser;

    private int adCount;


    public final List<AdInfo> getAdInfos() {
        return adInfos;
    }

    /**
     * Returns -1 when the list is absent and 0 when it is present but empty, so a caller can tell
     * the two cases apart.
     */
    public final int getAdInfoCount() {
        return adInfos == null ? -1 : adInfos.size();
    }

    public final int getAdvertiserCount() {
        return advertiser == null ? -1 : advertiser.size();
    }

    public final String getRet() {
        return ret;
    }

    public final String getUuid() {
        return uuid;
    }

    public final List<Advertiser> getAdvertisers() {
        return advertiser;
    }


}
