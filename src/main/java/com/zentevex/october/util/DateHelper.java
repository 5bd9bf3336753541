/*
 * Formats epoch times into Chinese-locale date strings through one shared SimpleDateFormat helper.
 * It also splits a millisecond duration into day, hour, minute and second fields for countdown
 * text.
 */
package com.zentevex.october.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化（参数为毫秒，formatDateS 为秒）与倒计时拆分。
 */
public class DateHelper {

	public static String formatDateTime(long millis) {
		return format("yyyy-MM-dd HH:mm", millis);
	}

	public static String formatDateTime2(long millis) {
		return format("MM月dd日 HH:mm", millis);
	}

	public static String formatDate(long millis) {
		return format("yyyy-MM-dd", millis);
	}

	public static String formatTime(long millis) {
		return format("HH:mm", millis);
	}

	public static String formatDateS(long seconds) {
		// Converts seconds to milliseconds before formatting, so callers must not pass millisecond
		// values here.
		return format("yyyy-MM-dd", seconds * 1000L);
	}

	private static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 把毫秒数拆成天、时、分、秒。
	 */
	public static DayHourMinSec convetTime2DayHourMinSec(long millis) {
		// Sub-second remainders are dropped by integer division.
		long seconds = millis / 1000;
		DayHourMinSec dhms = new DayHourMinSec();
		// E.g. 183909000 ms is 183909 s, which gives 2 days (172800 s), 3 hours from the remaining
		// 11109 s, 5 minutes and 9 seconds.
		dhms.day = seconds / 86400;
		dhms.hour = seconds % 86400 / 3600;
		dhms.min = seconds % 3600 / 60;
		dhms.sec = seconds % 60;
		return dhms;
	}

	public static class DayHourMinSec {
		public long day;
		public long hour;
		public long min;
		public long sec;

		/**
		 * True while any field is positive, so a countdown ends once the split is all zero.
		 */
		public boolean hasTimeLeft() {
			return day > 0 || hour > 0 || min > 0 || sec > 0;
		}

		/**
		 * 倒计时文字，如“2天03时05分09秒”，不足一天时省去天数。
		 */
		public String getStringDes() {
			String s = String.format(Locale.CHINA, "%02d时%02d分%02d秒", hour, min, sec);
			return day > 0 ? day + "天" + s : s;
		}

		/**
		 * 计时文字 HH:mm:ss，小时数含天数。
		 */
		public String getStringDes2() {
			// Days are folded into the hour count, so it can go past 24, e.g. 1 day 2 hours 5
			// minutes 9 seconds gives "26:05:09".
			return String.format(Locale.CHINA, "%02d:%02d:%02d", day * 24 + hour, min, sec);
		}
	}
}
