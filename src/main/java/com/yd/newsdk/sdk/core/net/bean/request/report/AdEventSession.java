/*
 * Builds the shared fields of an ad report from the media id, request id, candidate and ad type.
 * Null ids become empty strings, and the creation time is stamped in milliseconds.
 */
package com.yd.newsdk.sdk.core.net.bean.request.report;

import com.yd.newsdk.sdk.core.ad.model.Advertiser;
import com.yd.newsdk.sdk.core.model.AdItem;
import com.yd.newsdk.sdk.core.model.AdType;

/**
 * 一次广告展示的上报内容：广告位、请求ID、渠道与广告类型
 */
public class AdEventSession {
	private String mid;
	private String uuid;
	private int advertiserId;
	private String adPlaceId;
	private int adType;
	private long ts;

	public AdEventSession(String mediaId, String requestId, AdItem plan, AdType adType) {
		this.mid = mediaId == null ? "" : mediaId;
		this.uuid = requestId == null ? "" : requestId;
		this.adType = adType == null ? -1 : adType.code;
		this.adPlaceId = "";
		// Only Advertiser candidates supply an advertiser id and the first ad place's id; other
		// candidates keep 0 and an empty place id.
		if (plan instanceof Advertiser) {
			Advertiser advertiser = (Advertiser) plan;
			this.advertiserId = advertiser.getAdvertiserId();
			if (advertiser.getAdPlaces() != null && advertiser.getAdPlaces().size() > 0) {
				this.adPlaceId = advertiser.getAdPlaces().get(0).getAdPlaceId();
			}
		}
		this.ts = System.currentTimeMillis();
	}
}
