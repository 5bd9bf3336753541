/*
 * Delivers messages on the given looper to a weakly held Callback. Once the callback is
 * garbage-collected, messages are dropped silently, so its owner must keep a strong reference for
 * as long as messages matter.
 */
package com.dorvanor.sdk.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 只弱引用回调方的 Handler，避免延时消息拖住界面对象
 */
public class WeakHandler extends Handler {
	private final WeakReference<Callback> callbackRef;

	public WeakHandler(Looper looper, Callback callback) {
		super(looper);
		this.callbackRef = new WeakReference<>(callback);
	}

	@Override
	public void handleMessage(Message msg) {
		Callback callback = callbackRef.get();
		if (callback != null) {
			callback.handleMsg(msg);
		}
	}

	public interface Callback {
		void handleMsg(Message msg);
	}
}
