/*
 * Base for the SDK's HTTP clients. Subclasses supply headers, while doGet/doPost run the blocking
 * request on a shared pool of background threads and post the result or exception to the main
 * thread. Every public entry point goes through execute, which runs the work and routes the
 * outcome, and request, which performs one HttpURLConnection exchange. Non-200 responses arrive as
 * an IOException through the error callback.
 */
package com.yd.config.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求基类：请求在后台线程执行，结果回到主线程
 */
public abstract class HttpUtils {

	/**
	 * Static, so all subclasses share the same four threads. Daemon threads do not hold the
	 * process open.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "yd-http");
			thread.setDaemon(true);
			return thread;
		}
	});
	/**
	 * Milliseconds, used for connecting and for each read.
	 */
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 5000;

	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread called doGet or
	 * doPost.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 每个请求都带上的请求头
	 */
	public abstract Map<String, String> getHeaders();

	public void doGet(final String url, final HttpCallbackStringListener listener) {
		// The response bytes are decoded as UTF-8 whatever charset the server declares.
		execute(listener, () -> new String(request(url, "GET", null), "UTF-8"), r -> listener.onSuccess(r), e -> listener.onError(e));
	}

	public void doGet(final String url, final HttpCallbackBytesListener listener) {
		execute(listener, () -> request(url, "GET", null), r -> listener.onSuccess(r), e -> listener.onError(e));
	}

	/**
	 * POST：参数以JSON对象作为请求体发送
	 */
	public void doPost(final String url, final Map<String, Object> params, final HttpCallbackStringListener listener) {
		execute(listener, () -> {
			// Null params send "{}". Otherwise the map becomes a JSON object; for example, a map
			// holding count=2 sends {"count":2}.
			String body = params == null ? "{}" : new JSONObject(params).toString();
			return new String(request(url, "POST", body.getBytes("UTF-8")), "UTF-8");
		}, r -> listener.onSuccess(r), e -> listener.onError(e));
	}

	/**
	 * work 在后台线程执行，结果或异常回到主线程交给 success / error（listener 为空时不回调）
	 */
	private <T> void execute(final Object listener, final Callable<T> work, final Back<T> success, final Back<Exception> error) {
		EXECUTOR.execute(() -> {
			try {
				// The listener is checked only on the main thread, so with a null listener the
				// request still runs and its outcome is simply dropped.
				final T result = work.call();
				mainHandler.post(() -> {
					if (listener != null) {
						success.call(result);
					}
				});
			} catch (final Exception e) {
				mainHandler.post(() -> {
					if (listener != null) {
						error.call(e);
					}
				});
			}
		});
	}

	/**
	 * Small callback type that lets string and byte listeners share one execute.
	 */
	private interface Back<T> {
		void call(T value);
	}

	private byte[] request(String url, String method, byte[] body) throws IOException {
		// An empty url fails through the error callback without opening a connection.
		if (TextUtils.isEmpty(url)) {
			throw new IOException("url is empty");
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod(method);
			Map<String, String> headers = getHeaders();
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					connection.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			// Only POST passes a body. GET leaves output off, so no Content-Type is set.
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body);
					out.flush();
				} finally {
					out.close();
				}
			}
			int code = connection.getResponseCode();
			// Any status other than 200, including other 2xx codes such as 204, is reported as an
			// error carrying the code and url.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("http " + code + ": " + url);
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// Reads in 4 KB chunks until end of stream, so the whole body is held in memory.
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, len);
				}
				return bytes.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			// Runs even on failure, so the connection is released after every request.
			connection.disconnect();
		}
	}
}
