/*
 * Builds human-readable text for a time span between two dates and for message timestamps relative
 * to the current date.
 */
package com.zentevex.october.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间差与消息时间的文字。
 */
public class DateUtils {

	/**
	 * from 与 to 之间的时长，如“3天5小时”“5小时20分钟”“20分钟”。
	 */
	public static String minsDate(Date from, Date to) {
		// The absolute difference makes argument order irrelevant, and partial minutes are
		// truncated.
		long mins = Math.abs(from.getTime() - to.getTime()) / 60000;
		long days = mins / (60 * 24);
		long hours = mins % (60 * 24) / 60;
		long minutes = mins % 60;
		// Only the two largest units are shown, so leftover minutes are dropped when the span is a
		// day or more.
		if (days > 0) {
			return days + "天" + hours + "小时";
		} else if (hours > 0) {
			return hours + "小时" + minutes + "分钟";
		}
		return minutes + "分钟";
	}

	/**
	 * 消息列表的时间：今天显示 HH:mm，昨天显示“昨天 HH:mm”，今年显示 MM-dd，更早显示 yyyy-MM-dd。
	 */
	public static String getTimestampString(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		String pattern;
		// Within the same year, the day-of-year difference picks the pattern, and a future date
		// gives a negative difference that falls to MM-dd.
		if (now.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
			int days = now.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				pattern = "HH:mm";
			} else if (days == 1) {
				pattern = "昨天 HH:mm";
			} else {
				pattern = "MM-dd";
			}
		} else if (yesterday.get(Calendar.YEAR) == c.get(Calendar.YEAR)
				&& yesterday.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
			pattern = "昨天 HH:mm";
		} else {
			pattern = "yyyy-MM-dd";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String timeFormat(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}
}
