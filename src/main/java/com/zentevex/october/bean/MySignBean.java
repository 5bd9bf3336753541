package com.zentevex.october.bean;

import java.util.List;

public class MySignBean {

	private String errCode;
	private List<MySignBean.DataBean> data;

	public String getErrCode() {
		return errCode;
	}

	public List<MySignBean.DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String card_activityid;

		public String getCard_activityid() {
			return card_activityid;
		}
	}
}
