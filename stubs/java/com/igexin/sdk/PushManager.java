// Stand-in for the Getui push SDK: initialise() gives this install a client id (kept in memory); the registered GTIntentService
// subclass then gets it through onReceiveClientId. There is no push server: a test hands a message over with deliver(),
// which the registered service receives through onReceiveMessageData, on the main thread.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {

	private static final String TAG = "PushManager";
	private static final PushManager INSTANCE = new PushManager();

	private final Handler main = new Handler(Looper.getMainLooper());
	private Context context;
	private String clientId;
	private Class<? extends GTIntentService> serviceClass;

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context, Class<?> pushServiceClass) {
		this.context = context.getApplicationContext();
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			this.context.startService(new Intent(this.context, pushServiceClass));
			if (serviceClass != null) {
				sendClientId();
			}
		}
	}

	public String getClientid(Context context) {
		return clientId;
	}

	public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
		this.context = context.getApplicationContext();
		boolean first = this.serviceClass != serviceClass;
		this.serviceClass = serviceClass;
		if (first && clientId != null) {
			sendClientId();
		}
	}

	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		Log.i(TAG, "feedback " + actionId + " for task " + taskId + ", message " + messageId);
		return clientId != null;
	}

	/** Hands a pass-through message to the registered GTIntentService, as the push server would. */
	public static void deliver(final GTTransmitMessage message) {
		INSTANCE.main.post(new Runnable() {
			@Override
			public void run() {
				GTIntentService service = INSTANCE.newService();
				if (service != null) {
					service.onReceiveMessageData(INSTANCE.context, message);
				}
			}
		});
	}

	private void sendClientId() {
		final String cid = clientId;
		main.post(new Runnable() {
			@Override
			public void run() {
				GTIntentService service = newService();
				if (service != null) {
					service.onReceiveServicePid(context, Process.myPid());
					service.onReceiveClientId(context, cid);
					service.onReceiveOnlineState(context, true);
				}
			}
		});
	}

	private GTIntentService newService() {
		if (serviceClass == null) {
			return null;
		}
		try {
			GTIntentService service = serviceClass.newInstance();
			service.attach(context);
			return service;
		} catch (Exception e) {
			Log.e(TAG, "cannot create " + serviceClass, e);
			return null;
		}
	}
}
