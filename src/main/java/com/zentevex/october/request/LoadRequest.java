/*
 * Guide-page call: a cached URL from other_guide_page, no parameters, and a reply whose data is
 * one Data holding url, title, id and thumb.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.io.Serializable;

public class LoadRequest {

	private static String sUrl = null;

	/**
	 * Resolved from the resource on the first call and cached in sUrl after that.
	 */
	public static String getUrl() {
		if (sUrl == null) {
			sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_guide_page));
		}
		return sUrl;
	}

	public static class Params {
	}

	public static class ResponseModel {
		public boolean status;
		public String message;
		public int totoalcount;
		public Data data;
	}

	public static class Data implements Serializable {
		public String url;
		public String title;
		public String id;
		public String thumb;
	}

}
