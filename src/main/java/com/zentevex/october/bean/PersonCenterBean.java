/*
 * Models a personal center reply: a profile info block, a boolean status, service and nav lists,
 * two URLs, an hours_system string and a points string. Only the info block is Serializable, and
 * only it has setters, for most of its profile fields. Everything else is read-only through these
 * classes.
 */
package com.zentevex.october.bean;

import java.io.Serializable;
import java.util.List;

public class PersonCenterBean {

	private InfoBean info;
	private boolean status;
	/**
	 * getService and getNav return the stored lists themselves, so a caller that adds or removes
	 * entries changes this reply.
	 */
	private List<WebBean> service;
	private String exchange_record_url;
	private String menu_url;
	private List<NavBean> nav;
	private String hours_system;
	/**
	 * This points is separate from InfoBean's own points field, so setting one leaves the other
	 * unchanged.
	 */
	private String points;

	public InfoBean getInfo() {
		return info;
	}

	public boolean isStatus() {
		return status;
	}

	public List<WebBean> getService() {
		return service;
	}

	public String getExchange_record_url() {
		return exchange_record_url;
	}

	public String getMenu_url() {
		return menu_url;
	}

	public List<NavBean> getNav() {
		return nav;
	}

	public String getHours_system() {
		return hours_system;
	}

	public String getPoints() {
		return points;
	}

	/**
	 * Serializable, unlike the outer class, NavBean and WebBean, so an InfoBean can be serialized
	 * on its own while the outer reply cannot.
	 */
	public static class InfoBean implements Serializable {
		private String mobile;
		/**
		 * vcode, credentials_type, createtime, zyzid, credentials_no and star_level have getters
		 * but no setters, so they keep whatever value was filled in.
		 */
		private String vcode;
		private String credentials_type;
		private String sex;
		private String avatar;
		private String nickname;
		private String description;
		private String tel;
		private String current_address;
		private String province_name;
		private String city_name;
		private String county_name;
		private String username;
		private String real_name;
		private String createtime;
		private String zyzid;
		private String credentials_no;
		/**
		 * points, province, city and county have setters but no getters, so a value written here
		 * cannot be read back through this class.
		 */
		private String points;
		/**
		 * province, city and county sit beside province_name, city_name and county_name, and each
		 * setter writes only its own field: setting province leaves province_name as it was, and
		 * the reverse, so keep each pair in step by hand.
		 */
		private String province;
		private String city;
		private String county;
		private String service_direction;
		private String qq;
		private String star_level;

		public String getMobile() {
			return mobile;
		}

		/**
		 * Setters only assign, with no check, so null or empty text is stored as given.
		 */
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getVcode() {
			return vcode;
		}

		public String getCredentials_type() {
			return credentials_type;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public String getCurrent_address() {
			return current_address;
		}

		public void setCurrent_address(String current_address) {
			this.current_address = current_address;
		}

		public String getProvince_name() {
			return province_name;
		}

		public void setProvince_name(String province_name) {
			this.province_name = province_name;
		}

		public String getCity_name() {
			return city_name;
		}

		public void setCity_name(String city_name) {
			this.city_name = city_name;
		}

		public String getCounty_name() {
			return county_name;
		}

		public void setCounty_name(String county_name) {
			this.county_name = county_name;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getReal_name() {
			return real_name;
		}

		public void setReal_name(String real_name) {
			this.real_name = real_name;
		}

		public String getCreatetime() {
			return createtime;
		}

		public String getZyzid() {
			return zyzid;
		}

		public String getCredentials_no() {
			return credentials_no;
		}

		public void setPoints(String points) {
			this.points = points;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public void setCounty(String county) {
			this.county = county;
		}

		public String getService_direction() {
			return service_direction;
		}

		public void setService_direction(String service_direction) {
			this.service_direction = service_direction;
		}

		public String getQq() {
			return qq;
		}

		public void setQq(String qq) {
			this.qq = qq;
		}

		public String getStar_level() {
			return star_level;
		}
	}

	public static class NavBean {
		private String icon;
		private String url;
		private String value;

		public String getIcon() {
			return icon;
		}

		public String getUrl() {
			return url;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Holds only a thumbnail and a URL, and unlike InfoBean it is not Serializable.
	 */
	public static class WebBean {
		private String thumb;
		private String url;

		public String getThumb() {
			return thumb;
		}

		public String getUrl() {
			return url;
		}
	}
}
