/*
 * Forced sign-out call for a card activity: a cached URL, the type, card_activityid and zyzid
 * strings plus coordinates, answered by status and message.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

/**
 * 强制签退
 * @类名 ForceSignoutRequest
 */
public class ForceSignoutRequest {

	private static String sUrl = null;

	public static String getUrl() {
		if (sUrl == null) {
			sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.card_activity_force_signout));
		}
		return sUrl;
	}

	public static class Params {
		public String type, card_activityid, zyzid;
		/**
		 * Doubles default to 0.0, so coordinates left unset read as zero rather than as missing.
		 */
		public double earth_lng, earth_lat;// 地球坐标
	}

	public static class ResponseModel {
		public boolean status;
		public String message;
	}

}
