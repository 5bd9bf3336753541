package com.zentevex.october.bean;

import java.util.List;

public class HXSystemBean {

	private String errCode;
	private List<HXSystemBean.DataBean> data;

	public String getErrCode() {
		return errCode;
	}

	public List<HXSystemBean.DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String activityid;
		private String createtime;

		public String getActivityid() {
			return activityid;
		}

		public String getCreatetime() {
			return createtime;
		}
	}
}
