/*
 * Boolean status with a list of name/value pairs, where both name and value are strings.
 */
package com.zentevex.october.bean;

import java.util.List;

public class BasicDataBean {

	private boolean status;
	private List<DataBean> data;

	public boolean isStatus() {
		return status;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String value;
		private String name;

		public String getValue() {
			return value;
		}

		public String getName() {
			return name;
		}
	}
}
