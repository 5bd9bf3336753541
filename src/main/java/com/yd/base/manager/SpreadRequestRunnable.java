package com.yd.base.manager;

import android.content.Context;

import com.yd.base.rest.ConfigHelper;

import java.lang.ref.WeakReference;

/**
 * Posted by AdViewSpreadManager.request: asks the config server for this key's splash rations;
 * SpreadConfigCallback handles the answer.
 */
class SpreadRequestRunnable implements Runnable {
	final AdViewSpreadManager manager;
	final String key;
	final WeakReference<Context> contextRef;

	SpreadRequestRunnable(AdViewSpreadManager manager, String key, WeakReference<Context> contextRef) {
		this.manager = manager;
		this.key = key;
		this.contextRef = contextRef;
	}

	@Override
	public void run() {
		if (manager.destroyed) {
			return;
		}
		int[] size = manager.getAcceptedSize();
		ConfigHelper.getInstance().requestConfig(key, size[0], size[1], 1, new SpreadConfigCallback(this));
	}
}
