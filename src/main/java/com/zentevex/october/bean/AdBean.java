/*
 * Data for one advertisement: an image thumb with height and width, a target url with url_param
 * and url_islogin, androidversion, a title and share details in AppShareBean. Height and width are
 * strings, so a ratio needs parsing first; for example, "750" and "300" give 2.5.
 */
package com.zentevex.october.bean;

public class AdBean {

	private String height;
	private String width;
	private String thumb;
	/**
	 * Kept as a string; this class does not compare it with anything.
	 */
	private String androidversion;
	private String url_islogin;
	private AppShareBean app_share;
	private String url;
	private String title;
	private UrlParamBean url_param;

	public String getHeight() {
		return height;
	}

	public String getWidth() {
		return width;
	}

	public String getThumb() {
		return thumb;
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

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public UrlParamBean getUrl_param() {
		return url_param;
	}

	/**
	 * Adds describe to the thumb, title and linkurl fields found in ActivityDetailBean's share
	 * bean.
	 */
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
