/*
 * Parameter and response shapes for reporting location during a check-in activity; the coordinates
 * are held as text.
 */
package com.zentevex.october.request;

/**
 * 签到期间上报位置，地址由活动详情的 refresh_api_url 给出
 */
public class UploadLocationRequest {

	public static class Params {
		public String card_activityid;
		public String zyzid;
		public String lat;
		public String lng;
	}

	public static class ResponseModel {
	}
}
