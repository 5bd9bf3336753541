/*
 * Holds a boolean status and a list of entries with an id, title, thumbnail, author and visit
 * count. The count is kept as text, so numeric use needs parsing.
 */
package com.zentevex.october.bean;

import java.util.List;

public class FollowYiShiBean {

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
		private String author;
		private String visits;

		public String getTitle() {
			return title;
		}

		public String getThumb() {
			return thumb;
		}

		public String getAuthor() {
			return author;
		}

		public String getVisits() {
			return visits;
		}

		public String getId() {
			return id;
		}
	}
}
