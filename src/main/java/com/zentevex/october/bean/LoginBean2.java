/*
 * Holds one login reply as thirteen string fields, among them errCode, message, two tokens and
 * profile text such as nickname and headimgurl. Each field has only a getter, so nothing in this
 * class changes a value once it is filled.
 */
package com.zentevex.october.bean;

public class LoginBean2 {

	private String zyzid;
	private String mobile;
	private String errCode;
	private String signature;
	/**
	 * is_read is a String, not a boolean, so callers must compare its text.
	 */
	private String is_read;
	private String token;
	private String shareToken;
	private String imid;
	private String impwd;
	private String nickname;
	private String username;
	private String headimgurl;
	private String message;

	public String getZyzid() {
		return zyzid;
	}

	public String getMobile() {
		return mobile;
	}

	public String getErrCode() {
		return errCode;
	}

	public String getSignature() {
		return signature;
	}

	public String getIs_read() {
		return is_read;
	}

	public String getToken() {
		return token;
	}

	public String getShareToken() {
		return shareToken;
	}

	public String getImid() {
		return imid;
	}

	public String getImpwd() {
		return impwd;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUsername() {
		return username;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getMessage() {
		return message;
	}
}
