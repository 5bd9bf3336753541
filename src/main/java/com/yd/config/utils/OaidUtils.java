/*
 * Looks up the OAID, but getOaid returns an empty string in every case.
 */
package com.yd.config.utils;

/**
 * OAID（匿名设备标识）
 */
public class OaidUtils {

	/**
	 * 未接入移动安全联盟（MSA）的OAID SDK，取不到OAID时返回空串
	 */
	public static String getOaid() {
		return "";
	}
}
