/*
 * Describes one activity with its department details and a list of sign points, each made of a
 * distance plus a longitude and a latitude kept as text.
 */
package com.zentevex.october.bean;

import java.util.List;

public class MapSignBean {

	private String card_activityid;
	private String title;
	private String deptHeadImageUrl;
	private String deptid;
	private String deptIsConfirm;
	private String deptname;
	private List<SignPoint> sign;

	public String getCard_activityid() {
		return card_activityid;
	}

	public String getTitle() {
		return title;
	}

	public String getDeptHeadImageUrl() {
		return deptHeadImageUrl;
	}

	public String getDeptid() {
		return deptid;
	}

	public String getDeptIsConfirm() {
		return deptIsConfirm;
	}

	public String getDeptname() {
		return deptname;
	}

	public List<SignPoint> getSign() {
		return sign;
	}

	public static class SignPoint {
		/**
		 * Distance and both coordinates are Strings, so a caller must parse them before any map
		 * math, and a null or malformed value fails there, not here.
		 */
		private String distance;
		private String earth_lng;
		private String earth_lat;

		public String getDistance() {
			return distance;
		}

		public String getEarth_lng() {
			return earth_lng;
		}

		public String getEarth_lat() {
			return earth_lat;
		}
	}
}
