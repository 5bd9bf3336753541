/*
 * Registers a clientid and zyzid for push notifications through a cached URL. The reply is only
 * status and message.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

/**
 * 开启推送通知
 * 
 * @类名 RegistPushRequest
 */
public class RegistPushRequest {
	private static String sUrl = null;

	public static String getUrl() {
		if (sUrl == null) {
			sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.getui_bind_client));
		}
		return sUrl;
	}

	public static class Params {
		public String clientid;
		/**
		 * phone_type is preset to "android", so callers need only fill clientid and zyzid.
		 */
		public String phone_type = "android";
		public String zyzid;

	}

	public static class ResponseModel {
		public boolean status;
		public String message;

	}

}
