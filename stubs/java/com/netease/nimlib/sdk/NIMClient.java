// Stand-in for the NetEase IM SDK (nimlib): the client entry; services work on the in-memory NimStore.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
	static Context context;
	static SDKOptions options;
	static boolean notificationOn = true;
	static StatusBarNotificationConfig notificationConfig;

	/** Starts the client; with a saved account it logs that account in. */
	public static void init(Context ctx, LoginInfo info, SDKOptions sdkOptions) {
		context = ctx == null ? null : ctx.getApplicationContext();
		options = sdkOptions;
		if (sdkOptions != null && sdkOptions.statusBarNotificationConfig != null) {
			notificationConfig = sdkOptions.statusBarNotificationConfig;
		}
		if (info != null) {
			getService(AuthService.class).login(info);
		}
	}

	public static <T> T getService(Class<T> clazz) {
		return NimStore.service(clazz);
	}

	public static StatusCode getStatus() {
		return NimStore.status();
	}

	public static void toggleNotification(boolean on) {
		notificationOn = on;
	}

	public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
		notificationConfig = config;
	}
}
