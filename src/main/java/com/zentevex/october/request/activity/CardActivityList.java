/*
 * Endpoint and paged response for the user's check-in activities, each item a
 * CardActivityDetail.Detail.
 */
package com.zentevex.october.request.activity;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

/**
 * 我的签到活动
 */
public class CardActivityList {

	private static String sUrl = null;

	public static String getUrl() {
		if (sUrl == null) {
			sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.card_activity_list));
		}
		return sUrl;
	}

	public static class Params {
		public String zyzid;
		/**
		 * An int with no default, so the page is 0 unless it is set.
		 */
		public int page;
	}

	public static class ResponseModel {
		public String help_url;
		public boolean status;
		public List<CardActivityDetail.Detail> data;
		public int totoalcount;
	}
}
