/*
 * Response with an error code and hours kept as a string.
 */
package com.zentevex.october.bean;

public class SignHoursBean {

	private String errCode;
	private String hours;

	public String getErrCode() {
		return errCode;
	}

	public String getHours() {
		return hours;
	}
}
