/*
 * Turns the server's JSON array of self-served ad creatives into AdInfoPoJo objects. getAdInfoList
 * walks the array, getAdInfo copies scalar fields by key, and getUrls collects each tracking-url
 * list. Parsing is lenient: missing keys become defaults rather than errors, so an odd entry gives
 * a mostly empty object instead of an exception.
 */
package com.yd.common.helper;

import com.yd.common.pojo.AdInfoPoJo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析服务端下发的自投广告素材
 */
public class CommAnalyzeJsonHelper {

	/**
	 * Created lazily in getInstance under a class lock.
	 */
	private static CommAnalyzeJsonHelper instance;

	public static CommAnalyzeJsonHelper getInstance() {
		if (instance == null) {
			synchronized (CommAnalyzeJsonHelper.class) {
				if (instance == null) {
					instance = new CommAnalyzeJsonHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * 空数组或null返回空列表
	 */
	public List<AdInfoPoJo> getAdInfoList(JSONArray array) {
		List<AdInfoPoJo> list = new ArrayList<>();
		if (array == null) {
			return list;
		}
		// Entries that are not JSON objects are skipped, so the result can be shorter than the
		// array. The rest keep their order.
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			if (object != null) {
				list.add(getAdInfo(object));
			}
		}
		return list;
	}

	/**
	 * Through the opt* accessors, missing string keys give "", missing numbers 0, and a missing
	 * isClickAreaSwitch false.
	 */
	private AdInfoPoJo getAdInfo(JSONObject object) {
		AdInfoPoJo info = new AdInfoPoJo();
		info.title = object.optString("title");
		info.description = object.optString("description");
		info.logo_icon = object.optString("logo_icon");
		info.img_url = object.optString("img_url");
		info.click_url = object.optString("click_url");
		info.deep_url = object.optString("deep_url");
		info.ac_type = object.optString("ac_type");
		info.adtype = object.optString("adtype");
		info.creative_type = object.optString("creative_type");
		info.inventory_source = object.optInt("inventory_source");
		info.width = object.optInt("width");
		info.height = object.optInt("height");
		info.showTipText = object.optString("showTipText");
		info.isClickAreaSwitch = object.optBoolean("isClickAreaSwitch");
		info.wxAppId = object.optString("wxAppId");
		info.miniProgramOriginId = object.optString("miniProgramOriginId");
		info.miniPath = object.optString("miniPath");
		// Every tracking list is non-null after parsing, even when its key is absent, so callers
		// can iterate without null checks.
		info.before_impress_notice_urls = getUrls(object, "before_impress_notice_urls");
		info.impress_notice_urls = getUrls(object, "impress_notice_urls");
		info.click_notice_urls = getUrls(object, "click_notice_urls");
		info.deeplink_notice_urls = getUrls(object, "deeplink_notice_urls");
		info.download_start_notice_urls = getUrls(object, "download_start_notice_urls");
		info.download_notice_urls = getUrls(object, "download_notice_urls");
		info.install_notice_urls = getUrls(object, "install_notice_urls");
		info.playing_start_notice_urls = getUrls(object, "playing_start_notice_urls");
		info.playing_end_notice_urls = getUrls(object, "playing_end_notice_urls");
		info.playing_close_notice_urls = getUrls(object, "playing_close_notice_urls");
		info.playing_skip_notice_urls = getUrls(object, "playing_skip_notice_urls");
		return info;
	}

	/**
	 * Builds one tracking list and drops empty strings. Example: ["a", "", "b"] yields [a, b]. A
	 * missing or non-array key yields an empty list.
	 */
	private List<String> getUrls(JSONObject object, String name) {
		List<String> urls = new ArrayList<>();
		JSONArray array = object.optJSONArray(name);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				String url = array.optString(i);
				if (url != null && url.length() > 0) {
					urls.add(url);
				}
			}
		}
		return urls;
	}
}
