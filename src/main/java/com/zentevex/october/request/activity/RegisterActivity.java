/*
 * Two endpoints, sign up and cancel sign-up, share one Params and one ResponseModel. Each address
 * is built from App.BASE_WEB_URL and a string resource on first use, then cached.
 */
package com.zentevex.october.request.activity;

import com.zentevex.october.App;
import com.zentevex.october.R;

/**
 * 活动报名、取消报名
 */
public class RegisterActivity {

	private static String sSignupUrl = null;

	public static String getSignupUrl() {
		if (sSignupUrl == null) {
			sSignupUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.activity_signup));
		}
		return sSignupUrl;
	}

	private static String sCancelSignupUrl = null;

	public static String getCancelSignupUrl() {
		if (sCancelSignupUrl == null) {
			sCancelSignupUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.activity_cancel_signup));
		}
		return sCancelSignupUrl;
	}

	public static class Params {
		public String zyzid;
		public String id;
		public String activity_date;
	}

	public static class ResponseModel {
		public boolean status;
		public String message;
	}
}
