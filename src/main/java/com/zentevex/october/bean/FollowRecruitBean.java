package com.zentevex.october.bean;

import java.util.List;

public class FollowRecruitBean {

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

		public String getId() {
			return id;
		}
	}
}
