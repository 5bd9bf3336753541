/*
 * Holds an error code, a have string and a list of medal rows, each with an image path, a badge
 * name, an int status and an id.
 */
package com.zentevex.october.bean;

import java.util.List;

public class MyMedalsBean {

	private String errCode;
	private List<DataBean> data;
	private String have;

	public String getErrCode() {
		return errCode;
	}

	public List<DataBean> getData() {
		return data;
	}

	public String getHave() {
		return have;
	}

	public static class DataBean {
		private String path;
		private String badgename;
		/**
		 * Reads 0 when the source gave no status.
		 */
		private int status;
		private String id;

		public String getPath() {
			return path;
		}

		public String getBadgename() {
			return badgename;
		}

		public int getStatus() {
			return status;
		}

		public String getId() {
			return id;
		}
	}
}
