// Stand-in for the Baidu map SDK: its start-up call; there is no map engine or key check here, so nothing needs starting.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
