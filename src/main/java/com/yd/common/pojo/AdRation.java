/*
 * Result of an ad config request: uuid, self-served creatives in adInfos, delegated channels in
 * advertiser, plus adCount and tipUrl through getters.
 */
package com.yd.common.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 广告配置请求的返回：自投广告 adInfos 与代投渠道 advertiser
 */
public class AdRation implements Serializable {
	public String uuid;
	public List<AdInfoPoJo> adInfos;
	public List<Ration> advertiser;
	public int adCount;
	public String tipUrl;

	public int getAdCount() {
		return adCount;
	}

	public String getTipUrl() {
		return tipUrl;
	}
}
