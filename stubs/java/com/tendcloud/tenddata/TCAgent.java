// Stand-in for TalkingData analytics: there is no analytics server here, so events and page views go to the log (when LOG_ON),
// each with the global key-values that are set at the time.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TCAgent {

	private static final String TAG = "TCAgent";
	/** Whether events and page views are written to the log. */
	public static boolean LOG_ON = false;
	private static final Map<String, Object> globalKV = new HashMap<>();
	private static String appId;
	private static String channel;
	private static boolean reportUncaughtExceptions;

	public static void init(Context context, String appId, String channel) {
		TCAgent.appId = appId;
		TCAgent.channel = channel;
	}

	public static void setReportUncaughtExceptions(boolean report) {
		reportUncaughtExceptions = report;
	}

	public static void setGlobalKV(String key, Object value) {
		globalKV.put(key, value);
	}

	public static void removeGlobalKV(String key) {
		globalKV.remove(key);
	}

	public static void onEvent(Context context, String eventId) {
		onEvent(context, eventId, null, null);
	}

	public static void onEvent(Context context, String eventId, String label) {
		onEvent(context, eventId, label, null);
	}

	public static void onEvent(Context context, String eventId, String label, Map<String, ?> params) {
		if (LOG_ON)
			Log.d(TAG, "event " + eventId + " label=" + label + " params=" + params + " global=" + globalKV + " app=" + appId + "/" + channel);
	}

	public static void onPageStart(Context context, String page) {
		if (LOG_ON)
			Log.d(TAG, "page start " + page);
	}

	public static void onPageEnd(Context context, String page) {
		if (LOG_ON)
			Log.d(TAG, "page end " + page);
	}
}
