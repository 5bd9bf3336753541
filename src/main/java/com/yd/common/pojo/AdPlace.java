/*
 * One ad slot of a channel. The string fields default to "", so unset values never read as null.
 * ReportHelper sends adPlaceId and type from a ration's first slot.
 */
package com.yd.common.pojo;

import java.io.Serializable;

/**
 * 广告位信息（渠道下发）
 */
public class AdPlace implements Serializable {
	public String adPlaceId = "";
	public String appId = "";
	public String apiKey = "";
	public String ext1 = "";
	public int type;

	public AdPlace() {
	}

	public AdPlace(String appId, String adPlaceId) {
		this.appId = appId;
		this.adPlaceId = adPlaceId;
	}
}
