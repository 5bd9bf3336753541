/*
 * Dictionary lookup: two URLs, from other_dict and other_basic_data, share the typecode/val Params
 * and a response listing name-value Service entries.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

/**
 * 字典
 * 
 */
public class DictRequest {

	private static String sUrl = null;

	/**
	 * Rebuilt on every call. getUrl and getUrl2 both overwrite sUrl.
	 */
	public static String getUrl() {
		sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_dict));
		return sUrl;
	}

	public static String getUrl2() {
		sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_basic_data));
		return sUrl;
	}

	public static class Params {
		public String typecode;
		public String val;
	}

	public static class ResponseModel {
		public boolean status;
		public String message;
		public List<Service> data;
	}

	public static class Service {
		public String name;
		public String value;
		/**
		 * isChecked starts false on each new Service, and nothing here sets it.
		 */
		public boolean isChecked = false;
	}
}
