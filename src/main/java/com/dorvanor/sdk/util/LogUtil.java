/*
 * Writes error messages to Logcat under the "BDAdvance" tag.
 */
package com.dorvanor.sdk.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "BDAdvance";

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
