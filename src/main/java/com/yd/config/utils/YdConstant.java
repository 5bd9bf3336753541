/*
 * Holds SDK constants. Crash.getPath returns a yd_crash folder path under the app's internal files
 * directory.
 */
package com.yd.config.utils;

import android.content.Context;

import java.io.File;

/**
 * SDK常量
 */
public class YdConstant {

	public static class Crash {
		/**
		 * 崩溃日志目录
		 */
		public static String getPath(Context context) {
			return context.getFilesDir().getPath() + File.separator + "yd_crash";
		}
	}
}
