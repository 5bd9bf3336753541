/*
 * Endpoint and shapes for checking in or out. Params names the activity, the kind of sign and the
 * position, and SignResult carries the status and message.
 */
package com.zentevex.october.request.activity;

import com.zentevex.october.App;
import com.zentevex.october.R;

/**
 * 签到、签退
 */
public class CardActivitySign {

	private static String sUrl = null;

	public static String getUrl() {
		if (sUrl == null) {
			sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.card_activity_sign));
		}
		return sUrl;
	}

	public static class Params {
		public String zyzid;
		public String card_activityid;
		/**
		 * The server defines these values.
		 */
		public int sign_type;
		public double earth_lat;
		public double earth_lng;
	}

	public static class SignResult {
		public boolean status;
		public String message;
	}
}
