/*
 * Endpoint and model for a check-in activity's detail; Detail is also reused as the list item of
 * CardActivityList.
 */
package com.zentevex.october.request.activity;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

/**
 * 签到活动详情
 */
public class CardActivityDetail {

	private static String sUrl = null;

	public static String getUrl() {
		if (sUrl == null) {
			sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.card_activity_detail));
		}
		return sUrl;
	}

	public static class Detail {
		public String title;
		public String address;
		public int is_topic;
		public String card_activityid;
		public long finish_time;
		/**
		 * The address UploadLocationRequest posts to, with is_often_refresh and often_refresh_time
		 * beside it.
		 */
		public String refresh_api_url;
		public String is_often_refresh;
		public String often_refresh_time;
		public String contact_tel;
		public int sign_status;
		public String department_name;
		public String contact;
		public long start_time;
		public long activity_start_time;
		public long activity_finish_time;
		public String content;
		public List<Position> position;
	}

	public static class Params {
		public String zyzid;
		public String activity_code;
		public String card_activityid;
	}

	public static class Position {
		/**
		 * One allowed position; the range and the coordinates are text, as the server sends them.
		 */
		public String range;
		public String earth_lng;
		public String earth_lat;
	}

	public static class ResponseModel {
		public boolean status;
		public Detail data;
		public String message;
	}
}
