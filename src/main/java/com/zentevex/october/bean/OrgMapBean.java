/*
 * Describes one organization point: id, name, image URL, a confirm value and a longitude and
 * latitude, all strings that the caller must parse.
 */
package com.zentevex.october.bean;

public class OrgMapBean {

	private String _id;
	private String name;
	private String headImageUrl;
	private String isConfirm;
	private String earth_lng;
	private String earth_lat;

	public String get_id() {
		return _id;
	}

	public String getName() {
		return name;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public String getIsConfirm() {
		return isConfirm;
	}

	public String getEarth_lng() {
		return earth_lng;
	}

	public String getEarth_lat() {
		return earth_lat;
	}
}
