package com.zentevex.october.bean;

import java.util.List;

public class MyActivityBean {

	private String errCode;
	private List<MyActivityBean.DataBean> data;

	public String getErrCode() {
		return errCode;
	}

	public List<MyActivityBean.DataBean> getData() {
		return data;
	}

	public static class DataBean {
	}
}
