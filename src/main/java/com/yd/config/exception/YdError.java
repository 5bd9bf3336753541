/*
 * Error passed to ad listeners: an int code and a message. The message-only constructor sets code
 * 0.
 */
package com.yd.config.exception;

/**
 * 广告错误信息
 */
public class YdError {

	private int code;
	private String msg;

	public YdError(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public YdError(String msg) {
		this(0, msg);
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return "YdError{code=" + code + ", msg='" + msg + "'}";
	}
}
