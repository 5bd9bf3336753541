/*
 * Static helpers: one reads this app's versionName from PackageManager, and the other checks an
 * 18-character resident ID number, returning an empty string when valid and an error message
 * otherwise.
 */
package com.zentevex.october.view.password;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 版本号与身份证号校验。
 */
public class Util {

	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	/**
	 * 本应用的版本名（versionName），取不到时为空串。
	 */
	public static String versionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 校验18位居民身份证号：前17位数字、出生日期真实且不晚于今天、末位校验码正确（x不分大小写）。
	 * 合法时返回空串，否则返回错误说明。
	 */
	public static String IdentityCardVerification(String idCard) {
		if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
			return "身份证号码应为18位，前17位为数字，最后一位为数字或X";
		}
		// Characters 6 through 13 hold the birth date as yyyyMMdd; non-lenient parsing rejects
		// impossible days such as February 30, and years before 1900 are refused below.
		String birthday = idCard.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date date = format.parse(birthday);
			if (date.after(new Date()) || Integer.parseInt(birthday.substring(0, 4)) < 1900) {
				return "身份证出生日期无效";
			}
		} catch (ParseException e) {
			return "身份证出生日期无效";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// The weighted sum of the first 17 digits, modulo 11, selects the expected last character
		// from the table; for example, a remainder of 2 expects X.
		if (Character.toUpperCase(idCard.charAt(17)) != ID_CHECK_CODES[sum % 11]) {
			return "身份证校验码无效";
		}
		return "";
	}
}
