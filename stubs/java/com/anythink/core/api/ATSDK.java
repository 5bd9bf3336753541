// Stand-in for the TopOn (AnyThink) SDK: starts the SDK; the stand-in has no servers or networks to reach, so there is nothing to start or check.
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
	public static void integrationChecking(Context context) {
	}

	public static void setNetworkLogDebug(boolean debug) {
	}

	public static void init(Context context, String appId, String appKey) {
	}
}
