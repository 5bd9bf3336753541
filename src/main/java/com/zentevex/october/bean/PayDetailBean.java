/*
 * Holds an error code, a message and one payment detail: payee order id, payee block, status,
 * amount, time and coupon block. Its payee block carries id and termId as well as name, unlike the
 * payee types in the other payment replies.
 */
package com.zentevex.october.bean;

public class PayDetailBean {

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
		private String payeeOrderId;
		private PayeeInfoBean payeeInfo;
		private String status;
		private String txnAmt;
		private String modifyTime;
		/**
		 * Null when the source has no coupon block; offstAmt inside it is text, like txnAmt.
		 */
		private CouponInfoBean couponInfo;

		public String getPayeeOrderId() {
			return payeeOrderId;
		}

		public PayeeInfoBean getPayeeInfo() {
			return payeeInfo;
		}

		public String getStatus() {
			return status;
		}

		public String getTxnAmt() {
			return txnAmt;
		}

		public String getModifyTime() {
			return modifyTime;
		}

		public CouponInfoBean getCouponInfo() {
			return couponInfo;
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

		public static class PayeeInfoBean {
			private String name;
			private String id;
			private String termId;

			public String getName() {
				return name;
			}

			public String getId() {
				return id;
			}

			public String getTermId() {
				return termId;
			}
		}
	}
}
