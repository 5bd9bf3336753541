// Stand-in for the Umeng common SDK: its start-up call; the app key and channel are kept in memory.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

	public static final int DEVICE_TYPE_PHONE = 1;

	private static String appKey;
	private static String channel;

	public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
		UMConfigure.appKey = appKey;
		UMConfigure.channel = channel;
	}
}
