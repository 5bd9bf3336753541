/*
 * Reports whether every character of a string equals its first one, treating null and empty as
 * true.
 */
package com.zentevex.october.util;

/**
 * 判断字符串是否全由同一个字符组成（如 "000000000000000" 这类无效的设备号）。空串或 null 也视为是。
 */
public class CharacterUtils {

	public static boolean isSameChars(String s) {
		if (s == null || s.length() == 0) {
			return true;
		}
		char first = s.charAt(0);
		// Starts at index 1 because index 0 is the reference character, so a one-character string
		// returns true.
		for (int i = 1; i < s.length(); i++) {
			if (s.charAt(i) != first) {
				return false;
			}
		}
		return true;
	}
}
