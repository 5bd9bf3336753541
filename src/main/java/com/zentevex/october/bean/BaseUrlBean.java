/*
 * Carries a single url string with only a getter.
 */
package com.zentevex.october.bean;

public class BaseUrlBean {

	private String url;

	public String getUrl() {
		return url;
	}
}
