/*
 * Response combining a status flag, two option lists (ordertype and category entries, each with a
 * name and value) and a list of activity records. Each activity record reuses
 * MapSignBean.SignPoint for its sign entries, so that type's fields decide what this list can
 * hold.
 */
package com.zentevex.october.bean;

import java.util.List;

public class SignActivityListBean {

	private List<OrdertypeBean> ordertype;
	private List<CategoryBean> category;
	private boolean status;
	private List<DataBean> data;

	public List<OrdertypeBean> getOrdertype() {
		return ordertype;
	}

	public List<CategoryBean> getCategory() {
		return category;
	}

	public boolean isStatus() {
		return status;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class CategoryBean {
		private String name;
		private String value;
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
		private String deptHeadImageUrl;
		private String deptid;
		/**
		 * deptIsConfirm is a primitive int, so a missing value reads as 0.
		 */
		private int deptIsConfirm;
		private String title;
		/**
		 * The element type comes from MapSignBean, so changing SignPoint there changes what this
		 * field maps.
		 */
		private List<MapSignBean.SignPoint> sign;
		private String deptname;
		private String card_activityid;

		public String getDeptHeadImageUrl() {
			return deptHeadImageUrl;
		}

		public String getDeptid() {
			return deptid;
		}

		public int getDeptIsConfirm() {
			return deptIsConfirm;
		}

		public String getTitle() {
			return title;
		}

		public List<MapSignBean.SignPoint> getSign() {
			return sign;
		}

		public String getDeptname() {
			return deptname;
		}

		public String getCard_activityid() {
			return card_activityid;
		}
	}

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
