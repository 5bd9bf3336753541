/*
 * Holds an error code and a list of sign rows, each tying an activity id and title to an address,
 * an is_chat value and a group id.
 */
package com.zentevex.october.bean;

import java.util.List;

public class MySignBean {

	private String errCode;
	private List<DataBean> data;

	public String getErrCode() {
		return errCode;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String card_activityid;
		private String title;
		private String address;
		/**
		 * Kept as a String; compare its text.
		 */
		private String is_chat;
		private String groupid;

		public String getCard_activityid() {
			return card_activityid;
		}

		public String getTitle() {
			return title;
		}

		public String getAddress() {
			return address;
		}

		public String getIs_chat() {
			return is_chat;
		}

		public String getGroupid() {
			return groupid;
		}
	}
}
