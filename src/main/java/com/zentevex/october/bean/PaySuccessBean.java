/*
 * Holds a payment success reply: error code, message and one data block with payee, time, amount,
 * coupon and payee order id. Every class here is Serializable and holds only Strings or these
 * types.
 */
package com.zentevex.october.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape, and adding or
 * removing a field makes copies serialized before the change unreadable.
 */
public class PaySuccessBean implements Serializable {

	private String errCode;
	private String message;
	private DataBean data;

	public String getErrCode() {
		return errCode;
	}

	public String getMessage() {
		return message;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private PayeeInfoBean payeeInfo;
		private String modifyTime;
		private String txnAmt;
		private CouponInfoBean couponInfo;
		private String payeeOrderId;

		public PayeeInfoBean getPayeeInfo() {
			return payeeInfo;
		}

		public String getModifyTime() {
			return modifyTime;
		}

		public String getTxnAmt() {
			return txnAmt;
		}

		public CouponInfoBean getCouponInfo() {
			return couponInfo;
		}

		public String getPayeeOrderId() {
			return payeeOrderId;
		}

		public static class CouponInfoBean implements Serializable {
			private String desc;
			private String offstAmt;

			public String getDesc() {
				return desc;
			}

			public String getOffstAmt() {
				return offstAmt;
			}
		}

		public static class PayeeInfoBean implements Serializable {
			private String name;

			public String getName() {
				return name;
			}
		}
	}
}
