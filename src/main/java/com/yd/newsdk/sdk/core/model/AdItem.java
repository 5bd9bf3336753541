/*
 * Config candidate that exposes its weight, its ad type and the channel that delivers it.
 */
package com.yd.newsdk.sdk.core.model;

/**
 * 配置下发的一个候选（代投渠道或自投素材），按权重排队
 */
public interface AdItem {
	double getWeight();

	AdType getAdType();

	AdPlatform getChannel();
}
