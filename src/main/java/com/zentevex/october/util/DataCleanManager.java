/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * its external cache directory. Both directory trees are walked recursively, and the byte total is
 * formatted into a short size string.
 */
package com.zentevex.october.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存的大小与清理：应用内部缓存目录和外部缓存目录。
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		// The external cache is counted only when the storage is mounted, and getExternalCacheDir
		// can still return null, which getFolderSize treats as 0.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/**
	 * Deletes children depth-first because File.delete fails on a non-empty directory, and finally
	 * deletes dir itself, so the cache directory is removed too.
	 */
	private static boolean deleteDir(File dir) {
		if (dir == null) {
			return false;
		}
		if (dir.isDirectory()) {
			String[] children = dir.list();
			if (children != null) {
				for (String child : children) {
					deleteDir(new File(dir, child));
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Sums file lengths recursively, and an unlistable directory (listFiles returning null) counts
	 * as 0.
	 */
	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/**
	 * 如 0K、12.50KB、3.20MB。
	 */
	private static String getFormatSize(double size) {
		// Each step divides by 1024, e.g. 12800 bytes gives 12.5 kilo, which is below 1024, so the
		// result is "12.50KB".
		double kilo = size / 1024;
		// Anything under 1024 bytes, including 0, is shown as "0K".
		if (kilo < 1) {
			return "0K";
		}
		double mega = kilo / 1024;
		if (mega < 1) {
			return new BigDecimal(kilo).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double giga = mega / 1024;
		if (giga < 1) {
			return new BigDecimal(mega).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(giga).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
