/*
 * Endpoint and model for the activity page of a check-in activity, whose detail embeds feed posts,
 * likes and positions.
 */
package com.zentevex.october.request.activity;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.GongyiRequest;
import com.zentevex.october.request.ZanRequest;

import java.util.List;

/**
 * 签到活动详情（活动页）
 */
public class SignActivityDetail {

	private static String sUrl2 = null;

	public static String getUrl2() {
		if (sUrl2 == null) {
			// Unlike the other endpoints, this one is built on App.VMS_URL; it is cached after the
			// first call.
			sUrl2 = App.VMS_URL.concat(App.me.getResources().getString(R.string.sign_ac_detail));
		}
		return sUrl2;
	}

	public static class Detail {
		public String is_card_show;
		public String title;
		public List<PositionBean> position;
		public String deptIsConfirm;
		public String category;
		public String department_name;
		public long activity_start_time;
		public long activity_finish_time;
		public String content_full;
		public String weibo_total;
		/**
		 * Entries reuse GongyiRequest.Data and ZanRequest.Data, with their totals held as text
		 * beside them.
		 */
		public List<GongyiRequest.Data> weibo_list;
		public String click_total;
		public List<ZanRequest.Data> click_list;
		public int is_follow;
		public String is_click;
		public String department_id;
		public String content_url;

		/**
		 * One position as text, with a distance string.
		 */
		public static class PositionBean {
			public String convertDistance;
			public String address;
			public String earth_lat;
			public String earth_lng;
		}
	}

	public static class Params {
		public String card_activityid;
		public String zyzid;
		public double earth_lat;
		public double earth_lng;
	}

	public static class ResponseModel {
		public boolean status;
		public Detail data;
	}
}
