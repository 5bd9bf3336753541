/*
 * Endpoint and data shapes for the like list. getUrl builds the address once and caches it, Params
 * carries the query, and each Data entry describes one person who liked.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

/**
 * 点赞列表
 */
public class ZanRequest {

	private static String sUrl = null;

	public static String getUrl() {
		if (sUrl == null) {
			// Needs App.me to be set. The base url plus the resource path is computed on the first
			// call and reused after that.
			sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_click_list));
		}
		return sUrl;
	}

	public static class Data {
		public String zyz_avatar;
		public String zyz_name;
		public String create_time;
		public String zyz_star;
		public String zyzid;

		public String getZyz_star() {
			return zyz_star;
		}

		public String getZyz_avatar() {
			return zyz_avatar;
		}

		public String getZyzid() {
			return zyzid;
		}
	}

	public static class Params {
		public String zyzid;
		public String type_id;
		public String type;
		/**
		 * An int, so it is always present and defaults to 0.
		 */
		public int page;
	}

	public static class ResponseModel {
		public List<Data> data;
		public boolean status;
		public String message;
	}
}
