package com.zentevex.october.bean;

import java.util.List;

public class VolunteerMoreBean {

	private String errCode;
	private List<VolunteerMoreBean.DataBean> data;

	public String getErrCode() {
		return errCode;
	}

	public List<VolunteerMoreBean.DataBean> getData() {
		return data;
	}

	public static class DataBean {
	}
}
