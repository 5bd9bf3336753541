/*
 * Keeps process-wide request values: the channel and nickname, assigned directly; a user id
 * resolved from memory, storage or the device id; and a click debounce.
 */
package com.yd.common.util;

import android.text.TextUtils;

/**
 * 公共参数：渠道号、昵称、用户标识，以及点击防抖
 */
public class CommonUtil {

	public static String channelId = "";
	public static String nickname = "";

	/**
	 * In-memory copy of the user id, filled by setVuid or lazily from UserDataStorage.
	 */
	private static String vuid;
	private static long lastClickTime;
	private static final long MIN_CLICK_INTERVAL = 500;

	/**
	 * Empty ids are ignored, so a set id cannot be cleared this way. A valid id is cached and
	 * persisted.
	 */
	public static void setVuid(String userId) {
		if (!TextUtils.isEmpty(userId)) {
			vuid = userId;
			UserDataStorage.getInstance().putVuid(userId);
		}
	}

	/**
	 * 用户标识：媒体设置的用户ID，未设置时用本机生成的设备标识
	 */
	public static String getVirtualUserId() {
		// Lookup order is memory, then the stored user id, then the device id; with none available
		// the result is "". The device id is not cached in vuid, so it is read again on each such
		// call.
		if (TextUtils.isEmpty(vuid)) {
			vuid = UserDataStorage.getInstance().getVuid();
		}
		if (TextUtils.isEmpty(vuid)) {
			return TextUtils.isEmpty(UserDataStorage.getInstance().getDeviceId()) ? "" : UserDataStorage.getInstance().getDeviceId();
		}
		return vuid;
	}

	/**
	 * 两次点击间隔过短时视为无效点击
	 */
	public static synchronized boolean isValidClick() {
		// Example with the 500 ms interval: clicks at 1000, 1300 and 1600 ms give true, false,
		// true. A rejected click leaves lastClickTime unchanged, so the window is measured from
		// the last accepted click.
		long now = System.currentTimeMillis();
		if (now - lastClickTime < MIN_CLICK_INTERVAL) {
			return false;
		}
		lastClickTime = now;
		return true;
	}
}
