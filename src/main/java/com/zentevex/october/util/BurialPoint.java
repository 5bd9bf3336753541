/*
 * Maps a tracking-point name to the name it is reported under, using a JSON object stored in
 * shared preferences. The key is trimmed, null becomes "", and a missing, malformed or unmatched
 * table returns the key itself.
 */
package com.zentevex.october.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zentevex.october.App;

/**
 * 统计埋点：把埋点名转成上报给 TalkingData 的事件/页面名。名称表是 LaunchActivity 从 assets/burial_point.json
 * 存到 "BurialPoint" 的 JSON；表里没有的埋点以埋点名本身上报。
 */
public class BurialPoint {

	public static String eventName(String name) {
		String key = name == null ? "" : name.trim();
		try {
			// The table is read and parsed again on every call, and a stored value that is not a
			// JSON object throws a RuntimeException that falls through to the fallback.
			JsonObject names = new JsonParser().parse(App.me.mSharedPreferences.getString("BurialPoint", "")).getAsJsonObject();
			if (names.has(key)) {
				return names.get(key).getAsString();
			}
		} catch (RuntimeException e) {
			// 名称表还没存或不是 JSON
		}
		return key;
	}
}
