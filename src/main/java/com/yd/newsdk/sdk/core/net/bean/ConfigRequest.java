/*
 * Flattens an AdRequest into a map: serializes it with JsonMapper, parses the JSON and copies each
 * top-level key, so nested objects stay JSONObject values. Any failure leaves the map empty.
 */
package com.yd.newsdk.sdk.core.net.bean;

import com.yd.newsdk.sdk.core.request.AdRequest;
import com.yd.newsdk.sdk.utils.json.JsonMapper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 广告配置请求体：AdRequest 的各字段放在顶层，与配置服务读取的格式一致
 */
public final class ConfigRequest extends HashMap<String, Object> {

	public ConfigRequest(AdRequest adRequest) {
		try {
			JSONObject object = new JSONObject(new JsonMapper().toJson(adRequest));
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = object.get(key);
				put(key, value);
			}
		} catch (Exception ignored) {
		}
	}
}
