/*
 * Holds an error code and a list of entries. Each entry has an activity id, a name, a creation
 * time, a count and a value, every field kept as text, count included.
 */
package com.zentevex.october.bean;

import java.util.List;

public class HXSystemBean {

	private String errCode;
	private List<DataBean> data;

	public String getErrCode() {
		return errCode;
	}

	/**
	 * Returns the stored list itself, or null when it is absent.
	 */
	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String activityid;
		private String createtime;
		private String activityname;
		private String count;
		private String value;

		public String getActivityid() {
			return activityid;
		}

		public String getCreatetime() {
			return createtime;
		}

		public String getActivityname() {
			return activityname;
		}

		public String getCount() {
			return count;
		}

		public String getValue() {
			return value;
		}
	}
}
