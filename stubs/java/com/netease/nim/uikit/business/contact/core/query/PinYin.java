// Stand-in for the NetEase IM UIKit: the pinyin table for contact search; contacts here are searched by their plain text.
package com.netease.nim.uikit.business.contact.core.query;

import android.content.Context;

public class PinYin {
	private static boolean ready;

	public static void init(Context context) {
		ready = context != null;
	}

	public static boolean validate() {
		return ready;
	}
}
