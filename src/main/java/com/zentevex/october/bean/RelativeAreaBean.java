/*
 * Response carrying a status flag and one nested record with three area strings.
 */
package com.zentevex.october.bean;

public class RelativeAreaBean {

	private boolean status;
	private DataBean data;

	public boolean isStatus() {
		return status;
	}

	public DataBean getData() {
		return data;
	}

	/**
	 * The three levels are independent strings; nothing here checks that the city or county
	 * belongs to the province.
	 */
	public static class DataBean {
		private String relation_province;
		private String relation_city;
		private String relation_county;

		public String getRelation_province() {
			return relation_province;
		}

		public String getRelation_city() {
			return relation_city;
		}

		public String getRelation_county() {
			return relation_county;
		}
	}
}
