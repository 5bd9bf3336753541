package com.zentevex.october.bean;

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

		private int isDeviceCheck;
		private int hasPayAccount;
		private String devices;

		public int getIsDeviceCheck() {
			return isDeviceCheck;
		}

		public int getHasPayAccount() {
			return hasPayAccount;
		}

		public String getDevices() {
			return devices;
		}
	}
}
