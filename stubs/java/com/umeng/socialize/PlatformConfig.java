// Stand-in for the Umeng share SDK: the platform keys, kept in memory.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

	private static final Map<String, String[]> keys = new HashMap<>();

	public static void setQQZone(String appId, String appKey) {
		keys.put("qq", new String[] {appId, appKey});
	}

	public static void setWeixin(String appId, String appSecret) {
		keys.put("weixin", new String[] {appId, appSecret});
	}

	public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
		keys.put("sina", new String[] {appKey, appSecret, redirectUrl});
	}
}
