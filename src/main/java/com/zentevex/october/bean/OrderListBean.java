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

		private List<OrderListBean.DataBean.ListBean> list;

		public List<OrderListBean.DataBean.ListBean> getList() {
			return list;
		}

		public static class ListBean {

			private String status;
			private PayeeInfoBean payeeInfo;
			private String modifyTime;

			public String getStatus() {
				return status;
			}

			public PayeeInfoBean getPayeeInfo() {
				return payeeInfo;
			}

			public String getModifyTime() {
				return modifyTime;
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
