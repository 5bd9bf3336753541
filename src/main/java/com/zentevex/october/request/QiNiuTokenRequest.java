/*
 * Shapes for the token call: empty Params and a reply holding status, message and the token
 * string.
 */
package com.zentevex.october.request;

public class QiNiuTokenRequest {
	private static String sUrl = null;

	public static class Params {
	}

	public static class ResponseModel {
		public boolean status;
		public String message;
		public String token;
	}

}
