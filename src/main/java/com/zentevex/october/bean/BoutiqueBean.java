/*
 * Boolean status with a list of items, each holding id, name, thumb, intro, url and a url_islogin
 * flag.
 */
package com.zentevex.october.bean;

import java.util.List;

public class BoutiqueBean {

	private boolean status;
	private List<DataBean> data;

	public boolean isStatus() {
		return status;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String id;
		private String name;
		private String thumb;
		private String intro;
		private String url;
		/**
		 * A string here, as in ActivityListBean1 and AdBean, but ArticleBean holds the same kind
		 * of flag as an int named link_url_islogin.
		 */
		private String url_islogin;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getThumb() {
			return thumb;
		}

		public String getIntro() {
			return intro;
		}

		public String getUrl() {
			return url;
		}

		public String getUrl_islogin() {
			return url_islogin;
		}
	}
}
