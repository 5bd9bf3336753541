/*
 * One-time SDK bootstrap through a lazily created singleton. init first points the logging, device
 * and preference helpers at the application context. It then settles the channel id, loads the
 * encryption key from app resources, and starts crash handling and daily-active reporting. The
 * later steps read CommonUtil.channelId, so the channel has to be settled before them.
 */
package com.yd.ydsdk.manager;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.yd.common.helper.CommReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.common.util.CommonUtil;
import com.yd.common.util.UserDataStorage;
import com.yd.config.crash.CrashHandler;
import com.yd.config.utils.AdAESUtils;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.config.utils.SPUtil;

/**
 * SDK初始化：在 Application.onCreate 中调用一次
 */
public class YdConfig {

	/**
	 * volatile makes the double-checked locking in getInstance hand other threads a fully built
	 * object.
	 */
	private static volatile YdConfig instance;

	public static YdConfig getInstance() {
		if (instance == null) {
			synchronized (YdConfig.class) {
				if (instance == null) {
					instance = new YdConfig();
				}
			}
		}
		return instance;
	}

	/**
	 * @param context   上下文
	 * @param channelId 渠道号，为空时沿用本地保存的
	 * @param isDebug   是否输出日志
	 */
	public void init(Context context, String channelId, boolean isDebug) {
		// A null context makes init do nothing, and nothing is configured.
		if (context == null) {
			return;
		}
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		LogcatUtil.isDebug = isDebug;
		DeviceUtil.setContext(appContext);
		SPUtil.init(appContext);
		// A non-empty argument wins and is saved. Otherwise a saved channel is reused. If neither
		// exists, CommonUtil.channelId is left as it was.
		if (!TextUtils.isEmpty(channelId)) {
			CommonUtil.channelId = channelId;
			UserDataStorage.getInstance().putChannel(channelId);
		} else if (!TextUtils.isEmpty(UserDataStorage.getInstance().getChannel())) {
			CommonUtil.channelId = UserDataStorage.getInstance().getChannel();
		}
		// 与广告服务约定的加密密钥，由应用在资源中配置（yd_aes_key / yd_aes_iv）
		AdAESUtils.getInstance().setKey(getString(appContext, "yd_aes_key"), getString(appContext, "yd_aes_iv"));
		// Must run after the channel is settled, because the current channelId value is passed in
		// here.
		CrashHandler.getInstance().init(appContext, CommonUtil.channelId, CommConstant.SdkVersion.SDK_VERSION_VALUE);
		CrashHandler.getInstance().uploadCrashLog();
		CommReportHelper.getInstance().checkoutDau(appContext);
		LogcatUtil.d("YdSDK", "init finish, sdkVersion: " + CommConstant.SdkVersion.SDK_VERSION_VALUE);
	}

	/**
	 * Looks up a string resource by name in the app package. getIdentifier returns 0 when there is
	 * no such resource, and an empty string is then returned instead of throwing.
	 */
	private String getString(Context context, String name) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? "" : resources.getString(id);
	}
}
