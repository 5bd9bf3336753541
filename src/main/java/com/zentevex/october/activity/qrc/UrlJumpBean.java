/*
 * Response holder with an issafe flag and a target url, exposed only through getters.
 */
package com.zentevex.october.activity.qrc;

/**
 * 扫码跳转询问的返回：issafe为true时直接打开url。
 */
public class UrlJumpBean {

	private boolean issafe;
	private String url;

	public boolean isIssafe() {
		return issafe;
	}

	public String getUrl() {
		return url;
	}
}
