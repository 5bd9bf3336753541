/*
 * Envelope with no data: errCode, a String status and message.
 */
package com.zentevex.october.bean;

public class BaseBeanWTF {

	private String errCode;
	private String status;
	private String message;

	public String getErrCode() {
		return errCode;
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
