/*
 * Response whose data is a bare primitive boolean, so an absent value reads as false.
 */
package com.zentevex.october.bean;

public class ValidateInviteCodeBean {

	private String errCode;
	private boolean data;
	private String message;

	public String getErrCode() {
		return errCode;
	}

	public boolean isData() {
		return data;
	}

	public String getMessage() {
		return message;
	}
}
