/*
 * errCode response holding one article's title and content.
 */
package com.zentevex.october.bean;

public class ArticleBeanWTF {

	private String errCode;
	private DataBean data;

	public String getErrCode() {
		return errCode;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String title;
		private String content;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}
	}
}
