// Stand-in for the GDT (Tencent ad network) SDK: the newer start call, which starts the same manager.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
	public static void init(Context context, String appId) {
		GDTADManager.getInstance().initWith(context, appId);
	}
}
