// Stand-in for the Cloudwalk SDK's system helper: the phone model.
package cn.cloudwalk.utils;

import android.os.Build;

public class SystemUtil {

	public static String getSystemModel() {
		return Build.MODEL;
	}
}
