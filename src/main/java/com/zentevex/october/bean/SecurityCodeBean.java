/*
 * Response with an error code, a message and one nested record holding two separate question
 * strings.
 */
package com.zentevex.october.bean;

public class SecurityCodeBean {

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
		private String question;
		private String question2;

		public String getQuestion() {
			return question;
		}

		public String getQuestion2() {
			return question2;
		}
	}
}
