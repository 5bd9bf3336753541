/*
 * Flat response with an error code, a message, two int status values and a long time. Any number
 * that is absent reads as 0.
 */
package com.zentevex.october.bean;

public class FaceStatusBean {

	private String errCode;
	private int status;
	private String message;
	private int authStatus;
	private long lastAuthTime;

	public String getErrCode() {
		return errCode;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public int getAuthStatus() {
		return authStatus;
	}

	public long getLastAuthTime() {
		return lastAuthTime;
	}
}
