/*
 * Generic envelope of errCode, message and data of type T; each response chooses its own T.
 */
package com.zentevex.october.bean;

public class BaseBean<T> {

	private String errCode;
	private String message;
	private T data;

	public String getErrCode() {
		return errCode;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}
}
