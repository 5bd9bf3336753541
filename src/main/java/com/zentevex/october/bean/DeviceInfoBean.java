/*
 * Describes one device by id, name and last-login time, all kept as plain text.
 */
package com.zentevex.october.bean;

public class DeviceInfoBean {

	private String deviceId;
	private String deviceName;
	private String lastestLoginTime;

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getLastestLoginTime() {
		return lastestLoginTime;
	}
}
