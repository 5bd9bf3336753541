/*
 * Immutable pair sent with each ad request: the appId and the ad position id.
 */
package com.dorvanor.sdk.model;

/**
 * 广告位：媒体 appId 与广告位 id
 */
public class AdSlot {
	public final String appId;
	public final String adPosition;

	public AdSlot(String appId, String adPosition) {
		this.appId = appId;
		this.adPosition = adPosition;
	}
}
