/*
 * Immutable pair of ad account ids, turned into a two-key JSON object each time toString is
 * called.
 */
package com.yd.txsh.js.bean;

import org.json.JSONObject;

/**
 * 交给页面脚本（YDJSApi.getAdInfo）的广告账号信息，toString 为 JSON 文本
 */
public class AdInfoBean {
	private final String appId;
	private final String accountId;

	public AdInfoBean(String appId, String accountId) {
		this.appId = appId;
		this.accountId = accountId;
	}

	@Override
	public String toString() {
		JSONObject object = new JSONObject();
		try {
			// Null fields become empty strings, so both keys are always present. With both fields
			// null the text is {"appId":"","accountId":""}.
			object.put("appId", appId == null ? "" : appId);
			object.put("accountId", accountId == null ? "" : accountId);
		} catch (Exception ignored) {
		}
		return object.toString();
	}
}
