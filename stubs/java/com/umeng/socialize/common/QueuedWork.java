// Stand-in for the Umeng share SDK: its background-work switch.
package com.umeng.socialize.common;

public class QueuedWork {

	public static boolean isUseThreadPool = true;
}
