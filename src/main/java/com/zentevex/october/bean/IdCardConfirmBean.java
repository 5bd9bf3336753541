/*
 * Carries one identity check record: name, picture path, an int status, a remark, and the checking
 * user and time, all read-only from outside.
 */
package com.zentevex.october.bean;

public class IdCardConfirmBean {

	private String name;
	private String picpath;
	private int status;
	private String remark;
	private String authusername;
	private String authtime;

	public String getName() {
		return name;
	}

	public String getPicpath() {
		return picpath;
	}

	public int getStatus() {
		return status;
	}

	public String getRemark() {
		return remark;
	}

	public String getAuthusername() {
		return authusername;
	}

	public String getAuthtime() {
		return authtime;
	}
}
