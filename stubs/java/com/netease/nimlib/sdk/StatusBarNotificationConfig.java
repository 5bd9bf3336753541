// Stand-in for the NetEase IM SDK (nimlib): how new messages are shown in the status bar.
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
	public boolean ring = true;
	public boolean vibrate = true;
	/** The screen a notification opens; the app sets it, it is not a saved preference. */
	public transient Class<? extends Activity> notificationEntrance;
}
