/*
 * Models a startup page response with a boolean status, several advert-related text settings and
 * one data record. The record holds images, an id, a URL, a login marker, version text, a title,
 * share info and a url_param id. AppShareBean and UrlParamBean are nested only inside this
 * DataBean, so they are separate types from similar classes elsewhere.
 */
package com.zentevex.october.bean;

public class GuidePageBean {

	private String city_advert_time;
	private String third_advert_source;
	private boolean status;
	private DataBean data;
	private String city_advert_source;
	/**
	 * The startup times and the advert time are text, so callers must parse them. A missing key
	 * leaves null.
	 */
	private String city_advert_startup_times;

	public String getCity_advert_time() {
		return city_advert_time;
	}

	public String getThird_advert_source() {
		return third_advert_source;
	}

	public boolean isStatus() {
		return status;
	}

	public DataBean getData() {
		return data;
	}

	public String getCity_advert_source() {
		return city_advert_source;
	}

	public String getCity_advert_startup_times() {
		return city_advert_startup_times;
	}

	public static class DataBean {
		private String thumb;
		private String new_thumb;
		private String id;
		private String url;
		/**
		 * The version value is kept as a string, so any comparison must parse it rather than
		 * compare the text.
		 */
		private String androidversion;
		private String url_islogin;
		private AppShareBean app_share;
		private String title;
		private UrlParamBean url_param;

		public String getThumb() {
			return thumb;
		}

		public String getNew_thumb() {
			return new_thumb;
		}

		public String getId() {
			return id;
		}

		public String getUrl() {
			return url;
		}

		public String getAndroidversion() {
			return androidversion;
		}

		public String getUrl_islogin() {
			return url_islogin;
		}

		public AppShareBean getApp_share() {
			return app_share;
		}

		public String getTitle() {
			return title;
		}

		public UrlParamBean getUrl_param() {
			return url_param;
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
