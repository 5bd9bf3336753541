// Stand-in for the Youzan shop SDK: keeps the client id and the current shop session in memory.
package com.youzan.androidsdk;

import android.content.Context;

import com.youzan.androidsdkx5.YouZanSDKX5Adapter;

public class YouzanSDK {

	private static String clientId;
	private static YouzanToken token;

	public static void init(Context context, String clientId, String appKey, YouZanSDKX5Adapter adapter) {
		YouzanSDK.clientId = clientId;
	}

	public static void sync(Context context, YouzanToken token) {
		YouzanSDK.token = token;
	}
}
