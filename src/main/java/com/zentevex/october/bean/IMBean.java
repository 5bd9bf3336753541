/*
 * Holds a flat response with errCode, message and IM login details (imid, impwd, isNeedLoginIM) as
 * plain fields. The boolean reads false until setIsNeedLoginIM runs, and its getter is named
 * isIsNeedLoginIM after the field.
 */
package com.zentevex.october.bean;

public class IMBean {
	private String impwd;
	private boolean isNeedLoginIM;
	private String errCode;
	private String message;
	private String imid;

	public void setImpwd(String impwd) {
		this.impwd = impwd;
	}

	public void setIsNeedLoginIM(boolean isNeedLoginIM) {
		this.isNeedLoginIM = isNeedLoginIM;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setImid(String imid) {
		this.imid = imid;
	}

	public String getImpwd() {
		return impwd;
	}

	public boolean isIsNeedLoginIM() {
		return isNeedLoginIM;
	}

	public String getErrCode() {
		return errCode;
	}

	public String getMessage() {
		return message;
	}

	public String getImid() {
		return imid;
	}
}
