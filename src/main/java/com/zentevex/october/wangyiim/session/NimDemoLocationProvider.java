/*
 * Serves location requests from the chat UI by opening LocationAmapActivity and handing it the
 * callback that receives the picked location.
 */
package com.zentevex.october.wangyiim.session;

import android.content.Context;

import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.zentevex.october.wangyiim.location.activity.LocationAmapActivity;

/**
 * 聊天中发送位置时，打开地图选点界面取位置
 */
public class NimDemoLocationProvider implements LocationProvider {
	@Override
	public void requestLocation(Context context, Callback callback) {
		LocationAmapActivity.start(context, callback);
	}
}
