// Stand-in for the Cloudwalk camera library: the shared settings and best-face data of a liveness check.
package cn.cloudwalk.libface.define;

public class Builder {

	/** 1: the best face is verified on the device (cwVerifyBestImg). */
	public static int antiHackMethod = 1;

	public static byte[] bestFaceData;
	public static byte[] clipedBestFaceData;
	public static byte[] nextFaceData;
	public static String bestInfo;
	public static String nextInfo;
}
