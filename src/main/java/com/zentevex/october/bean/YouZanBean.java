/*
 * Response with an error code and a nested record of three strings: an access token, plus a cookie
 * key and cookie value returned as separate fields.
 */
package com.zentevex.october.bean;

public class YouZanBean {

	private String errCode;
	private DataBean data;

	public String getErrCode() {
		return errCode;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String access_token;
		private String cookie_key;
		private String cookie_value;

		public String getAccess_token() {
			return access_token;
		}

		public String getCookie_key() {
			return cookie_key;
		}

		public String getCookie_value() {
			return cookie_value;
		}
	}
}
