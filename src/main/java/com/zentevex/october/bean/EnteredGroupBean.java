/*
 * Models a response of an error code plus a list of group entries. Each entry carries a name, a
 * time, group and department ids and a check status, all as text.
 */
package com.zentevex.october.bean;

import java.util.List;

public class EnteredGroupBean {

	private String errCode;
	private List<DataBean> data;

	public String getErrCode() {
		return errCode;
	}

	/**
	 * Returns the list field itself, not a copy, and null when the list is absent.
	 */
	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String full_name;
		private String time;
		private String groupid;
		private String check_status;
		private String departmentid;

		public String getFull_name() {
			return full_name;
		}

		public String getTime() {
			return time;
		}

		public String getGroupid() {
			return groupid;
		}

		public String getCheck_status() {
			return check_status;
		}

		public String getDepartmentid() {
			return departmentid;
		}
	}
}
