// Stand-in for the NetEase IM SDK (nimlib): options given to NIMClient.init.
package com.netease.nimlib.sdk;

public class SDKOptions {
	/** Folder for the SDK's files. */
	public String sdkStorageRootPath;
	/** Notification settings used when no other config is set. */
	public StatusBarNotificationConfig statusBarNotificationConfig;
}
