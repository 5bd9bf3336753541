/*
 * Response with an error code, a message and a nested record of three strings.
 */
package com.zentevex.october.bean;

public class VerifyPayPasswordBean {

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
		/**
		 * status and restCount are strings rather than numbers, so callers compare or parse them
		 * as text.
		 */
		private String status;
		private String restCount;
		private String ptoken;

		public String getStatus() {
			return status;
		}

		public String getRestCount() {
			return restCount;
		}

		public String getPtoken() {
			return ptoken;
		}
	}
}
