/*
 * errCode and message with a DataBean of desc and offstAmt. Both are strings, so offstAmt must be
 * parsed before any arithmetic.
 */
package com.zentevex.october.bean;

public class BCInfoBean {

	private String errCode;
	private DataBean data;
	private String message;

	public String getErrCode() {
		return errCode;
	}

	public DataBean getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public static class DataBean {
		private String desc;
		private String offstAmt;

		public String getDesc() {
			return desc;
		}

		public String getOffstAmt() {
			return offstAmt;
		}
	}
}
