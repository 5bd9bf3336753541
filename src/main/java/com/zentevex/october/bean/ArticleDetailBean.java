/*
 * Response for article detail: status, message and a DataBean with title, linkurl, share data and
 * two int flags.
 */
package com.zentevex.october.bean;

public class ArticleDetailBean {

	private boolean status;
	private DataBean data;
	private String message;

	public boolean isStatus() {
		return status;
	}

	public DataBean getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public static class DataBean {
		private String title;
		/**
		 * is_follow and is_click have no setters, so any local toggle must be tracked outside this
		 * bean.
		 */
		private int is_follow;
		private int is_click;
		private AppShareBean app_share;
		private String linkurl;

		public String getTitle() {
			return title;
		}

		public int getIs_follow() {
			return is_follow;
		}

		public int getIs_click() {
			return is_click;
		}

		public AppShareBean getApp_share() {
			return app_share;
		}

		public String getLinkurl() {
			return linkurl;
		}

		public static class AppShareBean {
			private String linkurl;
			private String title;
			private String thumb;
			private String describe;

			public String getLinkurl() {
				return linkurl;
			}

			public String getTitle() {
				return title;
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
