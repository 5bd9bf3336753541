/*
 * Models a response with an error code, a message and a nested list of card entries. Each entry
 * holds a logo, a bank name and a card number, all as text.
 */
package com.zentevex.october.bean;

import java.util.List;

public class CardManagementBean {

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
		private List<CardsBean> cards;

		/**
		 * Returns the list field itself, so any edit the caller makes changes this bean. It is
		 * null when the list is absent.
		 */
		public List<CardsBean> getCards() {
			return cards;
		}

		public static class CardsBean {
			private String logo;
			private String bankName;
			private String cardNo;

			public String getLogo() {
				return logo;
			}

			public String getBankName() {
				return bankName;
			}

			public String getCardNo() {
				return cardNo;
			}
		}
	}
}
