// Stand-in for the Cloudwalk SDK's log helper: writes to the Android log; a "tag" holding %s or %d is a format for the message.
package cn.cloudwalk.utils;

import android.util.Log;

public class LogUtils {

	private static boolean logI = true;

	public static String makeLogTag(String name) {
		return "cw_" + name;
	}

	public static void setLogI(boolean enable) {
		logI = enable;
	}

	public static void LOGI(String tag, String msg) {
		if (logI) {
			if (tag.contains("%")) {
				Log.i("cw", String.format(tag.replace("%d", "%s"), msg));
			} else {
				Log.i(tag, String.valueOf(msg));
			}
		}
	}

	public static void LOGD(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void LOGE(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
