/*
 * Holds the like call: a lazily cached URL, four string parameters, and a reply with status and
 * message.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

/**
 * 点赞
 * @类名 AddZanRequest
 */
public class AddZanRequest {

	private static String sUrl = null;

	/**
	 * Caches the URL in sUrl on the first call.
	 */
	public static String getUrl() {
		if (sUrl == null) {
			sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_click));
		}
		return sUrl;
	}

	public static class Params {
		public String type, zyzid, type_id, click_type;
	}

	public static class ResponseModel {
		public boolean status;
		public String message;
	}

}
