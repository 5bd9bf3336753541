// Stand-in for the JD ad SDK (JadYun public API, com.jd.ad.sdk): a load error with its code and message.
package com.jd.ad.sdk.model.error;

public class JadError {
	private final int code;
	private final String message;

	public JadError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
