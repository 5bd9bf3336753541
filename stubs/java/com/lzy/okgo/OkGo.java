// Stand-in for OkGo (com.lzy.okgo): the app's HTTP client, sending requests with okhttp and calling back on the main thread.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkGo {

	private static OkGo instance;
	private static Context context;

	private final Handler delivery = new Handler(Looper.getMainLooper());
	private final LinkedHashMap<String, String> commonHeaders = new LinkedHashMap<>();
	private final LinkedHashMap<String, String> commonParams = new LinkedHashMap<>();
	private long connectTimeout = 10000;
	private long readTimeout = 10000;
	private long writeTimeout = 10000;
	private int retryCount;
	private CacheMode cacheMode = CacheMode.NO_CACHE;
	private long cacheTime = -1;
	private PersistentCookieStore cookieStore;
	private Logger logger;
	private Level logLevel;
	private boolean logException;
	private OkHttpClient client;

	public static void init(Application app) {
		context = app;
	}

	public static Context getContext() {
		return context;
	}

	public static synchronized OkGo getInstance() {
		if (instance == null) {
			instance = new OkGo();
		}
		return instance;
	}

	public static PostRequest post(String url) {
		return new PostRequest(url);
	}

	/** Logs each request and reply to the java.util.logging logger named tag. */
	public synchronized OkGo debug(String tag, Level level, boolean isLogException) {
		logger = Logger.getLogger(tag);
		logLevel = level;
		logException = isLogException;
		client = null;
		return this;
	}

	public synchronized OkGo setConnectTimeout(long millis) {
		connectTimeout = millis;
		client = null;
		return this;
	}

	public synchronized OkGo setReadTimeOut(long millis) {
		readTimeout = millis;
		client = null;
		return this;
	}

	public synchronized OkGo setWriteTimeOut(long millis) {
		writeTimeout = millis;
		client = null;
		return this;
	}

	/**
	 * The mode is stored but nothing in this stub reads it, so requests are never cached, unlike
	 * OkGo, where it is the default cache mode of each request.
	 */
	public OkGo setCacheMode(CacheMode mode) {
		cacheMode = mode;
		return this;
	}

	/**
	 * Stored and never read here, so it has no effect; in OkGo it is the default time a cached
	 * reply stays valid.
	 */
	public OkGo setCacheTime(long millis) {
		cacheTime = millis;
		return this;
	}

	/** How many times a request that fails to connect is sent again. */
	public synchronized OkGo setRetryCount(int count) {
		retryCount = count;
		client = null;
		return this;
	}

	public synchronized OkGo setCookieStore(PersistentCookieStore store) {
		cookieStore = store;
		client = null;
		return this;
	}

	public synchronized OkGo addCommonHeaders(HttpHeaders headers) {
		commonHeaders.putAll(headers.headersMap);
		return this;
	}

	public synchronized OkGo addCommonParams(HttpParams params) {
		commonParams.putAll(params.urlParamsMap);
		return this;
	}

	public synchronized LinkedHashMap<String, String> getCommonHeaders() {
		return new LinkedHashMap<>(commonHeaders);
	}

	public synchronized LinkedHashMap<String, String> getCommonParams() {
		return new LinkedHashMap<>(commonParams);
	}

	/** Cancels the requests sent with this tag; their callbacks are not called. */
	public void cancelTag(Object tag) {
		List<Call> calls = new ArrayList<>(getOkHttpClient().dispatcher().queuedCalls());
		calls.addAll(getOkHttpClient().dispatcher().runningCalls());
		for (Call call : calls) {
			if (tag != null && tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}

	public Handler getDelivery() {
		return delivery;
	}

	public synchronized OkHttpClient getOkHttpClient() {
		if (client == null) {
			OkHttpClient.Builder builder = new OkHttpClient.Builder()
					.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
					.readTimeout(readTimeout, TimeUnit.MILLISECONDS)
					.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
			if (cookieStore != null) {
				builder.cookieJar(cookieStore);
			}
			final int retries = retryCount;
			final Logger log = logger;
			final Level level = logLevel;
			final boolean logErrors = logException;
			builder.addInterceptor(new Interceptor() {
				@Override
				public Response intercept(Chain chain) throws IOException {
					Request request = chain.request();
					if (log != null) {
						log.log(level, "--> " + request.method() + " " + request.url());
					}
					IOException last = null;
					for (int i = 0; i <= retries; i++) {
						try {
							Response response = chain.proceed(request);
							if (log != null) {
								log.log(level, "<-- " + response.code() + " " + request.url());
							}
							return response;
						} catch (IOException e) {
							last = e;
							if (log != null && logErrors) {
								log.log(level, "<-- failed " + request.url(), e);
							}
						}
					}
					throw last;
				}
			});
			client = builder.build();
		}
		return client;
	}
}
