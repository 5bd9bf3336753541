/*
 * Response for an activity list: errCode, the activities in data, and two option lists, ordertype
 * and category. Each option is a name/value pair, and category entries also carry an _id. Every
 * field is read-only through getters.
 */
package com.zentevex.october.bean;

import java.util.List;

public class ActivityListBean {

	private List<OrdertypeBean> ordertype;
	private List<CategoryBean> category;
	private String errCode;
	private List<DataBean> data;

	public List<OrdertypeBean> getOrdertype() {
		return ordertype;
	}

	public List<CategoryBean> getCategory() {
		return category;
	}

	public String getErrCode() {
		return errCode;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class CategoryBean {
		private String name;
		private String value;
		/**
		 * _id is a separate key held next to value; nothing here ties the two together.
		 */
		private String _id;

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

		public String get_id() {
			return _id;
		}
	}

	public static class DataBean {
		private String thumb;
		private String title;
		private String county;
		private String distance;
		/**
		 * Counts come as strings here, so arithmetic or comparison needs parsing first.
		 */
		private String signup_people;
		private String recruit_people;
		private long recruit_start_time;
		private long recruit_finish_time;
		private String id;
		private String deptheadurl;
		private String deptid;
		/**
		 * deptIsConfirm is an int, while deptid and deptheadurl are strings.
		 */
		private int deptIsConfirm;

		public String getThumb() {
			return thumb;
		}

		public String getTitle() {
			return title;
		}

		public String getCounty() {
			return county;
		}

		public String getDistance() {
			return distance;
		}

		public String getSignup_people() {
			return signup_people;
		}

		public String getRecruit_people() {
			return recruit_people;
		}

		public long getRecruit_start_time() {
			return recruit_start_time;
		}

		public long getRecruit_finish_time() {
			return recruit_finish_time;
		}

		public String getId() {
			return id;
		}

		public String getDeptheadurl() {
			return deptheadurl;
		}

		public String getDeptid() {
			return deptid;
		}

		public int getDeptIsConfirm() {
			return deptIsConfirm;
		}
	}

	/**
	 * Same name/value shape as CategoryBean but without _id.
	 */
	public static class OrdertypeBean {
		private String name;
		private String value;

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}
}
