/*
 * Resolves and creates the download directory and returns its absolute path; getExternalFilesDir
 * yields null when external storage is unavailable, which triggers the internal fallback.
 */
package com.dorvanor.sdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

	/**
	 * 下载目录：应用私有的外部下载目录，拿不到时用内部存储下的 download 目录
	 */
	public static String getDownloadDir(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = new File(context.getFilesDir(), "download");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
