package com.zentevex.october.bean;

import java.util.List;

public class RankCategoryBean {

	private boolean status;
	private List<RankCategoryBean.DataBean> data;
	private String message;

	public boolean isStatus() {
		return status;
	}

	public List<RankCategoryBean.DataBean> getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public static class DataBean {

		private List<CateBean> cate;
		private String name;

		public List<CateBean> getCate() {
			return cate;
		}

		public String getName() {
			return name;
		}

		public static class CateBean {

			private String name;
			private String id;

			public String getName() {
				return name;
			}

			public String getId() {
				return id;
			}
		}
	}
}
