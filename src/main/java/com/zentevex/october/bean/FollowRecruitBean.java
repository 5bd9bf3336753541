/*
 * Holds a boolean status and a list of entries with an id, a name, a thumbnail and a long follow
 * creation time. The time reads as 0 when absent.
 */
package com.zentevex.october.bean;

import java.util.List;

public class FollowRecruitBean {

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
		private long follow_create_time;
		private String thumb;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public long getFollow_create_time() {
			return follow_create_time;
		}

		public String getThumb() {
			return thumb;
		}
	}
}
