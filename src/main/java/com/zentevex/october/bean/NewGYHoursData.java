/*
 * Holds an hours reply: error code, status, total hours and total count as strings, a message, and
 * a list of per-activity rows. Each row mixes int values, long sign-in and sign-out times, and
 * string values.
 */
package com.zentevex.october.bean;

import java.util.List;

public class NewGYHoursData {

	private String errCode;
	private String status;
	private String hours;
	private List<DataBean> data;
	private String totoalcount;
	private String message;

	public String getErrCode() {
		return errCode;
	}

	public String getStatus() {
		return status;
	}

	public String getHours() {
		return hours;
	}

	public List<DataBean> getData() {
		return data;
	}

	public String getTotoalcount() {
		return totoalcount;
	}

	public String getMessage() {
		return message;
	}

	public static class DataBean {
		private String sourcekey;
		/**
		 * isface and authstatus are ints that read 0 when absent.
		 */
		private int isface;
		private String activityname;
		private String value;
		private int authstatus;
		private int offsettotal;
		/**
		 * Both times are longs, so the span is signouttime minus signintime; for example 7200 -
		 * 3600 = 3600, in whatever unit both use.
		 */
		private long signintime;
		private long signouttime;
		private String is_evaluate;
		private String _id;

		public String getSourcekey() {
			return sourcekey;
		}

		public int getIsface() {
			return isface;
		}

		public String getActivityname() {
			return activityname;
		}

		public String getValue() {
			return value;
		}

		public int getAuthstatus() {
			return authstatus;
		}

		public int getOffsettotal() {
			return offsettotal;
		}

		public long getSignintime() {
			return signintime;
		}

		public long getSignouttime() {
			return signouttime;
		}

		public String getIs_evaluate() {
			return is_evaluate;
		}

		public String get_id() {
			return _id;
		}
	}
}
