package com.zentevex.october.bean;

import java.util.List;

public class EnteredGroupBean {

	private String errCode;
	private List<EnteredGroupBean.DataBean> data;

	public String getErrCode() {
		return errCode;
	}

	public List<EnteredGroupBean.DataBean> getData() {
		return data;
	}

	public static class DataBean {
	}
}
