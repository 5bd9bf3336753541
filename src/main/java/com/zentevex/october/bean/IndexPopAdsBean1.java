/*
 * Works like the single-item pop-up reply, but data here is a list of items that have description
 * and keywords and no share or parameter blocks.
 */
package com.zentevex.october.bean;

import java.util.List;

public class IndexPopAdsBean1 {

	private boolean status;
	/**
	 * getData hands out this list itself, not a copy; it is null when unset.
	 */
	private List<DataBean> data;

	public boolean isStatus() {
		return status;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String id;
		private String description;
		private String androidversion;
		private String url_islogin;
		private String keywords;
		private String thumb;
		private String url;
		private String title;

		public String getId() {
			return id;
		}

		public String getDescription() {
			return description;
		}

		public String getAndroidversion() {
			return androidversion;
		}

		public String getUrl_islogin() {
			return url_islogin;
		}

		public String getKeywords() {
			return keywords;
		}

		public String getThumb() {
			return thumb;
		}

		public String getUrl() {
			return url;
		}

		public String getTitle() {
			return title;
		}
	}
}
