// Stand-in for the NetEase IM UIKit: string helpers.
package com.netease.nim.uikit.common.util.string;

public class StringUtil {
	/** True for null and for text that is empty after trimming. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
