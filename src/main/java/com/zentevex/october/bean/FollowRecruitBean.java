package com.zentevex.october.bean;

public class FollowRecruitBean {

	private boolean status;
	private DataBean data;

	public boolean isStatus() {
		return status;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {

		private String id;

		public String getId() {
			return id;
		}
	}
}
