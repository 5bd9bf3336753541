/*
 * Wraps a response whose text error code and message sit beside one nested record with a single
 * bank name field.
 */
package com.zentevex.october.bean;

public class CardInfoBean {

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
		private String bankNm;

		public String getBankNm() {
			return bankNm;
		}
	}
}
