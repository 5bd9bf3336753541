/*
 * Response shape for one activity's detail: a boolean status and a DataBean carrying text,
 * location, recruit and activity times, counts, share data, joined users and messages. DataBean
 * and its nested beans implement Serializable, so a DataBean can be written whole into an Intent
 * or Bundle. The only setters are for is_signup and message_total, so these two values can be
 * changed after the object is filled, while the other fields are read-only through this class.
 */
package com.zentevex.october.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityDetailBean {

	/**
	 * A boolean success flag, unlike the errCode string used by ActivityListBean.
	 */
	private boolean status;
	private DataBean data;

	public boolean isStatus() {
		return status;
	}

	public DataBean getData() {
		return data;
	}

	/**
	 * Serializing a DataBean also serializes its app_share and users, which is why both nested
	 * beans implement Serializable as well.
	 */
	public static class DataBean implements Serializable {
		private AppShareBean app_share;
		private String content;
		private String id;
		/**
		 * Coordinates are kept as strings, so callers must parse them and deal with null or
		 * non-numeric values.
		 */
		private String xcoordinate;
		private String ycoordinate;
		private int deptIsConfirm;
		private String category;
		private String thumb;
		private String title;
		/**
		 * signup_people and recruit_people are ints here but strings in ActivityListBean.DataBean,
		 * so code that moves values between the two must convert them.
		 */
		private int signup_people;
		private String distance;
		private String address;
		private String department_name;
		private int is_follow;
		private long recruit_start_time;
		private long recruit_finish_time;
		private long act_start_time;
		private long act_finish_time;
		private String contact;
		private String contact_phone;
		private String content_full;
		private int recruit_people;
		/**
		 * Each UsersBean has an avatar, an int star and a zyzid. Here star is already an int,
		 * whereas MyLikeGridAdapter parses its star from text.
		 */
		private List<UsersBean> users;
		/**
		 * message_total is a string kept apart from message_list. setMessage_total overwrites it
		 * without touching the list, so the two can disagree.
		 */
		private String message_total;
		private List<String> message_list;
		private int is_signup;
		/**
		 * The flags here mix types: is_follow and is_signup are int, while is_consult and
		 * is_signup_date are String, so each must be compared with its own type.
		 */
		private String is_consult;
		private String consult_id;
		private String is_signup_date;
		private String departmentid;

		public AppShareBean getApp_share() {
			return app_share;
		}

		public String getContent() {
			return content;
		}

		public String getId() {
			return id;
		}

		public String getXcoordinate() {
			return xcoordinate;
		}

		public String getYcoordinate() {
			return ycoordinate;
		}

		public int getDeptIsConfirm() {
			return deptIsConfirm;
		}

		public String getCategory() {
			return category;
		}

		public String getThumb() {
			return thumb;
		}

		public String getTitle() {
			return title;
		}

		public int getSignup_people() {
			return signup_people;
		}

		public String getDistance() {
			return distance;
		}

		public String getAddress() {
			return address;
		}

		public String getDepartment_name() {
			return department_name;
		}

		public int getIs_follow() {
			return is_follow;
		}

		public long getRecruit_start_time() {
			return recruit_start_time;
		}

		public long getRecruit_finish_time() {
			return recruit_finish_time;
		}

		public long getAct_start_time() {
			return act_start_time;
		}

		public long getAct_finish_time() {
			return act_finish_time;
		}

		public String getContact() {
			return contact;
		}

		public String getContact_phone() {
			return contact_phone;
		}

		public String getContent_full() {
			return content_full;
		}

		public int getRecruit_people() {
			return recruit_people;
		}

		public List<UsersBean> getUsers() {
			return users;
		}

		public String getMessage_total() {
			return message_total;
		}

		public void setMessage_total(String message_total) {
			this.message_total = message_total;
		}

		public List<String> getMessage_list() {
			return message_list;
		}

		public int getIs_signup() {
			return is_signup;
		}

		public void setIs_signup(int is_signup) {
			this.is_signup = is_signup;
		}

		public String getIs_consult() {
			return is_consult;
		}

		public String getConsult_id() {
			return consult_id;
		}

		public String getIs_signup_date() {
			return is_signup_date;
		}

		public String getDepartmentid() {
			return departmentid;
		}

		public static class AppShareBean implements Serializable {
			private String thumb;
			private String title;
			private String linkurl;

			public String getThumb() {
				return thumb;
			}

			public String getTitle() {
				return title;
			}

			public String getLinkurl() {
				return linkurl;
			}
		}

		public static class UsersBean implements Serializable {
			private String avatar;
			private int star;
			private String zyzid;

			public String getAvatar() {
				return avatar;
			}

			public int getStar() {
				return star;
			}

			public String getZyzid() {
				return zyzid;
			}
		}
	}
}
