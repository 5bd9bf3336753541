/*
 * Logs a caught exception with its stack trace under the "BDAdvance" tag.
 */
package com.dorvanor.sdk.utils;

import android.util.Log;

/**
 * SDK 内部捕获的异常统一记录到日志
 */
public class ErrorLogger {
	private static final String TAG = "BDAdvance";

	public static void log(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
