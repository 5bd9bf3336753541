/*
 * Wraps a status flag and one nested record with three string fields. open is also kept as text,
 * so callers compare it as a string rather than as a boolean.
 */
package com.zentevex.october.bean;

public class PictureCodeBean {

	private boolean status;
	private DataBean data;

	public boolean isStatus() {
		return status;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String open;
		private String code_id;
		private String linkurl;

		public String getOpen() {
			return open;
		}

		public String getCode_id() {
			return code_id;
		}

		public String getLinkurl() {
			return linkurl;
		}
	}
}
