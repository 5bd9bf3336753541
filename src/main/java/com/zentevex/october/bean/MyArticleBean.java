package com.zentevex.october.bean;

import java.util.List;

public class MyArticleBean {

	private boolean status;
	private List<MyArticleBean.DataBean> data;

	public boolean isStatus() {
		return status;
	}

	public List<MyArticleBean.DataBean> getData() {
		return data;
	}

	public static class DataBean {
	}
}
