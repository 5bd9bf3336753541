package com.zentevex.october.bean;

import java.util.List;

public class FollowSignBean {

	private boolean status;
	private List<FollowSignBean.DataBean> data;

	public boolean isStatus() {
		return status;
	}

	public List<FollowSignBean.DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String id;

		public String getId() {
			return id;
		}
	}
}
