/*
 * One filter option with a display name, a value and an id; ActivityList's response carries lists
 * of these for sort order and category.
 */
package com.zentevex.october.request;

/**
 * 筛选项
 */
public class FilterBean {

	private String name;
	private String value;
	private String _id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}
}
