/*
 * Flat response returning an error code alongside a key string and a token string.
 */
package com.zentevex.october.bean;

public class TokenBean {

	private String errCode;
	private String key;
	private String token;

	public String getErrCode() {
		return errCode;
	}

	public String getKey() {
		return key;
	}

	public String getToken() {
		return token;
	}
}
