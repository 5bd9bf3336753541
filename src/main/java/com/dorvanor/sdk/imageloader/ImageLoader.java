/*
 * Singleton front for ImageLoadManager. Each loadImage call queues one request, and next starts
 * the head of the queue. On each result, the callback schedules the following request on the main
 * thread, then notifies the listener captured for that request.
 */
package com.dorvanor.sdk.imageloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorvanor.sdk.imageloader.listener.ImageLoadListener;
import com.yd.common.util.ImageLoadManager;
import com.yd.config.exception.YdError;

import java.util.LinkedList;

/**
 * 图片加载，交给 com.yd.common.util.ImageLoadManager 去下载和显示。ImageLoadManager 只有一个共用的监听，
 * 所以一次只交给它一张，上一张有结果后再加载下一张（同屏的几个广告各自收到自己的结果）。
 */
public class ImageLoader {
	private static ImageLoader instance;
	private ImageLoadListener listener;
	private final LinkedList<Runnable> queue = new LinkedList<>();
	private boolean loading;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public ImageLoader setListener(ImageLoadListener listener) {
		this.listener = listener;
		return this;
	}

	public void loadImage(Context context, final String url, final ImageView imageView) {
		// The listener set just before this call is captured and cleared, so setListener applies
		// to one load only; it is consumed even when the url or view is missing.
		final ImageLoadListener l = listener;
		listener = null;
		if (TextUtils.isEmpty(url) || imageView == null) {
			return;
		}
		queue.add(new Runnable() {
			@Override
			public void run() {
				ImageLoadManager.getInstance().setImageLoadListener(new ImageLoadManager.ImageLoadListener() {
					@Override
					public void onLoad() {
						nextLater();
						if (l != null) {
							l.onSuccess();
						}
					}

					@Override
					public void onFail(YdError error) {
						nextLater();
						if (l != null) {
							l.onFailed();
						}
					}
				}).loadImage(url, imageView);
			}
		});
		// The queue is started only when idle; otherwise this request waits for the running one to
		// finish.
		if (!loading) {
			next();
		}
	}

	/**
	 * ImageLoadManager clears its listener once the result is delivered, so the next load starts after that.
	 */
	private void nextLater() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				next();
			}
		});
	}

	private void next() {
		Runnable load = queue.poll();
		// Polling an empty queue resets loading to false, so the next loadImage starts right away.
		loading = load != null;
		if (load != null) {
			load.run();
		}
	}
}
