// Stand-in for the NetEase IM UIKit: date formatting helpers.
package com.netease.nim.uikit.common.util.sys;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	/** Formats epoch milliseconds given as text; text that is no number is returned as it is. */
	public static String getDateTimeString(String milliseconds, String format) {
		try {
			return getTimeFormatString(format, Long.parseLong(milliseconds.trim()));
		} catch (Exception e) {
			return milliseconds;
		}
	}

	public static String getTimeFormatString(String format, long milliseconds) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(milliseconds));
	}

	/** Parses text in the given format; null when it does not match. */
	public static Date getDateTimeFromDateString(String dateString, String format) {
		try {
			return new SimpleDateFormat(format, Locale.CHINA).parse(dateString);
		} catch (ParseException e) {
			return null;
		}
	}
}
