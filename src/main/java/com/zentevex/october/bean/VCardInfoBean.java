/*
 * Response with an error code, a message and one nested record of three strings: vcode, a name and
 * a head image URL. getData() returns null when that record is absent.
 */
package com.zentevex.october.bean;

public class VCardInfoBean {

	private String errCode;
	private String message;
	private DataBean data;

	public String getErrCode() {
		return errCode;
	}

	public String getMessage() {
		return message;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String vcode;
		private String name;
		private String volcardHeadImageUrl;

		public String getVcode() {
			return vcode;
		}

		public String getName() {
			return name;
		}

		public String getVolcardHeadImageUrl() {
			return volcardHeadImageUrl;
		}
	}
}
