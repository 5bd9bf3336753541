package com.zentevex.october.bean;

import java.util.List;

public class NewsListBean {

	private boolean status;
	private List<NewsListBean.DataBean> data;

	public boolean isStatus() {
		return status;
	}

	public List<NewsListBean.DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String id;

		public String getId() {
			return id;
		}
	}
}
