/*
 * Holds a boolean status and a list of entries, each with an id, a name, an address and a long
 * creation time. The time reads as 0 if unset.
 */
package com.zentevex.october.bean;

import java.util.List;

public class FollowSignBean {

	private boolean status;
	private List<DataBean> data;

	public boolean isStatus() {
		return status;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String id;
		private String name;
		private long create_time;
		private String address;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public long getCreate_time() {
			return create_time;
		}

		public String getAddress() {
			return address;
		}
	}
}
