package com.zentevex.october.bean;

import java.util.List;

public class MyMedalsBean {

	private String errCode;
	private List<MyMedalsBean.DataBean> data;
	private String have;

	public String getErrCode() {
		return errCode;
	}

	public List<MyMedalsBean.DataBean> getData() {
		return data;
	}

	public String getHave() {
		return have;
	}

	public static class DataBean {
	}
}
