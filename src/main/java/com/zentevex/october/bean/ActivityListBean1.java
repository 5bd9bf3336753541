/*
 * Response for a list of mixed items: an errCode string and a list of DataBean. Unlike most beans
 * here, every DataBean field has both a getter and a setter, so items can be built or changed
 * locally. RecycleViewAdapter reads type, name, title and thumb from it, showing name only when
 * type is goodActivity and title otherwise.
 */
package com.zentevex.october.bean;

import java.util.List;

public class ActivityListBean1 {

	private String errCode;
	private List<DataBean> data;

	public String getErrCode() {
		return errCode;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		/**
		 * url_islogin is a string flag kept beside url, and url_param carries only an id.
		 */
		private String url_islogin;
		private String url;
		private UrlParamBean url_param;
		private String name;
		/**
		 * Decides which text a list row shows: goodActivity selects name, and any other value
		 * selects title.
		 */
		private String type;
		private String deptName;
		private String title;
		private String distance;
		/**
		 * signupPeople and recruitPeople are camelCase strings, unlike the snake_case fields of
		 * ActivityListBean.DataBean.
		 */
		private String signupPeople;
		private String recruitPeople;
		/**
		 * The tag text and its two colours are strings. A colour must be parsed, for example with
		 * Color.parseColor, which throws IllegalArgumentException on malformed input.
		 */
		private String tagBackgroundColor;
		private String tag;
		private String tagColor;
		private String id;
		private String thumb;

		public String getUrl_islogin() {
			return url_islogin;
		}

		public void setUrl_islogin(String url_islogin) {
			this.url_islogin = url_islogin;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public UrlParamBean getUrl_param() {
			return url_param;
		}

		public void setUrl_param(UrlParamBean url_param) {
			this.url_param = url_param;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDeptName() {
			return deptName;
		}

		public void setDeptName(String deptName) {
			this.deptName = deptName;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getSignupPeople() {
			return signupPeople;
		}

		public void setSignupPeople(String signupPeople) {
			this.signupPeople = signupPeople;
		}

		public String getRecruitPeople() {
			return recruitPeople;
		}

		public void setRecruitPeople(String recruitPeople) {
			this.recruitPeople = recruitPeople;
		}

		public String getTagBackgroundColor() {
			return tagBackgroundColor;
		}

		public void setTagBackgroundColor(String tagBackgroundColor) {
			this.tagBackgroundColor = tagBackgroundColor;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getTagColor() {
			return tagColor;
		}

		public void setTagColor(String tagColor) {
			this.tagColor = tagColor;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		/**
		 * Holds only an id; AdBean declares its own class with the same shape.
		 */
		public static class UrlParamBean {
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
