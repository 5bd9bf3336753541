/*
 * Validates an identity card number in a fixed order (length, digits, birth date, region prefix,
 * then the check character of 18-character numbers) and returns the first failing message, or an
 * empty string.
 */
package com.zentevex.october.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 身份证号校验：合法时返回空串，否则返回错误提示。
 */
public class ValidateString {
	private static final List<String> AREA_CODES = Arrays.asList(
			"11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
			"41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65",
			"71", "81", "82", "91");
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	/**
	 * Indexed by the weighted digit sum mod 11; remainder 2 expects 'x'.
	 */
	private static final String CHECK_CODES = "10x98765432";

	public static String IDCardValidate(String idStr) throws ParseException {
		// Lowercasing lets an uppercase X match; null becomes empty and fails the length check.
		String id = idStr == null ? "" : idStr.trim().toLowerCase();
		if (id.length() != 15 && id.length() != 18) {
			return "身份证号码长度应该为15位或18位。";
		}
		// A 15-digit number gets "19" inserted after its first six digits, so 110105491231002
		// becomes 11010519491231002 with birthday 19491231.
		String body = id.length() == 18 ? id.substring(0, 17) : id.substring(0, 6) + "19" + id.substring(6, 15);
		if (!body.matches("[0-9]+")) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
		}
		// 出生日期
		String birthday = body.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects dates like 19490231 instead of rolling them over.
		format.setLenient(false);
		Date birth;
		try {
			birth = format.parse(birthday);
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		Calendar now = Calendar.getInstance();
		Calendar b = Calendar.getInstance();
		b.setTime(birth);
		if (birth.after(now.getTime()) || now.get(Calendar.YEAR) - b.get(Calendar.YEAR) > 150) {
			return "身份证生日不在有效范围。";
		}
		if (!AREA_CODES.contains(body.substring(0, 2))) {
			return "身份证地区编码错误。";
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (body.charAt(i) - '0') * WEIGHTS[i];
			}
			if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "";
	}
}
