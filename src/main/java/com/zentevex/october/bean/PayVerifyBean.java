/*
 * Holds an error code, a message and one data block with two ints, status and restCount, each
 * reading 0 when absent.
 */
package com.zentevex.october.bean;

public class PayVerifyBean {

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
		private int status;
		private int restCount;

		public int getStatus() {
			return status;
		}

		public int getRestCount() {
			return restCount;
		}
	}
}
