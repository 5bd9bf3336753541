/*
 * Response with an error code and one nested record: an amount string, a flow id and a further
 * nested object holding one name.
 */
package com.zentevex.october.bean;

public class ScanningBean {

	private String errCode;
	private DataBean data;

	public String getErrCode() {
		return errCode;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		/**
		 * The amount is a string, so any arithmetic needs parsing first.
		 */
		private String txnAmt;
		private String origFlowId;
		private TransAddnInfoBean transAddnInfo;

		public String getTxnAmt() {
			return txnAmt;
		}

		public String getOrigFlowId() {
			return origFlowId;
		}

		public TransAddnInfoBean getTransAddnInfo() {
			return transAddnInfo;
		}

		public static class TransAddnInfoBean {
			private String merName;

			public String getMerName() {
				return merName;
			}
		}
	}
}
