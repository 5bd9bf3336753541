package com.zentevex.october.bean;

public class VolunteerHisMoreBean {

	public static class DataEntity {
		private String headimage;
		private String volunteername;
		private String value;
		private String createtime;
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

		public String getCreatetime() {
			return createtime;
		}

		public String get_id() {
			return _id;
		}
	}
}
