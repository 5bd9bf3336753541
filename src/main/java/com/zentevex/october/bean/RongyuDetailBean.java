/*
 * Response with an error code and one nested detail record that mixes strings, a long createtime
 * and an int status.
 */
package com.zentevex.october.bean;

public class RongyuDetailBean {

	private String errCode;
	private DataBean data;

	public String getErrCode() {
		return errCode;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		/**
		 * createtime is a primitive long, so a missing value reads as 0 rather than null.
		 */
		private long createtime;
		private String volunteername;
		private String createUserName;
		private String deptname;
		private String reason;
		private String activityid;
		private String activityname;
		private String value;
		/**
		 * status is a primitive int, so an absent value cannot be told apart from an explicit 0.
		 */
		private int status;
		private String picpath;
		/**
		 * deleteTime is a string while createtime is a long, so the two times need different
		 * handling when shown.
		 */
		private String deleteTime;
		private String deleteReason;

		public long getCreatetime() {
			return createtime;
		}

		public String getVolunteername() {
			return volunteername;
		}

		public String getCreateUserName() {
			return createUserName;
		}

		public String getDeptname() {
			return deptname;
		}

		public String getReason() {
			return reason;
		}

		public String getActivityid() {
			return activityid;
		}

		public String getActivityname() {
			return activityname;
		}

		public String getValue() {
			return value;
		}

		public int getStatus() {
			return status;
		}

		public String getPicpath() {
			return picpath;
		}

		public String getDeleteTime() {
			return deleteTime;
		}

		public String getDeleteReason() {
			return deleteReason;
		}
	}
}
