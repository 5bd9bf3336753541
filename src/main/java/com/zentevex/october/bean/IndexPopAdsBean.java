/*
 * Models a reply with a boolean status and one pop-up item whose share and URL-parameter parts are
 * their own nested types. Every field is private and has only a getter, so values arrive only if
 * set from outside these classes. When the source has no share or parameter block, getApp_share or
 * getUrl_param returns null.
 */
package com.zentevex.october.bean;

public class IndexPopAdsBean {

	private boolean status;
	private DataBean data;

	public boolean isStatus() {
		return status;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String id;
		private String url_islogin;
		private AppShareBean app_share;
		private String url;
		private UrlParamBean url_param;
		private String title;
		private String thumb;
		/**
		 * The item's only numeric field; it reads 0 when the source gives no value.
		 */
		private int poptimes;
		private String androidversion;

		public String getId() {
			return id;
		}

		public String getUrl_islogin() {
			return url_islogin;
		}

		public AppShareBean getApp_share() {
			return app_share;
		}

		public String getUrl() {
			return url;
		}

		public UrlParamBean getUrl_param() {
			return url_param;
		}

		public String getTitle() {
			return title;
		}

		public String getThumb() {
			return thumb;
		}

		public int getPoptimes() {
			return poptimes;
		}

		public String getAndroidversion() {
			return androidversion;
		}

		public static class AppShareBean {
			private String describe;
			private String title;
			private String thumb;
			private String linkurl;

			public String getDescribe() {
				return describe;
			}

			public String getTitle() {
				return title;
			}

			public String getThumb() {
				return thumb;
			}

			public String getLinkurl() {
				return linkurl;
			}
		}

		public static class UrlParamBean {
			private String id;

			public String getId() {
				return id;
			}
		}
	}
}
