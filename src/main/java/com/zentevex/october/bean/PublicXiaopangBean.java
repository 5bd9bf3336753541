/*
 * Response with a boolean status, a message and a token string, all read-only after mapping.
 */
package com.zentevex.october.bean;

public class PublicXiaopangBean {

	private boolean status;
	private String message;
	private String token;

	public boolean isStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getToken() {
		return token;
	}
}
