/*
 * Checks whether the wrapped Calendar's date is a solar term: it computes the two term days of
 * that month and compares each with the day of the month.
 */
package com.dorvanor.sdk.utils;

import java.util.Calendar;

/**
 * 农历节气：给定日期正好是二十四节气之一时给出节气名。
 * 节气日按通用公式 [Y*D+C]-L 推算（21 世纪，Y 为年份后两位，D=0.2422，L 为闰年数）。
 */
public class LunarCalendar {
	private static final String[] TERMS = {
			"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至",
			"小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};
	private static final double[] C = {
			5.4055, 20.12, 3.87, 18.73, 5.63, 20.646, 4.81, 20.1, 5.52, 21.04, 5.678, 21.37,
			7.108, 22.83, 7.5, 23.13, 7.646, 23.042, 8.318, 23.438, 7.438, 22.36, 7.18, 21.94};
	private static final double D = 0.2422;

	private final Calendar calendar;

	public LunarCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	/**
	 * 当天的节气名，不是节气日时返回空串
	 */
	public String getSolarTerm() {
		int year = calendar.get(Calendar.YEAR);
		if (year < 2000 || year > 2099) {
			return "";
		}
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int y = year % 100;
		// MONTH is zero-based and there are two terms per month, so March (2) checks indexes 4 and
		// 5. For 2024: 24*0.2422+5.63 = 11.44, truncated to 11, minus 24/4 = 6 gives March 5.
		for (int i = month * 2; i <= month * 2 + 1; i++) {
			// 小寒、大寒、立春、雨水按上一年的闰年数计
			int leap = i < 4 ? (y - 1) / 4 : y / 4;
			int termDay = (int) (y * D + C[i]) - leap;
			if (termDay == day) {
				return TERMS[i];
			}
		}
		return "";
	}
}
