/*
 * Response with an error code, a message and a nested record holding one smsId string. getData()
 * is null if that record is absent.
 */
package com.zentevex.october.bean;

public class VerifyCodeBean {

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
		private String smsId;

		public String getSmsId() {
			return smsId;
		}
	}
}
