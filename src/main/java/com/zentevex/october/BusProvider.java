/*
 * Wraps one shared Otto bus so that any thread may post.
 */
package com.zentevex.october;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * 全局事件总线（Otto）。事件总在主线程分发，后台线程（如推送服务）发出的事件会转到主线程。
 */
public class BusProvider {
	private static final Bus BUS = new Bus() {
		private final Handler handler = new Handler(Looper.getMainLooper());

		@Override
		public void post(final Object event) {
			// Off the main thread, the event is queued on the main looper.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				super.post(event);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// This calls post again, now on the main thread, so it takes the direct
						// super.post branch.
						post(event);
					}
				});
			}
		}
	};

	public static Bus getInstance() {
		return BUS;
	}
}
