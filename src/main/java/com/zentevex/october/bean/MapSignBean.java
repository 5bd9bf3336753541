package com.zentevex.october.bean;

import java.util.List;

public class MapSignBean {

	private String card_activityid;
	private String title;
	private String deptHeadImageUrl;
	private String deptid;
	private String deptIsConfirm;
	private String deptname;
	private List<String> sign;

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

	public List<String> getSign() {
		return sign;
	}

	public static class SignPoint {

		private String distance;

		public String getDistance() {
			return distance;
		}
	}
}
