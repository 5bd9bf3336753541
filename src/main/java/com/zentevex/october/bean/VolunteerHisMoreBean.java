/*
 * Page of history rows that implements PageBean, typed by its own DataEntity. Each row holds a
 * head image, a name, a value string, a createtime and an id.
 */
package com.zentevex.october.bean;

import java.util.List;

public class VolunteerHisMoreBean implements PageBean<VolunteerHisMoreBean.DataEntity> {

	private String errCode;
	private List<VolunteerHisMoreBean.DataEntity> data;

	public String getErrCode() {
		return errCode;
	}

	public List<VolunteerHisMoreBean.DataEntity> getData() {
		return data;
	}

	public static class DataEntity {
		private String headimage;
		private String volunteername;
		private String value;
		/**
		 * createtime is a primitive long, so an absent value reads as 0 rather than null.
		 */
		private long createtime;
		private String _id;

		public String getHeadimage() {
			return headimage;
		}

		public String getVolunteername() {
			return volunteername;
		}

		public String getValue() {
			return value;
		}

		public long getCreatetime() {
			return createtime;
		}

		public String get_id() {
			return _id;
		}
	}
}
