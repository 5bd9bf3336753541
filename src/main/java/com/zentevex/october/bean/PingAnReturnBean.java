/*
 * Response with a string code and a nested record whose similarity is a string, so callers must
 * parse it to compare numbers.
 */
package com.zentevex.october.bean;

public class PingAnReturnBean {

	private String code;
	private DataBean data;

	public String getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String similarity;

		public String getSimilarity() {
			return similarity;
		}
	}
}
