// Stand-in for the AdHubs splash SDK (com.drabenix.ads): its logger, writing to the Android log.
package com.drabenix.ads.device;

import android.util.Log;

public class AdLogger {
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
