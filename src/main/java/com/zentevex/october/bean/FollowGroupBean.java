/*
 * Models a response of a boolean status and a list of group entries. Each entry has an id, avatar,
 * name, location, hours and person, all as text.
 */
package com.zentevex.october.bean;

import java.util.List;

public class FollowGroupBean {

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
		private String avatar;
		private String name;
		private String location;
		/**
		 * Hours and person are strings, so any numeric use must parse them first.
		 */
		private String hours;
		private String person;

		public String getId() {
			return id;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getName() {
			return name;
		}

		public String getLocation() {
			return location;
		}

		public String getHours() {
			return hours;
		}

		public String getPerson() {
			return person;
		}
	}
}
