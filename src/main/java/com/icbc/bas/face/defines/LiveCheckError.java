/*
 * Maps liveness error codes to Chinese or English messages. init builds the lookup table once from
 * parallel arrays, and getErrorMessage and getErrorDesc read it with a fallback for codes they do
 * not know.
 */
package com.icbc.bas.face.defines;

import android.content.Context;
import android.util.SparseArray;

import java.util.Locale;

/**
 * 活体检测错误码及其说明。init按当前界面语言选择中文或英文说明。
 */
public class LiveCheckError {

	/**
	 * CODES, MESSAGES_ZH and MESSAGES_EN are parallel: entry i of each belongs together, so a new
	 * code needs a message at the same index in both arrays.
	 */
	private static final int[] CODES = {1000, 1001, 1002, 1003, 1004, 1005, 1006, 1010, 1013, 1014, 1016};

	private static final String[] MESSAGES_ZH = {
			"系统异常，请重新进入",
			"检测被中断",
			"未获得相机或存储权限",
			"动作超时，请按提示完成动作",
			"检测到非活体攻击",
			"活体检测未通过",
			"不支持的活体验证方式",
			"活体检测初始化失败",
			"打开摄像头失败",
			"本设备不支持活体检测",
			"未检测到人脸，请正对屏幕"
	};

	private static final String[] MESSAGES_EN = {
			"System error, please try again",
			"Detection interrupted",
			"Camera or storage permission not granted",
			"Motion timed out, please follow the prompt",
			"Attack detected",
			"Liveness check failed",
			"Unsupported liveness verification",
			"Liveness SDK failed to start",
			"Failed to open the camera",
			"This device does not support liveness detection",
			"No face found, please face the screen"
	};

	private static SparseArray<String> sMessages;

	public static void init(Context context) {
		// A null context is treated as Chinese without touching resources.
		boolean chinese = context == null
				|| Locale.CHINESE.getLanguage().equals(context.getResources().getConfiguration().locale.getLanguage());
		String[] messages = chinese ? MESSAGES_ZH : MESSAGES_EN;
		SparseArray<String> table = new SparseArray<>();
		for (int i = 0; i < CODES.length; i++) {
			table.put(CODES[i], messages[i]);
		}
		// The table is published only after it is fully filled, so a reader never sees a
		// half-built table.
		sMessages = table;
	}

	public static boolean isInit() {
		return sMessages != null;
	}

	public static String getErrorMessage(int errorCode) {
		String message = sMessages != null ? sMessages.get(errorCode) : null;
		// Before init, or for a code not in CODES, the result is the unknown-error text with the
		// code appended, e.g. code 42 gives "未知错误(42)".
		return message != null ? message : "未知错误(" + errorCode + ")";
	}

	public static String getErrorDesc(int errorCode) {
		// For code 1003, for example, this gives "[1003] " followed by that code's message.
		return "[" + errorCode + "] " + getErrorMessage(errorCode);
	}
}
