// Stand-in for the GDT (Tencent ad network) SDK: keeps the app id that the SDK was started with, in memory.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
	private static final GDTADManager INSTANCE = new GDTADManager();
	private String appId;

	private GDTADManager() {
	}

	public static GDTADManager getInstance() {
		return INSTANCE;
	}

	public boolean initWith(Context context, String appId) {
		this.appId = appId;
		return appId != null && appId.length() > 0;
	}
}
