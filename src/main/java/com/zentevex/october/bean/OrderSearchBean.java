/*
 * Holds an error code, a message and one order lookup result with two amounts, payee comments, a
 * coupon block, a payee name block and a transaction number.
 */
package com.zentevex.october.bean;

public class OrderSearchBean {

	private String errCode;
	private DataBean data;
	private String message;

	public String getErrCode() {
		return errCode;
	}

	public DataBean getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public static class DataBean {
		private String haveAmt;
		private String txnAmt;
		private String payeeComments;
		/**
		 * couponInfo is null when the result has no coupon block, so check it before reading desc
		 * or offstAmt.
		 */
		private CouponInfoBean couponInfo;
		private PayeeInfoBean payeeInfo;
		private String txnNo;

		public String getHaveAmt() {
			return haveAmt;
		}

		public String getTxnAmt() {
			return txnAmt;
		}

		public String getPayeeComments() {
			return payeeComments;
		}

		public CouponInfoBean getCouponInfo() {
			return couponInfo;
		}

		public PayeeInfoBean getPayeeInfo() {
			return payeeInfo;
		}

		public String getTxnNo() {
			return txnNo;
		}

		public static class CouponInfoBean {
			private String desc;
			private String offstAmt;

			public String getDesc() {
				return desc;
			}

			public String getOffstAmt() {
				return offstAmt;
			}
		}

		/**
		 * Separate from the list reply's payee type, though both hold just a name.
		 */
		public static class PayeeInfoBean {
			private String name;

			public String getName() {
				return name;
			}
		}
	}
}
