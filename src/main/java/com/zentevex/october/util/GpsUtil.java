/*
 * Checks whether the device allows location from the GPS or the network provider, and opens the
 * system location settings page.
 */
package com.zentevex.october.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * GPS / 网络定位开关的检查，以及打开系统定位设置页。
 */
public class GpsUtil {

	public static boolean isOPen(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return false;
		}
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Either provider being on is enough, so network-only location counts as open.
		return gps || network;
	}

	public static void openSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK lets this start from a non-Activity context such as the application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
