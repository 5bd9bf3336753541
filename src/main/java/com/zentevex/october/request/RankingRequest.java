/*
 * Paged ranking call with city and two category fields. The URL is cached, and each returned
 * DataItem carries display text, a link with its UrlParam, and a list of icon strings.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

/**
 * 排行榜
 * 
 */
public class RankingRequest {

	private static String sUrl = null;

	public static String getUrl() {
		if (sUrl == null) {
			sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.ranking_click));
		}
		return sUrl;
	}

	public static class Params {
		public int page = 1;
		public int pagesize = 10;
		public String city,category_one,category_two;
	}

	public static class ResponseModel {
		public boolean status;
		public String message;
		public List<DataItem> data;
	}

	/**
	 * Non-static inner class, so each DataItem is bound to an enclosing RankingRequest instance.
	 */
	public class DataItem {
		public String id, title, thumb, url, value, unit, description;
		public UrlParam url_param;
		public List<String> icon;
	}

}
