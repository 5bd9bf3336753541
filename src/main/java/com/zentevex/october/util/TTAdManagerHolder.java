package com.zentevex.october.util;

import android.content.Context;

/**
 * 穿山甲广告 SDK 的初始化入口，交给 com.yd.tt.config.TTAdManagerHolder 完成；开屏页用那边的 get() 取广告管理器。
 */
public class TTAdManagerHolder {
	private static final String APP_ID = "YOUR_PANGLE_APP_ID";

	public static void init(Context context) {
		com.yd.tt.config.TTAdManagerHolder.newInstance().init(context, APP_ID);
	}
}
