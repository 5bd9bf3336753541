/*
 * Models a list response of posted items with a boolean status and a message. Each entry has the
 * same author, content, location, coordinate and attachment fields as the detail record, but no
 * click total. Only comments and is_click have setters, so those two can be changed on an entry in
 * place after loading. The other fields are read-only.
 */
package com.zentevex.october.bean;

import java.util.List;

public class GongYiShowBean {

	private boolean status;
	private List<DataBean> data;
	private String message;

	public boolean isStatus() {
		return status;
	}

	/**
	 * Returns the list field itself, so a caller that modifies it changes this bean. It is null
	 * when the list is absent.
	 */
	public List<DataBean> getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public static class DataBean {
		private String zyz_avatar;
		private String zyzid;
		private String zyz_name;
		private String zyz_star;
		private String create_time;
		private String card_name;
		private String content;
		private String comments;
		private String topicid;
		private String is_click;
		private String address_area;
		private String address;
		/**
		 * The coordinates are strings here too, so callers must parse them and handle null.
		 */
		private String earth_lat;
		private String earth_lng;
		private String address_detail;
		private List<String> attach;
		private List<String> small_attach;
		private String type_id;

		public String getZyz_avatar() {
			return zyz_avatar;
		}

		public String getZyzid() {
			return zyzid;
		}

		public String getZyz_name() {
			return zyz_name;
		}

		public String getZyz_star() {
			return zyz_star;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getCard_name() {
			return card_name;
		}

		public String getContent() {
			return content;
		}

		public String getComments() {
			return comments;
		}

		public void setComments(String comments) {
			this.comments = comments;
		}

		public String getTopicid() {
			return topicid;
		}

		public String getIs_click() {
			return is_click;
		}

		public void setIs_click(String is_click) {
			this.is_click = is_click;
		}

		public String getAddress_area() {
			return address_area;
		}

		public String getAddress() {
			return address;
		}

		public String getEarth_lat() {
			return earth_lat;
		}

		public String getEarth_lng() {
			return earth_lng;
		}

		public String getAddress_detail() {
			return address_detail;
		}

		public List<String> getAttach() {
			return attach;
		}

		public List<String> getSmall_attach() {
			return small_attach;
		}

		public String getType_id() {
			return type_id;
		}
	}
}
