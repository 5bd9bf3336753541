/*
 * Wraps an error code and a data object whose only content is a list of order rows. Each row has a
 * payee block holding a name, plus a time, an amount, a status and an id.
 */
package com.zentevex.october.bean;

import java.util.List;

public class OrderListBean {

	private String errCode;
	private DataBean data;

	public String getErrCode() {
		return errCode;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<DataBean.ListBean> list;

		public List<DataBean.ListBean> getList() {
			return list;
		}

		public static class ListBean {
			private PayeeInfoBean payeeInfo;
			private String modifyTime;
			/**
			 * txnAmt is text, so parse it before adding or comparing amounts.
			 */
			private String txnAmt;
			private String status;
			private String id;

			public PayeeInfoBean getPayeeInfo() {
				return payeeInfo;
			}

			public String getModifyTime() {
				return modifyTime;
			}

			public String getTxnAmt() {
				return txnAmt;
			}

			public String getStatus() {
				return status;
			}

			public String getId() {
				return id;
			}

			public static class PayeeInfoBean {
				private String name;

				public String getName() {
					return name;
				}
			}
		}
	}
}
