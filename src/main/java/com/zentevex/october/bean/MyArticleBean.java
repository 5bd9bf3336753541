/*
 * Holds a boolean status and a list of article rows, each with id, title, thumbnail, a status
 * string and a creation time.
 */
package com.zentevex.october.bean;

import java.util.List;

public class MyArticleBean {

	private boolean status;
	private List<DataBean> data;

	public boolean isStatus() {
		return status;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String id;
		private String title;
		private String thumb;
		/**
		 * Each row's status is a String, separate from the outer boolean status.
		 */
		private String status;
		private String create_time;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getThumb() {
			return thumb;
		}

		public String getStatus() {
			return status;
		}

		public String getCreate_time() {
			return create_time;
		}
	}
}
