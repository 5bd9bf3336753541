/*
 * Holds an error code and a list of activity rows: thumbnail, department link, title, id,
 * distance, location, two counts and two state values. Every value, including the counts and the
 * state values, is a String with only a getter.
 */
package com.zentevex.october.bean;

import java.util.List;

public class MyActivityBean {

	private String errCode;
	private List<DataBean> data;

	public String getErrCode() {
		return errCode;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String thumb;
		private String department_url;
		private String title;
		private String id;
		private String distance;
		private String location;
		/**
		 * join_num and recruit_people are text, so parse both before comparing them; as strings,
		 * "10" sorts before "9".
		 */
		private String join_num;
		private String recruit_people;
		private String is_finish;
		private String check_status;

		public String getThumb() {
			return thumb;
		}

		public String getDepartment_url() {
			return department_url;
		}

		public String getTitle() {
			return title;
		}

		public String getId() {
			return id;
		}

		public String getDistance() {
			return distance;
		}

		public String getLocation() {
			return location;
		}

		public String getJoin_num() {
			return join_num;
		}

		public String getRecruit_people() {
			return recruit_people;
		}

		public String getIs_finish() {
			return is_finish;
		}

		public String getCheck_status() {
			return check_status;
		}
	}
}
