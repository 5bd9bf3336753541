/*
 * Models the detail of a single posted item: author fields, location text and coordinates,
 * content, full and small attachment lists, counters, and a share object of type AppShare. Almost
 * every value is text, the coordinates and counters included, so numeric use needs parsing. Only
 * the comment count, the click total and the click marker have setters. Those three can therefore
 * be updated in place after the bean is filled, while every other field stays read-only.
 */
package com.zentevex.october.bean;

import com.zentevex.october.request.AppShare;

import java.util.List;

public class GYShowDetailBean {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String zyzid;
		private String address;
		private String zyz_star;
		private String address_area;
		private String comments;
		private String click_total;
		private String is_click;
		private String zyz_avatar;
		private String zyz_name;
		private String create_time;
		private String card_name;
		private String type_id;
		private String content;
		/**
		 * attach and small_attach are separate lists, and nothing here ties their lengths or order
		 * together.
		 */
		private List<String> attach;
		private List<String> small_attach;
		private String topicid;
		private AppShare app_share;
		/**
		 * Latitude and longitude are held as strings, so convert them and handle null before any
		 * numeric use.
		 */
		private String earth_lat;
		private String earth_lng;
		private String address_detail;

		public String getZyzid() {
			return zyzid;
		}

		public String getAddress() {
			return address;
		}

		public String getZyz_star() {
			return zyz_star;
		}

		public String getAddress_area() {
			return address_area;
		}

		public String getComments() {
			return comments;
		}

		public void setComments(String comments) {
			this.comments = comments;
		}

		public String getClick_total() {
			return click_total;
		}

		public void setClick_total(String click_total) {
			this.click_total = click_total;
		}

		public String getIs_click() {
			return is_click;
		}

		public void setIs_click(String is_click) {
			this.is_click = is_click;
		}

		public String getZyz_avatar() {
			return zyz_avatar;
		}

		public String getZyz_name() {
			return zyz_name;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getCard_name() {
			return card_name;
		}

		public String getType_id() {
			return type_id;
		}

		public String getContent() {
			return content;
		}

		public List<String> getAttach() {
			return attach;
		}

		public List<String> getSmall_attach() {
			return small_attach;
		}

		public String getTopicid() {
			return topicid;
		}

		public AppShare getApp_share() {
			return app_share;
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
	}
}
