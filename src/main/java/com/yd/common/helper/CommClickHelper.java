/*
 * Handles download-type ads: it fetches an APK over HTTP, saves it in a cache directory, reports
 * completion and starts installation. report fires the tracking URLs of one download stage, taken
 * from the AdInfoPoJo. downloadAPK calls report with the download-finished stage once the file is
 * written, then hands the file to ApkUtils.
 */
package com.yd.common.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.ApkUtils;
import com.yd.common.util.CommConstant;
import com.yd.config.http.HttpCallbackBytesListener;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.LogcatUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 下载类广告：下载APK、安装，以及下载/安装各阶段的上报
 */
public class CommClickHelper {

	/**
	 * Created lazily in getInstance.
	 */
	private static CommClickHelper instance;

	public static CommClickHelper getInstance() {
		if (instance == null) {
			synchronized (CommClickHelper.class) {
				if (instance == null) {
					instance = new CommClickHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * @param type CommConstant.REPORT_DOWNLOAD_START_NOTICE / REPORT_DOWNLOAD_NOTICE / REPORT_INSTALL_NOTICE
	 */
	public void report(Context context, AdInfoPoJo adInfo, int type) {
		if (adInfo == null) {
			return;
		}
		List<String> urls = null;
		// Any type other than the three listed leaves urls null, and nothing is sent.
		switch (type) {
			case CommConstant.REPORT_DOWNLOAD_START_NOTICE:
				urls = adInfo.download_start_notice_urls;
				break;
			case CommConstant.REPORT_DOWNLOAD_NOTICE:
				urls = adInfo.download_notice_urls;
				break;
			case CommConstant.REPORT_INSTALL_NOTICE:
				urls = adInfo.install_notice_urls;
				break;
		}
		if (urls == null) {
			return;
		}
		// Sends one GET per URL and ignores the results. An empty list sends nothing.
		for (String url : urls) {
			AdHttpUtils.getInstance().doGet(url, new HttpCallbackStringListener() {
				@Override
				public void onSuccess(String response) {
				}

				@Override
				public void onError(Exception e) {
				}
			});
		}
	}

	/**
	 * 下载完成后上报并拉起安装
	 */
	public void downloadAPK(final Context context, final AdInfoPoJo adInfo, final String url) {
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		// The application context is held across the async download so the callback does not keep
		// an Activity alive.
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		AdHttpUtils.getInstance().doGet(url, new HttpCallbackBytesListener() {
			@Override
			public void onSuccess(byte[] result) {
				// Uses the external cache when it is available and falls back to the internal
				// cache.
				File dir = appContext.getExternalCacheDir() != null ? appContext.getExternalCacheDir() : appContext.getCacheDir();
				// The name comes from the url's hash, so downloading the same url again overwrites
				// the same file. For example, a hash of -42 gives "yd_42.apk".
				File apk = new File(dir, "yd_" + Math.abs(url.hashCode()) + ".apk");
				try {
					FileOutputStream out = new FileOutputStream(apk);
					try {
						// The whole APK is held in memory as result before it is written.
						out.write(result);
					} finally {
						out.close();
					}
				} catch (Exception e) {
					LogcatUtil.e("YdSDK-Download", "save apk failed: " + e.getMessage());
					Toast.makeText(appContext, "下载失败", Toast.LENGTH_SHORT).show();
					// A write failure shows a toast and returns before any report, so
					// download-finished is reported only for saved files.
					return;
				}
				// This report is sent before the install attempt, so it counts even if
				// installation then fails.
				report(appContext, adInfo, CommConstant.REPORT_DOWNLOAD_NOTICE);
				try {
					ApkUtils.installAPk(appContext, apk, adInfo);
				} catch (Exception e) {
					// Install errors are only logged, and the user sees no message.
					LogcatUtil.e("YdSDK-Download", "install apk failed: " + e.getMessage());
				}
			}

			@Override
			public void onError(Exception e) {
				LogcatUtil.e("YdSDK-Download", "download failed: " + e.getMessage());
				Toast.makeText(appContext, "下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
