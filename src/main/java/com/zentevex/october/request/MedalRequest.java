/*
 * Medal-list call for one zyzid. It uses a cached URL, and the reply carries a total count,
 * help_url and a list of Data, each with an icon and a name.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

/**
 * 勋章获取
 * 
 * @类名 MedalRequest
 */
public class MedalRequest {

	private static String sUrl = null;

	public static String getUrl() {
		if (sUrl == null) {
			sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_medal_list));
		}
		return sUrl;
	}

	public static class Params {
		public String zyzid;
	}

	public static class ResponseModel {
		public boolean status;
		public String message, help_url;
		public int totoalcount;
		public List<Data> data;
	}

	public static class Data {
		public String icon, name;
	}
}
