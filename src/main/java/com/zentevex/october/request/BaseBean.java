/*
 * Holds an error code and a message, which are only read through the getters.
 */
package com.zentevex.october.request;

public class BaseBean {

	private String errCode;
	private String message;

	public String getErrCode() {
		return errCode;
	}

	public String getMessage() {
		return message;
	}
}
