package com.zentevex.october.bean;

import java.util.List;

public class FollowYiShiBean {

	private boolean status;
	private List<FollowYiShiBean.DataBean> data;

	public boolean isStatus() {
		return status;
	}

	public List<FollowYiShiBean.DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String id;

		public String getId() {
			return id;
		}
	}
}
