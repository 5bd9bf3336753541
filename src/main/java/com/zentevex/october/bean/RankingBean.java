/*
 * Response with status, message and a list of ranking rows. Each row has display strings and a
 * nested url_param object holding one id.
 */
package com.zentevex.october.bean;

import java.util.List;

public class RankingBean {

	private boolean status;
	private List<DataBean> data;
	private String message;

	public boolean isStatus() {
		return status;
	}

	public List<DataBean> getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public static class DataBean {
		private String thumb;
		private String title;
		private String value;
		private String id;
		private String unit;
		private String description;
		/**
		 * url_param is a nested object, not a flat id, so getUrl_param() returns null when that
		 * object is absent, independent of the row's own id.
		 */
		private UrlParamBean url_param;

		public String getThumb() {
			return thumb;
		}

		public String getTitle() {
			return title;
		}

		public String getValue() {
			return value;
		}

		public String getId() {
			return id;
		}

		public String getUnit() {
			return unit;
		}

		public String getDescription() {
			return description;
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
