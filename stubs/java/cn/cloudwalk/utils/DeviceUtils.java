// Stand-in for the Cloudwalk SDK's device check: whether its native libraries run on this CPU; the stand-in has no native
// code, so every CPU is supported.
package cn.cloudwalk.utils;

public class DeviceUtils {

	public static boolean isCPULibSupport() {
		return true;
	}
}
