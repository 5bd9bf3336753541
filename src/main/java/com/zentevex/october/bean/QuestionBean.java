/*
 * Response holding an error code and a list of records, each an id and name pair.
 */
package com.zentevex.october.bean;

import java.util.List;

public class QuestionBean {

	private String errCode;
	private List<DataBean> data;

	public String getErrCode() {
		return errCode;
	}

	public List<DataBean> getData() {
		return data;
	}

	/**
	 * Unlike the other nested records in this package, this one has setters, so callers can build
	 * or edit entries directly.
	 */
	public static class DataBean {
		private String _id;
		private String name;

		public String get_id() {
			return _id;
		}

		public void set_id(String _id) {
			this._id = _id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
