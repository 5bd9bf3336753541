/*
 * Endpoint and model for one activity's detail. Data is also reused as the list item of
 * ActivityList, and it embeds CommentRequest entries and the users who joined.
 */
package com.zentevex.october.request.activity;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.CommentRequest;

import java.util.List;

/**
 * 活动详情
 */
public class ActivityDetail {

	private static String sUrl = null;

	public static String getUrl() {
		if (sUrl == null) {
			// Built once from App.BASE_WEB_URL and a string resource, then cached; App.me must
			// exist by then.
			sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.activity_detail));
		}
		return sUrl;
	}

	public static class Data {
		public String id;
		public String thumb;
		public String title;
		public String address;
		public String distance;
		public int signup_people;
		public int recruit_people;
		/**
		 * Times are held as long numbers, and the server sets their unit.
		 */
		public long recruit_start_time;
		public long recruit_finish_time;
		public String create_time;
		public String check_status;
		public String check_status_name;
		public String app_share;
		public String category;
		public String department_name;
		public long act_start_time;
		public long act_finish_time;
		public String contact;
		public String contact_phone;
		public String content;
		public List<User> users;
		public String message_total;
		public List<CommentRequest.Data> message_list;
		public int is_signup;
		public String is_signup_date;
		public String departmentid;
		public String content_url;
		public String location;
		public String organizer;
	}

	public static class Params {
		public String id;
		public String zyzid;
		/**
		 * Primitive coordinates default to 0.0, so an unset position is still sent as zero.
		 */
		public double earth_lat;
		public double earth_lng;
	}

	public static class ResponseModel {
		public boolean status;
		public Data data;
	}

	public static class User {
		public int star;
		public String avatar;
		public String nickname;
		public String create_time;
		public String zyzid;
	}
}
