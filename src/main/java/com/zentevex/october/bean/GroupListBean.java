/*
 * Models a group list response: an error code, a data list of group entries and two option lists,
 * one for ordering and one for category. Each option is a name-value pair. Each group entry
 * carries location parts, counts, an info list of names, an icon list, an int confirm value and
 * two text markers. Every member is read-only through getters.
 */
package com.zentevex.october.bean;

import java.util.List;

public class GroupListBean {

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
		/**
		 * The field is named _id with a leading underscore, so its getter is get_id.
		 */
		private String _id;
		private String name;
		private String value;

		public String get_id() {
			return _id;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}

	public static class DataBean {
		private String departmentid;
		private String avatar;
		private String title;
		private String province_name;
		private String city_name;
		private String county_name;
		/**
		 * Hours and person are strings, so parse them before any numeric use.
		 */
		private String hours;
		private String person;
		private List<InfoBean> info;
		/**
		 * isConfirm is an int that reads as 0 when absent, while haveRecruit and haveActivity are
		 * text that read as null.
		 */
		private int isConfirm;
		private List<String> icon;
		private String haveRecruit;
		private String haveActivity;

		public String getDepartmentid() {
			return departmentid;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getTitle() {
			return title;
		}

		public String getProvince_name() {
			return province_name;
		}

		public String getCity_name() {
			return city_name;
		}

		public String getCounty_name() {
			return county_name;
		}

		public String getHours() {
			return hours;
		}

		public String getPerson() {
			return person;
		}

		public List<InfoBean> getInfo() {
			return info;
		}

		public int getIsConfirm() {
			return isConfirm;
		}

		public List<String> getIcon() {
			return icon;
		}

		public String getHaveRecruit() {
			return haveRecruit;
		}

		public String getHaveActivity() {
			return haveActivity;
		}

		public static class InfoBean {
			private String name;

			public String getName() {
				return name;
			}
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
