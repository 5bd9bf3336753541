// Stand-in for Umeng analytics: there is no analytics server here, so the signed-in account is kept in memory and logged.
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {

	private static String profile;

	public static void onProfileSignIn(String id) {
		profile = id;
		Log.d("MobclickAgent", "sign in " + id);
	}

	public static void onProfileSignOff() {
		Log.d("MobclickAgent", "sign off " + profile);
		profile = null;
	}
}
