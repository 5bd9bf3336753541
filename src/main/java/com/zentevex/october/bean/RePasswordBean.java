/*
 * Flat response with an error code, a message and three identifying strings, and no nested data
 * object.
 */
package com.zentevex.october.bean;

public class RePasswordBean {

	private String errCode;
	private String mphone;
	private String _id;
	private String message;
	private String idcard;

	public String getErrCode() {
		return errCode;
	}

	public String getMphone() {
		return mphone;
	}

	public String get_id() {
		return _id;
	}

	public String getMessage() {
		return message;
	}

	public String getIdcard() {
		return idcard;
	}
}
