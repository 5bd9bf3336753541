/*
 * Two endpoints, all activities and joined activities, share one Params and one ResponseModel;
 * each address is computed on first use and cached separately.
 */
package com.zentevex.october.request.activity;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.FilterBean;

import java.util.List;

/**
 * 活动列表、我参加的活动
 */
public class ActivityList {

	private static String sUrl = null;

	public static String getUrl() {
		if (sUrl == null) {
			sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.activity_list));
		}
		return sUrl;
	}

	private static String sJoinedActsUrl = null;

	public static String getJoinedActsUrl() {
		if (sJoinedActsUrl == null) {
			sJoinedActsUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.activity_joined_list));
		}
		return sJoinedActsUrl;
	}

	public static class Params {
		public String zyzid;
		/**
		 * Paging starts at 1 with 10 items per page unless the caller changes it.
		 */
		public int page = 1;
		public String province;
		public String city;
		public String county;
		public String ordertype;
		public String category;
		public double earth_lat;
		public double earth_lng;
		public int pagesize = 10;
	}

	public static class ResponseModel {
		/**
		 * Items reuse ActivityDetail.Data; ordertype and category list the filter options.
		 */
		public List<ActivityDetail.Data> data;
		public List<FilterBean> ordertype;
		public List<FilterBean> category;
		public boolean status;
		public String help_url;
		public int totoalcount;
	}
}
