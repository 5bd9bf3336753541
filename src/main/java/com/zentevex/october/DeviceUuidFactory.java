/*
 * Gives one device id per process. The first constructor call loads or creates the UUID under a
 * class lock and saves it. Later instances only read the shared static field.
 */
package com.zentevex.october;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 本机唯一标识：首次由 ANDROID_ID 生成（取不到或为已知的坏值时随机生成），存入偏好后每次都返回同一个。
 */
public class DeviceUuidFactory {
	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";
	private static final String BAD_ANDROID_ID = "9774d56d682e549c";
	/**
	 * Static and volatile, so every instance shares one value and the unlocked null check sees it
	 * once it is set.
	 */
	private static volatile UUID uuid;

	public DeviceUuidFactory(Context context) {
		if (uuid == null) {
			synchronized (DeviceUuidFactory.class) {
				if (uuid == null) {
					SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
					String id = prefs.getString(PREFS_DEVICE_ID, null);
					if (id != null) {
						uuid = UUID.fromString(id);
					} else {
						String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
						try {
							if (!TextUtils.isEmpty(androidId) && !BAD_ANDROID_ID.equals(androidId)) {
								// nameUUIDFromBytes always gives the same result for the same
								// input, so one ANDROID_ID yields one UUID even after the
								// preference file is cleared. A random id does not survive that.
								uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
							} else {
								uuid = UUID.randomUUID();
							}
						} catch (UnsupportedEncodingException e) {
							uuid = UUID.randomUUID();
						}
						// commit writes synchronously, so the id is on disk before the constructor
						// returns.
						prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
					}
				}
			}
		}
	}

	public UUID getDeviceUuid() {
		return uuid;
	}

	/**
	 * 登记设备时上报的设备信息：{"deviceId": 本机标识, "deviceName": Build.DEVICE}。
	 */
	public String getDeviceInfoJson() {
		JsonObject jsonObject = new JsonObject();
		// Relies on uuid having been set, which the constructor does for every instance it builds.
		jsonObject.addProperty("deviceId", uuid.toString());
		jsonObject.addProperty("deviceName", Build.DEVICE);
		return jsonObject.toString();
	}
}
