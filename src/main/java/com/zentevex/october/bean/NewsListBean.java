/*
 * Holds a boolean status and a list of news rows with title, author, visit count, tags and tag
 * color, thumbnail, URL and id, all as strings.
 */
package com.zentevex.october.bean;

import java.util.List;

public class NewsListBean {

	private boolean status;
	private List<DataBean> data;

	public boolean isStatus() {
		return status;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String title;
		private String author;
		private String visits;
		private String tags;
		/**
		 * tags_color is text as sent, so parse it before using it as a color.
		 */
		private String tags_color;
		private String thumb;
		private String url;
		private String id;

		public String getTitle() {
			return title;
		}

		public String getAuthor() {
			return author;
		}

		public String getVisits() {
			return visits;
		}

		public String getTags() {
			return tags;
		}

		public String getTags_color() {
			return tags_color;
		}

		public String getThumb() {
			return thumb;
		}

		public String getUrl() {
			return url;
		}

		public String getId() {
			return id;
		}
	}
}
