/*
 * Holds a reply with an error code, a message and one result object that groups two entry lists
 * with four summary strings. One list's entries carry sign-in and sign-out times, and the other's
 * carry a creation time. Callers read it top down: getData, then a list, then each entry's fields.
 * Nothing in these classes assigns a field, so every getter returns null, or zero for the long
 * times, until something outside fills them.
 */
package com.zentevex.october.bean;

import java.util.List;

public class HoursPublicBean {

	private String errCode;
	private ResultBean data;
	private String message;

	public String getErrCode() {
		return errCode;
	}

	public ResultBean getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public static class ResultBean {
		/**
		 * Each getter returns the stored list itself, not a copy, so a change a caller makes to it
		 * also shows in this object.
		 */
		private List<ResultBean.CreditdurationBean> creditItems;
		private List<ResultBean.HisdurationBean> hisItems;
		private String signDate;
		private String signCount;
		private String creditDuration;
		private String hisDuration;

		public List<ResultBean.CreditdurationBean> getCreditItems() {
			return creditItems;
		}

		public List<ResultBean.HisdurationBean> getHisItems() {
			return hisItems;
		}

		public String getSignDate() {
			return signDate;
		}

		public String getSignCount() {
			return signCount;
		}

		public String getCreditDuration() {
			return creditDuration;
		}

		public String getHisDuration() {
			return hisDuration;
		}

		public static class CreditdurationBean {
			private String headimage;
			private String volunteername;
			/**
			 * Sign-out and sign-in are long, not String like the other values here, so they can be
			 * subtracted directly.
			 */
			private long signouttime;
			private long signintime;
			private String value;
			private String _id;

			public String getHeadimage() {
				return headimage;
			}

			public String getVolunteername() {
				return volunteername;
			}

			public long getSignouttime() {
				return signouttime;
			}

			public long getSignintime() {
				return signintime;
			}

			public String getValue() {
				return value;
			}

			public String get_id() {
				return _id;
			}
		}

		public static class HisdurationBean {
			private String headimage;
			private String volunteername;
			private long createtime;
			private String value;
			private String _id;

			public String getHeadimage() {
				return headimage;
			}

			public String getVolunteername() {
				return volunteername;
			}

			public long getCreatetime() {
				return createtime;
			}

			public String getValue() {
				return value;
			}

			public String get_id() {
				return _id;
			}
		}
	}
}
