/*
 * Has the same shape as VolunteerHisMoreBean, but its rows carry sign-in and sign-out times
 * instead of one creation time. It implements PageBean with DataBean as the row type.
 */
package com.zentevex.october.bean;

import java.util.List;

public class VolunteerMoreBean implements PageBean<VolunteerMoreBean.DataBean> {

	private String errCode;
	private List<DataBean> data;

	public String getErrCode() {
		return errCode;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String headimage;
		private String volunteername;
		private String value;
		/**
		 * Both times are primitive longs, so an absent sign-out or sign-in time reads as 0 rather
		 * than null.
		 */
		private long signouttime;
		private long signintime;
		private String _id;

		public String getHeadimage() {
			return headimage;
		}

		public String getVolunteername() {
			return volunteername;
		}

		public String getValue() {
			return value;
		}

		public long getSignouttime() {
			return signouttime;
		}

		public long getSignintime() {
			return signintime;
		}

		public String get_id() {
			return _id;
		}
	}
}
