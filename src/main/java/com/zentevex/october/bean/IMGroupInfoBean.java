/*
 * Holds one group record together with errCode and message in a single flat object, storing each
 * value as given with no checks.
 */
package com.zentevex.october.bean;

public class IMGroupInfoBean {
	/**
	 * _id uses get_id and set_id and is separate from tid; both are Strings, and nothing ties them
	 * together.
	 */
	private String _id;
	/**
	 * owner, maxusers, size and custom are typed Object, so each keeps whatever runtime type it
	 * was stored with. Reading maxusers as a number needs an instanceof check, since casting a
	 * String "50" to Integer throws ClassCastException.
	 */
	private Object owner;
	private Object maxusers;
	private Object size;
	private String tname;
	private String deptid;
	private String type;
	private String tid;
	private Object custom;
	private String errCode;
	private String message;

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public void setDeptid(String deptid) {
		this.deptid = deptid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	public void setMaxusers(Object maxusers) {
		this.maxusers = maxusers;
	}

	public void setSize(Object size) {
		this.size = size;
	}

	public void setCustom(Object custom) {
		this.custom = custom;
	}

	public String getErrCode() {
		return errCode;
	}

	public String getMessage() {
		return message;
	}

	public String get_id() {
		return _id;
	}

	public String getTid() {
		return tid;
	}

	public String getTname() {
		return tname;
	}

	public String getDeptid() {
		return deptid;
	}

	public String getType() {
		return type;
	}

	public Object getOwner() {
		return owner;
	}

	public Object getMaxusers() {
		return maxusers;
	}

	public Object getSize() {
		return size;
	}

	public Object getCustom() {
		return custom;
	}
}
