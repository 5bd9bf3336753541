/*
 * Downloads on a new thread for each call. download checks and prepares the target on the calling
 * thread. doDownload then streams the body to a ".tmp" file and renames it to the target. It posts
 * start, progress, complete or error to the main thread through one Handler, so listener calls
 * arrive there in the order they were posted.
 */
package com.dorvanor.sdk.download;

import android.os.Handler;
import android.os.Looper;

import com.dorvanor.sdk.utils.ErrorLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用 HttpURLConnection 在后台线程下载文件，先写临时文件，完成后改名；回调切回主线程
 */
public class HttpDownloadTask implements DownloadTask {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public void download(final String url, final String saveDir, final String fileName, final DownloadListener2 listener) {
		File dir = new File(saveDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		final File target = new File(dir, fileName);
		// An existing file is kept only when the listener returns true from onFileExists; with no
		// listener, it is deleted and fetched again.
		if (target.exists()) {
			if (listener != null && listener.onFileExists(target)) {
				return;
			}
			target.delete();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				doDownload(url, target, listener);
			}
		}, "dorvanor-download").start();
	}

	private void doDownload(String url, final File target, final DownloadListener2 listener) {
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStart();
				}
			}
		});
		File tmp = new File(target.getPath() + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("http code " + code);
			}
			// The content length is -1 when the server sends none.
			final long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			long current = 0;
			long lastPost = 0;
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				current += len;
				long now = System.currentTimeMillis();
				// lastPost starts at 0, so the first chunk always posts progress; after that,
				// progress goes out at most every 200 ms.
				if (now - lastPost >= 200) {
					lastPost = now;
					postProgress(listener, total, current);
				}
			}
			out.flush();
			// With an unknown length, the total becomes the bytes read; for example, 5000000 bytes
			// received gives onProgress(5000000, 5000000).
			postProgress(listener, total > 0 ? total : current, current);
			out.close();
			// Set to null so the finally block does not close the stream again.
			out = null;
			// Writing to the temp file first means the target never holds a partial download.
			if (!tmp.renameTo(target)) {
				throw new Exception("rename failed: " + target);
			}
			post(new Runnable() {
				@Override
				public void run() {
					if (listener != null && !listener.onComplete(target)) {
						target.delete();
					}
				}
			});
		} catch (final Exception e) {
			ErrorLogger.log(e);
			// Any failure, including a failed rename, removes the temp file; an exception with no
			// message reaches onError as "null".
			tmp.delete();
			post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onError(String.valueOf(e.getMessage()));
					}
				}
			});
		} finally {
			close(in);
			close(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void postProgress(final DownloadListener2 listener, final long total, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onProgress(total, current);
				}
			}
		});
	}

	private void post(Runnable r) {
		mainHandler.post(r);
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}
}
