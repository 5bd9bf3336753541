/*
 * Holds an error code and a list of user entries, each with only an avatar and a nickname as text.
 */
package com.zentevex.october.bean;

import java.util.List;

public class HXUserDataBean {

	private String errCode;
	private List<DataBean> data;

	public String getErrCode() {
		return errCode;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String avatar;
		private String nickname;

		public String getAvatar() {
			return avatar;
		}

		public String getNickname() {
			return nickname;
		}
	}
}
