// Stand-in for the NetEase IM UIKit: options given to NimUIKit.init.
package com.netease.nim.uikit.api;

public class UIKitOptions {
	/** Folder for the kit's cached pictures, audio and logs. */
	public String appCacheDir;
}
