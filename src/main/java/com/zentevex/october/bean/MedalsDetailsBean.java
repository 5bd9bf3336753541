/*
 * Carries an error code and one detail record with creation time, an int status, names, identity
 * and certificate text and two photo fields.
 */
package com.zentevex.october.bean;

public class MedalsDetailsBean {

	private String errCode;
	private DataBean data;

	public String getErrCode() {
		return errCode;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String createtime;
		/**
		 * status is an int and reads 0 when absent, which cannot be told apart from a 0 that was
		 * sent.
		 */
		private int status;
		private String authuser;
		private String volunteername;
		private String idcard;
		private String certificatename;
		private String idcardphoto;
		private String certificatephoto;

		public String getCreatetime() {
			return createtime;
		}

		public int getStatus() {
			return status;
		}

		public String getAuthuser() {
			return authuser;
		}

		public String getVolunteername() {
			return volunteername;
		}

		public String getIdcard() {
			return idcard;
		}

		public String getCertificatename() {
			return certificatename;
		}

		public String getIdcardphoto() {
			return idcardphoto;
		}

		public String getCertificatephoto() {
			return certificatephoto;
		}
	}
}
