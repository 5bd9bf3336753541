// Stand-in for OkGo (com.lzy.okgo): a POST request with form parameters or a JSON body, sent by okhttp.
package com.lzy.okgo.request;

import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class PostRequest {

	private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

	private final String url;
	private Object tag;
	private final LinkedHashMap<String, String> params = new LinkedHashMap<>();
	private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
	private String json;

	public PostRequest(String url) {
		this.url = url;
	}

	public PostRequest tag(Object tag) {
		this.tag = tag;
		return this;
	}

	public PostRequest params(Map<String, String> params) {
		if (params != null) {
			this.params.putAll(params);
		}
		return this;
	}

	public PostRequest headers(String key, String value) {
		headers.put(key, value);
		return this;
	}

	public PostRequest upJson(String json) {
		this.json = json;
		return this;
	}

	public void execute(final StringCallback callback) {
		final OkGo okGo = OkGo.getInstance();
		Call call;
		try {
			Request.Builder builder = new Request.Builder().url(url).tag(tag);
			for (Map.Entry<String, String> e : okGo.getCommonHeaders().entrySet()) {
				builder.header(e.getKey(), e.getValue());
			}
			for (Map.Entry<String, String> e : headers.entrySet()) {
				builder.header(e.getKey(), e.getValue());
			}
			RequestBody body;
			if (json != null) {
				body = RequestBody.create(JSON, json);
			} else {
				FormBody.Builder form = new FormBody.Builder();
				for (Map.Entry<String, String> e : okGo.getCommonParams().entrySet()) {
					if (!params.containsKey(e.getKey())) {
						form.add(e.getKey(), e.getValue());
					}
				}
				for (Map.Entry<String, String> e : params.entrySet()) {
					form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
				}
				body = form.build();
			}
			builder.post(new ProgressBody(body, callback));
			call = okGo.getOkHttpClient().newCall(builder.build());
		} catch (final Exception e) {
			// a bad url: report it like a failed request
			okGo.getDelivery().post(new Runnable() {
				@Override
				public void run() {
					callback.onError(null, null, e);
				}
			});
			return;
		}
		call.enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				okGo.getDelivery().post(new Runnable() {
					@Override
					public void run() {
						if (!call.isCanceled()) {
							callback.onError(call, null, e);
						}
					}
				});
			}

			@Override
			public void onResponse(final Call call, final Response response) {
				String text = null;
				Exception error = null;
				try {
					text = response.body() == null ? null : response.body().string();
				} catch (IOException e) {
					error = e;
				} finally {
					response.close();
				}
				if (error == null && !response.isSuccessful()) {
					error = new IllegalStateException("HTTP " + response.code() + " " + response.message());
				}
				final String s = text;
				final Exception e = error;
				okGo.getDelivery().post(new Runnable() {
					@Override
					public void run() {
						if (call.isCanceled()) {
							return;
						}
						if (e == null) {
							callback.onSuccess(s, call, response);
						} else {
							callback.onError(call, response, e);
						}
					}
				});
			}
		});
	}

	/** Passes the body through and reports the bytes written to the callback's upProgress. */
	private static class ProgressBody extends RequestBody {
		private final RequestBody body;
		private final StringCallback callback;

		ProgressBody(RequestBody body, StringCallback callback) {
			this.body = body;
			this.callback = callback;
		}

		@Override
		public MediaType contentType() {
			return body.contentType();
		}

		@Override
		public long contentLength() throws IOException {
			return body.contentLength();
		}

		@Override
		public void writeTo(BufferedSink sink) throws IOException {
			final long total = contentLength();
			final long start = SystemClock.elapsedRealtime();
			BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
				long written;

				@Override
				public void write(Buffer source, long byteCount) throws IOException {
					super.write(source, byteCount);
					written += byteCount;
					final long current = written;
					// Calls upProgress through the delivery handler on every write, with the
					// average speed since the body started. OkGo's own progress body limits these
					// calls to one per refresh interval, plus the last write.
					long ms = Math.max(1, SystemClock.elapsedRealtime() - start);
					final long speed = current * 1000 / ms;
					OkGo.getInstance().getDelivery().post(new Runnable() {
						@Override
						public void run() {
							callback.upProgress(current, total, total > 0 ? current * 1.0f / total : 1f, speed);
						}
					});
				}
			});
			body.writeTo(counting);
			counting.flush();
		}
	}
}
