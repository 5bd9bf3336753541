package com.dorvanor.sdk.util;

import android.content.Context;
import android.util.Log;

/**
 * 广告流程打点：类型 3 请求、4 返回、5 展示、6 点击；渠道 8 爱豆；
 * 事件码 1100 请求、1101 加载成功、1102/1107/1108 失败、1103 展示、1104 点击。
 * 没有上报服务器地址，打点记在日志里。
 */
public class ReportUtil {
	private static final String TAG = "BDAdvanceReport";
	private static ReportUtil instance;

	public static synchronized ReportUtil getInstance() {
		if (instance == null) {
			instance = new ReportUtil();
		}
		return instance;
	}

	public void report(Context context, int type, int channel, String posId, int event) {
		Log.i(TAG, "type=" + type + " channel=" + channel + " posId=" + posId + " event=" + event
				+ " pkg=" + (context != null ? context.getPackageName() : ""));
	}

	public void report(Context context, int type, int channel, String posId, int event, int errorCode) {
		Log.i(TAG, "type=" + type + " channel=" + channel + " posId=" + posId + " event=" + event
				+ " errorCode=" + errorCode + " pkg=" + (context != null ? context.getPackageName() : ""));
	}
}
