package com.zentevex.october.bean;

import java.util.List;

public class VolunteerHisMoreBean {

	private String errCode;
	private List<VolunteerHisMoreBean.DataEntity> data;

	public String getErrCode() {
		return errCode;
	}

	public List<VolunteerHisMoreBean.DataEntity> getData() {
		return data;
	}

	public static class DataEntity {
	}
}
