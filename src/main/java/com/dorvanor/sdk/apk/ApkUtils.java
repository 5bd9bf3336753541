/*
 * Install package helpers layered on the inherited installer intent: file naming for downloads,
 * the install permission check and launching the installer.
 */
package com.dorvanor.sdk.apk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;

/**
 * 安装包工具，安装意图用 com.yd.common.util.ApkUtils 的
 */
public class ApkUtils extends com.yd.common.util.ApkUtils {

	/**
	 * 下载地址最后一段作为文件名（去掉查询串），不以 .apk 结尾时补上
	 */
	public static String getFileName(String url) {
		// Example: ".../apps/game?v=2" drops the query, keeps "game" and returns "game.apk"; a url
		// ending in "/" leaves an empty name and falls back to "download_" plus a hex hash. The
		// .apk check ignores case.
		String name = url == null ? "" : url;
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		int index = name.lastIndexOf('/');
		if (index >= 0) {
			name = name.substring(index + 1);
		}
		if (TextUtils.isEmpty(name)) {
			name = "download_" + Integer.toHexString(String.valueOf(url).hashCode());
		}
		if (!name.toLowerCase().endsWith(".apk")) {
			name = name + ".apk";
		}
		return name;
	}

	/**
	 * Android 8.0 起要有“安装未知应用”权限才能直接拉起安装
	 */
	public static boolean canInstallDirectly(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return context.getPackageManager().canRequestPackageInstalls();
		}
		return true;
	}

	public static void installApk(Context context, File file) {
		context.startActivity(getInstallIntent(context, file));
	}

	public static Intent getInstallIntent(Context context, File file) {
		return getApkInStallIntent(context, file);
	}
}
