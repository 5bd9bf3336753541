// Stand-in for the Getui push SDK: the base of the app's receiver of push events; PushManager calls its methods on the main thread.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

	public abstract void onReceiveServicePid(Context context, int pid);

	public abstract void onReceiveClientId(Context context, String clientId);

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

	public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

	public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void attach(Context context) {
		attachBaseContext(context);
	}
}
