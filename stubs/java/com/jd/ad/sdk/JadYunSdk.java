// Stand-in for the JD ad SDK (JadYun public API, com.jd.ad.sdk): starts the SDK; nothing reads its settings afterwards, so nothing is kept.
package com.jd.ad.sdk;

import android.content.Context;

public class JadYunSdk {
	public static void init(Context context, JadYunSdkConfig config) {
	}
}
