package com.zentevex.october.bean;

import java.util.List;

public class MedalsStatuBean {

	private String errCode;
	private List<MedalsStatuBean.DataBean> data;

	public String getErrCode() {
		return errCode;
	}

	public List<MedalsStatuBean.DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String _id;

		public String get_id() {
			return _id;
		}
	}
}
