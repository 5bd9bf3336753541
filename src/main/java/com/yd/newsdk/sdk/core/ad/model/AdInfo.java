/*
 * Self-served ad candidate read from config JSON. Its numeric adtype is mapped to AdType through
 * fromCode, weight is passed through unchanged, and the channel is fixed to S2S.
 */
package com.yd.newsdk.sdk.core.ad.model;

import com.yd.newsdk.sdk.core.model.AdItem;
import com.yd.newsdk.sdk.core.model.AdPlatform;
import com.yd.newsdk.sdk.core.model.AdType;
import com.yd.newsdk.sdk.utils.json.annotations.YsonRespKeep;

/**
 * 配置下发的自投素材，渠道为 S2S
 */
@YsonRespKeep
public final class AdInfo implements AdItem {
	private int adtype;
	private double weight;

	@Override
	public final double getWeight() {
		return weight;
	}

	@Override
	public final AdType getAdType() {
		return AdType.fromCode(adtype);
	}

	@Override
	public final AdPlatform getChannel() {
		return AdPlatform.S2S;
	}
}
