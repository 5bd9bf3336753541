/*
 * Returns the current Unix time in whole seconds as a decimal string.
 */
package com.yd.config.utils;

/**
 * 时间工具
 */
public class DateUtil {

	/**
	 * 当前时间（秒）
	 */
	public static String getCurrentTimeBySecond() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
