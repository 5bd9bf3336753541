/*
 * Carries only a boolean status, which reads false until a reflective mapper sets it.
 */
package com.zentevex.october.bean;

public class PersonInfoCenterBean {

	private boolean status;

	public boolean isStatus() {
		return status;
	}
}
