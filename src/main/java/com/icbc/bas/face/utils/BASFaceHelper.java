/*
 * Launches the detection screen and keeps the caller's callback in a singleton map under a random
 * transaction code. The code travels in the intent, so the detection screen can fetch the callback
 * with getCallback and drop it with removeCallback.
 */
package com.icbc.bas.face.utils;

import android.app.Activity;
import android.content.Intent;

import com.icbc.bas.face.base.BASFaceBaseActivity;
import com.icbc.bas.face.defines.ILiveCheckCallback;
import com.icbc.bas.face.main.BASFaceConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 启动活体检测：回调按交易码(tranCode)保存，检测界面通过交易码取回，结束时移除。
 */
public class BASFaceHelper {

	private static final BASFaceHelper INSTANCE = new BASFaceHelper();

	/**
	 * Entries stay until removeCallback is called with their code.
	 */
	private final Map<String, ILiveCheckCallback> mCallbacks = new HashMap<>();

	private BASFaceHelper() {
	}

	public static BASFaceHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * 以startActivityForResult启动检测界面，检测结果(bas_result_success等)在调用方的onActivityResult中返回
	 */
	public void startLiveCheckService(Activity activity, Class<? extends BASFaceBaseActivity> activityClass,
									  BASFaceConfig config, int requestCode, ILiveCheckCallback callback) {
		// A fresh random UUID per launch keeps callbacks from concurrent launches apart.
		String tranCode = UUID.randomUUID().toString();
		mCallbacks.put(tranCode, callback);
		// The config extras are written first, and tranCode is added on top of them.
		Intent intent = config.setupConfig(new Intent(activity, activityClass));
		intent.putExtra("tranCode", tranCode);
		activity.startActivityForResult(intent, requestCode);
	}

	public ILiveCheckCallback getCallback(String tranCode) {
		return mCallbacks.get(tranCode);
	}

	public void removeCallback(String tranCode) {
		mCallbacks.remove(tranCode);
	}
}
