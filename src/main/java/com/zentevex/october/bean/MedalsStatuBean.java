/*
 * Holds an error code and a list of records, each with an id, an int time value, a certificate
 * name and an int status.
 */
package com.zentevex.october.bean;

import java.util.List;

public class MedalsStatuBean {

	private String errCode;
	private List<DataBean> data;

	public String getErrCode() {
		return errCode;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String _id;
		/**
		 * An int, unlike the long times in other replies, so its largest value is 2147483647.
		 */
		private int createtime;
		private String certificatename;
		private int status;

		public String get_id() {
			return _id;
		}

		public int getCreatetime() {
			return createtime;
		}

		public String getCertificatename() {
			return certificatename;
		}

		public int getStatus() {
			return status;
		}
	}
}
