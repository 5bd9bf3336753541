/*
 * Holds a response with a boolean status, an int code, a message and one nested record of two ids,
 * a name and a long time value. It has only getters, so nothing outside can change the values once
 * the bean is filled.
 */
package com.zentevex.october.bean;

public class CardActivitySignBean {

	private boolean status;
	private int code;
	private DataBean data;
	private String message;

	public boolean isStatus() {
		return status;
	}

	public int getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public static class DataBean {
		private String card_activityid;
		private long sign_time;
		private String id;
		private String card_activityname;

		public String getCard_activityid() {
			return card_activityid;
		}

		public long getSign_time() {
			return sign_time;
		}

		public String getId() {
			return id;
		}

		public String getCard_activityname() {
			return card_activityname;
		}
	}
}
