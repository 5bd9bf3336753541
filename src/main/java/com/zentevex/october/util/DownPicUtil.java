/*
 * Saves images as timestamped JPEG files under a "zyh" folder in the public Pictures directory.
 * downPic streams a URL to disk on a new thread, and saveImageToGallery compresses a bitmap on the
 * calling thread. Both share newPicFile for naming and finish for posting the absolute path to the
 * main thread. Any exception is only logged.
 */
package com.zentevex.october.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.zentevex.october.App;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 保存图片到相册目录（外部存储的 Pictures/zyh）：downPic 在后台下载网络图片，saveImageToGallery 保存现成的位图。
 * 保存成功后在主线程回调文件路径；失败时不回调。
 */
public class DownPicUtil {
	/**
	 * Handler bound to the main looper, so listener callbacks can update views.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public interface DownFinishListener {
		void getDownPath(String s);
	}

	public static void downPic(final String url, final DownFinishListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = null;
					FileOutputStream out = null;
					try {
						conn.setConnectTimeout(15000);
						conn.setReadTimeout(15000);
						in = conn.getInputStream();
						// The file is created only after the connection's input stream opens, so a
						// failed request leaves no empty file.
						File file = newPicFile();
						out = new FileOutputStream(file);
						byte[] buffer = new byte[4096];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
						// Closed explicitly before the callback so the file is complete when the
						// path is reported; the second close in finally has no effect on a closed
						// stream.
						out.close();
						finish(listener, file);
					} finally {
						closeQuietly(out);
						closeQuietly(in);
						conn.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Runs on the caller's thread, so compressing a large bitmap here blocks that thread; a null
	 * bitmap returns without any callback.
	 */
	public static void saveImageToGallery(Bitmap bmp, DownFinishListener listener) {
		if (bmp == null) {
			return;
		}
		try {
			File file = newPicFile();
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Quality 100 is the highest JPEG quality.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
			finish(listener, file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static File newPicFile() {
		// Falls back to the app-specific Pictures directory when the public one is unavailable.
		File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (root == null) {
			root = App.me.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		}
		File dir = new File(root, "zyh");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Names come from the current millisecond, so two saves in the same millisecond would
		// target the same file.
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}

	private static void finish(final DownFinishListener listener, final File file) {
		if (listener == null) {
			return;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				listener.getDownPath(file.getAbsolutePath());
			}
		});
	}
}
