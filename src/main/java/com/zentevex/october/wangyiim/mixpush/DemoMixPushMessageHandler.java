/*
 * Handles the push SDK's notification callbacks: a click opens MainActivity, and a cleanup request
 * cancels every notification the app has posted, whatever the push type.
 */
package com.zentevex.october.wangyiim.mixpush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.zentevex.october.MainActivity;

import java.util.Map;

/**
 * 第三方推送通知的点击处理：回到主界面
 */
public class DemoMixPushMessageHandler implements MixPushMessageHandler {

	@Override
	public boolean onNotificationClicked(Context context, Map<String, String> payload) {
		Intent intent = new Intent(context, MainActivity.class);
		// NEW_TASK lets a non-activity context start the activity, and CLEAR_TOP drops activities
		// above an existing MainActivity. The payload is ignored.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean cleanMixPushNotifications(int pushType) {
		Context context = com.zentevex.october.wangyiim.DemoCache.getContext();
		NotificationManager manager = context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// With no cached context nothing is cancelled, but true is still returned.
		if (manager != null) {
			manager.cancelAll();
		}
		return true;
	}
}
