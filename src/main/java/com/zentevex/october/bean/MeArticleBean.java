/*
 * Wraps an error code, a message and a list of article entries, each with title, URL, id,
 * thumbnail and a nested parameter object holding one more id.
 */
package com.zentevex.october.bean;

import java.util.List;

public class MeArticleBean {

	private String errCode;
	private List<DataBean> data;
	private String message;

	public String getErrCode() {
		return errCode;
	}

	public List<DataBean> getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public static class DataBean {
		private String title;
		private String url;
		private String id;
		private String thumb;
		/**
		 * Null when an entry has no parameter block, so check it before calling getId on it.
		 */
		private UrlParamBean url_param;

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}

		public String getId() {
			return id;
		}

		public String getThumb() {
			return thumb;
		}

		public UrlParamBean getUrl_param() {
			return url_param;
		}

		public static class UrlParamBean {
			private String id;

			public String getId() {
				return id;
			}
		}
	}
}
