/*
 * Response for opening an article: a boolean status and a DataBean holding title, url, a
 * fullscreen flag, a login flag and share data.
 */
package com.zentevex.october.bean;

public class ArticleBean {

	private boolean status;
	private DataBean data;

	public boolean isStatus() {
		return status;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		/**
		 * The two flags use different types: is_mobile_fullscreen is a string and link_url_islogin
		 * is an int, so each needs its own comparison.
		 */
		private String is_mobile_fullscreen;
		private String title;
		private AppShareBean app_share;
		private int link_url_islogin;
		private String url;

		public String getIs_mobile_fullscreen() {
			return is_mobile_fullscreen;
		}

		public String getTitle() {
			return title;
		}

		public AppShareBean getApp_share() {
			return app_share;
		}

		public int getLink_url_islogin() {
			return link_url_islogin;
		}

		public String getUrl() {
			return url;
		}

		/**
		 * Declared separately from the other share beans, with the same title, linkurl, thumb and
		 * describe fields.
		 */
		public static class AppShareBean {
			private String title;
			private String linkurl;
			private String thumb;
			private String describe;

			public String getTitle() {
				return title;
			}

			public String getLinkurl() {
				return linkurl;
			}

			public String getThumb() {
				return thumb;
			}

			public String getDescribe() {
				return describe;
			}
		}
	}
}
