/*
 * Describes the call that posts a new entry with text, attachments, an optional card activity and
 * a location. The URL is cached after first use, and the reply carries only status and message.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class AddGYShowRequest {
	private static String sUrl = null;

	/**
	 * Resolved once through App.me, then served from sUrl.
	 */
	public static String getUrl() {
		if (sUrl == null) {
			sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.weibo_insert));
		}
		return sUrl;
	}

	public static class Params {
		public String content, zyzid;
		/**
		 * attach, small_attach and signid start as empty strings, so they are never null unless a
		 * caller assigns null. The other fields stay null until set.
		 */
		public String attach = "";
		public String small_attach = "";
		public String card_activityid;
		public String address;
		public String address_area;
		public String address_detail;
		public String signid = "";
		public String earth_lng;
		public String earth_lat;

		public String getAddress_area() {
			return address_area;
		}

		public void setAddress_area(String address_area) {
			this.address_area = address_area;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getAddress_detail() {
			return address_detail;
		}

		public void setAddress_detail(String address_detail) {
			this.address_detail = address_detail;
		}

		/**
		 * Coordinates are kept here as strings, whereas ForceSignoutRequest holds them as doubles.
		 */
		public String getEarth_lng() {
			return earth_lng;
		}

		public void setEarth_lng(String earth_lng) {
			this.earth_lng = earth_lng;
		}

		public String getEarth_lat() {
			return earth_lat;
		}

		public void setEarth_lat(String earth_lat) {
			this.earth_lat = earth_lat;
		}

	}

	public static class ResponseModel {
		public boolean status;
		public String message;
	}
}
