/*
 * Formats the current time and today's date as short Chinese display strings. The time follows the
 * system 12/24-hour setting, and the date is assembled from Calendar fields rather than from a
 * pattern.
 */
package com.dorvanor.sdk.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	/**
	 * 时:分，跟随系统的 12/24 小时制
	 */
	public static String formatTime(Context context, long time) {
		// In 12-hour mode the pattern has no AM/PM marker, so 14:05 is shown as "2:05".
		String pattern = DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/**
	 * 今天的日期，如“12月15日 星期二”；brief 为 true 时只有“12月15日”
	 */
	public static String formatDate(boolean brief) {
		Calendar cal = Calendar.getInstance();
		String date = (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日";
		if (brief) {
			return date;
		}
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEK, which
		// starts at Sunday.
		return date + " " + WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
