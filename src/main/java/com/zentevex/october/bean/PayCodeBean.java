/*
 * Holds an error code, a message and one data block with qrNo and validTime, both strings.
 */
package com.zentevex.october.bean;

public class PayCodeBean {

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
		private String qrNo;
		/**
		 * validTime is text; parse it before timing anything.
		 */
		private String validTime;

		public String getQrNo() {
			return qrNo;
		}

		public String getValidTime() {
			return validTime;
		}
	}
}
