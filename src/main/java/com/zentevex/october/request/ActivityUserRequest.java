/*
 * Describes the activity-participant call: a lazily cached URL, paged request fields that start at
 * page 1 with ten rows, and a response whose data list holds ActivityDetail.User entries.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.activity.ActivityDetail;

import java.util.List;

/**
 * 活动参与
 * 
 * @类名 ActivityUserRequest
 */
public class ActivityUserRequest {

	private static String sUrl = null;
	
	/**
	 * Builds the URL on the first call from App.BASE_WEB_URL plus a string resource, so App.me
	 * must already be set. Later calls return the cached sUrl.
	 */
	public static String getUrl(){
		if (sUrl == null) {
			sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.activity_signup_zyz));
		}
		return sUrl;
	}
	
	public static class Params {
		public int page = 1;
		public int pagesize =10;
		public String id;
	}
	
	public static class ResponseModel {
		public boolean status;
		public String message;
		public int totoalcount;
		public List<ActivityDetail.User> data;
	}

}
