/*
 * Models a home area response: an error code and a list of DataEntity items. Each item has an id,
 * title, tag, images, description, department name and image, URL, login marker, version text, a
 * share object and a url_param id. Unlike most beans here, the nested types have setters, so items
 * can be built or edited in code as well as filled from data. The nested AppShareEntity and
 * UrlParamEntity belong only to DataEntity.
 */
package com.zentevex.october.bean;

import java.util.List;

public class HomeAreaItem {

	private String errCode;
	private List<DataEntity> data;

	public String getErrCode() {
		return errCode;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show up in this bean.
	 */
	public List<DataEntity> getData() {
		return data;
	}

	public static class DataEntity {
		private AppShareEntity app_share;
		private String id;
		private String title;
		private String tag;
		private String thumb;
		private String description;
		private String dept_name;
		private String dept_thumb;
		private String sign_thumb;
		private String url;
		/**
		 * url_islogin is text, not a boolean, so callers compare strings and must handle null.
		 */
		private String url_islogin;
		private String androidversion;
		private UrlParamEntity url_param;

		public AppShareEntity getApp_share() {
			return app_share;
		}

		/**
		 * Stores the reference as given, so passing null clears the share data.
		 */
		public void setApp_share(AppShareEntity app_share) {
			this.app_share = app_share;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getDept_name() {
			return dept_name;
		}

		public void setDept_name(String dept_name) {
			this.dept_name = dept_name;
		}

		public String getDept_thumb() {
			return dept_thumb;
		}

		public void setDept_thumb(String dept_thumb) {
			this.dept_thumb = dept_thumb;
		}

		public String getSign_thumb() {
			return sign_thumb;
		}

		public void setSign_thumb(String sign_thumb) {
			this.sign_thumb = sign_thumb;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl_islogin() {
			return url_islogin;
		}

		public void setUrl_islogin(String url_islogin) {
			this.url_islogin = url_islogin;
		}

		public String getAndroidversion() {
			return androidversion;
		}

		public UrlParamEntity getUrl_param() {
			return url_param;
		}

		/**
		 * Replaces the whole url_param object. Later edits to the passed object show through this
		 * item, since the reference is kept.
		 */
		public void setUrl_param(UrlParamEntity url_param) {
			this.url_param = url_param;
		}

		public static class AppShareEntity {
			private String title;
			private String describe;
			private String linkurl;
			private String thumb;

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getDescribe() {
				return describe;
			}

			public void setDescribe(String describe) {
				this.describe = describe;
			}

			public String getLinkurl() {
				return linkurl;
			}

			public void setLinkurl(String linkurl) {
				this.linkurl = linkurl;
			}

			public String getThumb() {
				return thumb;
			}

			public void setThumb(String thumb) {
				this.thumb = thumb;
			}
		}

		/**
		 * Wraps a single id string. A DataEntity with a null url_param has no id to read here.
		 */
		public static class UrlParamEntity {
			private String id;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}
		}
	}
}
