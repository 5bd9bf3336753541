/*
 * Adapts raw HTTP success and failure callbacks into typed results for a ResultCallback.
 * onResponse reads the whole body and decides, from the listener's declared type argument, whether
 * to map the text to an object with JsonMapper or pass it on as a string. It then wraps the
 * outcome with the response metadata and delivers it. Success and failure are both posted to the
 * main thread when postToMain is set, which is its initial value. Any exception during reading or
 * mapping is turned into onFailure.
 */
package com.yd.newsdk.sdk.utils.response.callback;

import android.os.Handler;
import android.os.Looper;

import com.yd.newsdk.sdk.utils.http.response.Response2;
import com.yd.newsdk.sdk.utils.http.callback.FailureCallback;
import com.yd.newsdk.sdk.utils.core.ResultCallback;
import com.yd.newsdk.sdk.utils.io.StreamReader;
import com.yd.newsdk.sdk.utils.json.JsonMapper;

import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ResponseCallback<T> implements FailureCallback<T> {

    protected ResultCallback<T> listener;

    /**
     * Bound to the main Looper, so the callback can be created on any thread and still delivers on
     * the UI thread.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean postToMain = true;

    public ResponseCallback(ResultCallback<T> callback) {
        this.listener = callback;
    }

    @Override
    public final void onResponse(Response2.ResponseMeta meta, InputStream inputStream) {
        try {
            // This must run synchronously, because the request disconnects once this method
            // returns. A null result from readAll makes trim throw, which is reported as
            // onFailure.
            String body = StreamReader.readAll(inputStream).trim();
            if (listener != null) {
                Class<?> type = resolveParameter(listener);
                Response2 response;
                // String, or a type that cannot be resolved, gives the raw trimmed body. For any
                // other class, a mapping failure produces a null result rather than onFailure,
                // because fromJson catches its own errors.
                if (type != null && !type.equals(String.class)) {
                    T result = parseBody((Class<T>) type, body);
                    response = new Response2(meta, result);
                } else {
                    response = new Response2(meta, body);
                }
                if (listener != null) {
                    if (postToMain) {
                        final Response2 finalResponse = response;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(finalResponse);
                            }
                        });
                    } else {
                        listener.onSuccess(response);
                    }
                }
            }
        } catch (Exception e) {
            onFailure();
            e.printStackTrace();
        }
    }

    /**
     * An overridable hook; the default builds a fresh JsonMapper for each response.
     */
    protected T parseBody(Class<T> type, String body) {
        JsonMapper mapper = new JsonMapper();
        return mapper.fromJson(type, body);
    }

    @Override
    public final void onFailure() {
        if (listener != null) {
            if (postToMain) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure();
                    }
                });
            } else {
                listener.onFailure();
            }
        }
    }

    // First type argument of the listener's first interface, or null when it is not a plain class.
    private Class<?> resolveParameter(Object parameterized) {
        // Only a class that names the type directly resolves it. An anonymous new
        // ResultCallback<User>() {} yields User, while ResultCallback<List<User>> yields null
        // because its argument is parameterized, and that body stays a string.
        Type[] interfaces = parameterized.getClass().getGenericInterfaces();
        if (interfaces.length == 0) {
            return null;
        }
        Type type = interfaces[0];
        if (type instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            if (types.length > 0 && types[0] instanceof Class) {
                return (Class) types[0];
            }
        }
        return null;
    }
}
