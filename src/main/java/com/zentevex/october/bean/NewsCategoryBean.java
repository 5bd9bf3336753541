/*
 * Holds a boolean status, a message and a list of categories, each only an id and a name, both
 * strings.
 */
package com.zentevex.october.bean;

import java.util.List;

public class NewsCategoryBean {

	private boolean status;
	private String message;
	private List<NewsCategoryBean.DataBean> data;

	public boolean isStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public List<NewsCategoryBean.DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
