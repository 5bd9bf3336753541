/*
 * Same envelope as BaseBean, but success is a boolean status instead of an errCode string.
 */
package com.zentevex.october.bean;

public class BaseBeanWHY<T> {

	private boolean status;
	private String message;
	private T data;

	public boolean isStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}
}
