/*
 * Fetches an image's pixel dimensions on a new thread by reading only enough of the stream to
 * decode its header. The size is posted to the main thread only when both dimensions are positive.
 * Any network or decode error is logged and produces no callback.
 */
package com.zentevex.october.util;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 取网络图片的原始宽高：后台只解码图片头，不加载整张图；取到后在主线程回调 OnPicListener，取不到不回调。
 */
public class GitImageOriginWidthAndHeight {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public interface OnPicListener {
		void onImageSize(int width, int height);
	}

	public static void getPicSize(final String url, final OnPicListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					InputStream in = conn.getInputStream();
					final BitmapFactory.Options options = new BitmapFactory.Options();
					// With inJustDecodeBounds the decoder returns no bitmap and only fills
					// outWidth and outHeight.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(in, null, options);
					in.close();
					// If decoding fails, the out fields stay non-positive, so no callback fires.
					if (options.outWidth > 0 && options.outHeight > 0) {
						MAIN.post(new Runnable() {
							@Override
							public void run() {
								listener.onImageSize(options.outWidth, options.outHeight);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						// Runs even after an error so the connection is released.
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}
