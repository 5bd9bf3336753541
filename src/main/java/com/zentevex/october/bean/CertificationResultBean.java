/*
 * Holds a text code, a support flag and a nested result with a status and a message, both as text.
 * All of it is read through getters only.
 */
package com.zentevex.october.bean;

public class CertificationResultBean {

	private String code;
	private boolean support;
	private ResultBean result;

	public String getCode() {
		return code;
	}

	public boolean isSupport() {
		return support;
	}

	public ResultBean getResult() {
		return result;
	}

	public static class ResultBean {
		private String status;
		private String msg;

		public String getStatus() {
			return status;
		}

		public String getMsg() {
			return msg;
		}
	}
}
