/*
 * Sends funnel reports. Both report overloads build a url-encoded form with type, channel, posId,
 * event, an optional errorCode and the host package name. send queues each form on a single
 * background thread, which POSTs forms one at a time in call order.
 */
package com.dorvanor.sdk.util;

import android.content.Context;

import com.dorvanor.sdk.utils.ErrorLogger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告流程打点：类型 3 请求、4 返回、5 展示、6 点击；渠道 8 爱豆；
 * 事件码 1100 请求、1101 加载成功、1102/1107/1108 失败、1103 展示、1104 点击。
 * 每条打点在后台以表单 POST 到打点服务器。
 */
public class ReportUtil {
	private static final String REPORT_URL = "http://report.bdadvance.example/bdadvance/report";
	private static ReportUtil instance;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static synchronized ReportUtil getInstance() {
		if (instance == null) {
			instance = new ReportUtil();
		}
		return instance;
	}

	public void report(Context context, int type, int channel, String posId, int event) {
		// For example, report(ctx, 3, 8, "p1", 1100) yields
		// "type=3&channel=8&posId=p1&event=1100&pkg=" followed by the encoded package name; a null
		// context leaves pkg empty.
		send("type=" + type + "&channel=" + channel + "&posId=" + encode(posId) + "&event=" + event
				+ "&pkg=" + encode(context != null ? context.getPackageName() : ""));
	}

	public void report(Context context, int type, int channel, String posId, int event, int errorCode) {
		send("type=" + type + "&channel=" + channel + "&posId=" + encode(posId) + "&event=" + event
				+ "&errorCode=" + errorCode + "&pkg=" + encode(context != null ? context.getPackageName() : ""));
	}

	private static String encode(String value) {
		try {
			// A null value is sent as empty text; UTF-8 is a standard charset on every JVM, so the
			// catch does not normally run.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private void send(final String form) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(REPORT_URL).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(form.getBytes("UTF-8"));
					out.close();
					// Failures are logged together with the form and never retried, and the
					// response body is not read.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						LogUtil.error("report failed, http " + conn.getResponseCode() + ": " + form);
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
