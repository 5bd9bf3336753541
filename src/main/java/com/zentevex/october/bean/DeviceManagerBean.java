/*
 * Models a response with an error code, a message and nested data holding two int flags and a list
 * of DeviceInfoBean entries.
 */
package com.zentevex.october.bean;

import java.util.List;

public class DeviceManagerBean {

	private String errCode;
	private DataBean data;
	private String message;

	public String getErrCode() {
		return errCode;
	}

	public DataBean getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public static class DataBean {
		/**
		 * A missing int value reads as 0, the same as an explicit 0.
		 */
		private int isDeviceCheck;
		private int hasPayAccount;
		private List<DeviceInfoBean> devices;

		public int getIsDeviceCheck() {
			return isDeviceCheck;
		}

		public int getHasPayAccount() {
			return hasPayAccount;
		}

		public List<DeviceInfoBean> getDevices() {
			return devices;
		}
	}
}
