/*
 * Converts motion indexes to SDK motion codes, and SDK result codes to the LiveCheckError codes.
 */
package com.icbc.bas.face.utils;

/**
 * 动作序号与SDK动作码、SDK错误码与活体检测错误码(LiveCheckError)之间的转换。
 */
public class TransferUtils {

	/**
	 * 动作序号(眨眼、张嘴、左转、右转、点头、摇头)对应的SDK动作码
	 */
	private static final int[] ACTION_CODES = {0, 1, 2, 3, 5, 6};

	public static int transferActionCode(int motionIndex) {
		// motionIndex must be 0–5, otherwise ArrayIndexOutOfBoundsException is thrown; index 4
		// gives 5 because code 4 is not in the table.
		return ACTION_CODES[motionIndex];
	}

	/**
	 * SDK检测错误码转为活体检测错误码，未知的错误码原样返回
	 */
	public static int transferErrorCode(int sdkCode) {
		switch (sdkCode) {
			case 703:           // 动作超时
				return 1003;
			case 700:
			case 701:
			case 702:
			case 704:
			case 75003901:      // 攻击
				return 1004;
			case 75003902:      // 最佳人脸验证未通过
				return 1005;
			case 618:           // 非本地验证方式
				return 1006;
			default:
				return sdkCode;
		}
	}

	/**
	 * SDK初始化返回的非0码均为初始化失败
	 */
	public static int transferSDKInitErrorCode(int initRet) {
		// Returns 1010 for every argument.
		return 1010;
	}
}
