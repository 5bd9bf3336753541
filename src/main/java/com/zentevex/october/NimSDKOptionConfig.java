/*
 * Builds the NIM SDK options and places its storage under the app cache directory.
 */
package com.zentevex.october;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;
import com.zentevex.october.wangyiim.DemoCache;

/**
 * 云信 SDK 的初始化配置
 */
public class NimSDKOptionConfig {

	public static SDKOptions getSDKOptions(Context context) {
		SDKOptions options = new SDKOptions();
		// 状态栏通知用默认配置
		options.statusBarNotificationConfig = DemoCache.getNotificationConfig();
		// 云信数据存放目录
		options.sdkStorageRootPath = getAppCacheDir(context) + "/nim";
		return options;
	}

	/**
	 * 优先放在外部存储的应用目录，没有时放在内部目录
	 */
	public static String getAppCacheDir(Context context) {
		// getExternalCacheDir returns null when shared storage is unavailable, and the internal
		// cache directory is used instead.
		java.io.File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath();
	}
}
