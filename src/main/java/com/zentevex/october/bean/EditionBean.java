/*
 * Flat response made of an error code, a URL, a message and an update marker, with the marker held
 * as text.
 */
package com.zentevex.october.bean;

public class EditionBean {

	private String errCode;
	private String url;
	private String message;
	private String is_update;

	public String getErrCode() {
		return errCode;
	}

	public String getUrl() {
		return url;
	}

	public String getMessage() {
		return message;
	}

	public String getIs_update() {
		return is_update;
	}
}
