/*
 * Fires tracking requests. report queues one GET for each non-empty url on a single background
 * thread, so requests go out one at a time in call order; failures are only logged and never
 * retried.
 */
package com.dorvanor.sdk.ad;

import android.content.Context;
import android.text.TextUtils;

import com.dorvanor.sdk.util.LogUtil;
import com.dorvanor.sdk.utils.ErrorLogger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告监测上报：对每个监测地址在后台发一次 GET。事件码 15201 开始下载、15202 下载完成、
 * 15203 开始安装、15204 安装完成。
 */
public class EventTracker {
	private static EventTracker instance;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static synchronized EventTracker getInstance() {
		if (instance == null) {
			instance = new EventTracker();
		}
		return instance;
	}

	public void report(Context context, List<String> urls, final int event) {
		// A null or empty list is a no-op, and blank entries are skipped one by one.
		if (urls == null || urls.isEmpty()) {
			return;
		}
		for (final String url : urls) {
			if (TextUtils.isEmpty(url)) {
				continue;
			}
			executor.execute(new Runnable() {
				@Override
				public void run() {
					HttpURLConnection conn = null;
					try {
						conn = (HttpURLConnection) new URL(url).openConnection();
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(10000);
						// Reading the response code sends the request, and the body is never read;
						// any non-200 reply is logged together with the event code.
						int code = conn.getResponseCode();
						if (code != HttpURLConnection.HTTP_OK) {
							LogUtil.error("track " + event + " failed, http " + code + ": " + url);
						}
					} catch (Exception e) {
						ErrorLogger.log(e);
					} finally {
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			});
		}
	}
}
