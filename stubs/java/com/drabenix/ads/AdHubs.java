// Stand-in for the AdHubs splash SDK (com.drabenix.ads): starts the SDK with the app id.
package com.drabenix.ads;

import android.content.Context;

import com.drabenix.ads.config.AppConfig;

public class AdHubs {
	public static void init(Context context, String appId) {
		AppConfig.getInstance().setAppId(appId);
	}

	/**
	 * The host's limits on reading the device; the app hands over none, so the device helpers
	 * read the phone state as usual.
	 */
	public static CustomController getCustomController() {
		return null;
	}
}
