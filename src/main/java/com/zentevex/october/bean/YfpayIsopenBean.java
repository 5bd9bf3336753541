/*
 * Response with an error code and a nested record holding an int status and an unlockTime string.
 * status reads 0 when absent.
 */
package com.zentevex.october.bean;

public class YfpayIsopenBean {

	private DataBean data;
	private String errCode;

	public DataBean getData() {
		return data;
	}

	public String getErrCode() {
		return errCode;
	}

	public static class DataBean {
		private int status;
		private String unlockTime;

		public int getStatus() {
			return status;
		}

		public String getUnlockTime() {
			return unlockTime;
		}
	}
}
