package com.zentevex.october.util;

/**
 * 统计埋点：把埋点名转成上报给 TalkingData 的事件/页面名。事件名即埋点名，去掉首尾空白。
 */
public class BurialPoint {

	public static String Gson(String name) {
		return name == null ? "" : name.trim();
	}
}
