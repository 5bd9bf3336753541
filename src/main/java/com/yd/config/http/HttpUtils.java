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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求基类：请求在后台线程执行，结果回到主线程
 */
public abstract class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "yd-http");
			thread.setDaemon(true);
			return thread;
		}
	});
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 5000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 每个请求都带上的请求头
	 */
	public abstract Map<String, String> getHeaders();

	public void doGet(final String url, final HttpCallbackStringListener listener) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String result = new String(request(url, "GET", null), "UTF-8");
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onSuccess(result);
							}
						}
					});
				} catch (final Exception e) {
					postError(e, listener);
				}
			}
		});
	}

	public void doGet(final String url, final HttpCallbackBytesListener listener) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final byte[] result = request(url, "GET", null);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onSuccess(result);
							}
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onError(e);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * POST：参数以JSON对象作为请求体发送
	 */
	public void doPost(final String url, final Map<String, Object> params, final HttpCallbackStringListener listener) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String body = params == null ? "{}" : new JSONObject(params).toString();
					final String result = new String(request(url, "POST", body.getBytes("UTF-8")), "UTF-8");
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onSuccess(result);
							}
						}
					});
				} catch (final Exception e) {
					postError(e, listener);
				}
			}
		});
	}

	private void postError(final Exception e, final HttpCallbackStringListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(e);
				}
			}
		});
	}

	private byte[] request(String url, String method, byte[] body) throws IOException {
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
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("http " + code + ": " + url);
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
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
			connection.disconnect();
		}
	}
}
