/*
 * Builds Volley requests for the app. The GET overloads all end in one method that hands url and
 * params to ZyhHttp.generateQueryUrl, while POST first turns params into a string map by
 * reflection. Both paths report the url to the static debugListener when one is set, and they wrap
 * the success listener so the response is reported too. One ObjectResonseListener serves as both
 * success and error listener.
 */
package com.zentevex.october.request;

import com.android.volley.DebugListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.util.JsonObjectPostRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Volley 请求工厂：参数取 Params 对象的 public 属性，GET 拼在 url 上，POST 以表单提交，都经 ZyhHttp 加签；
 * 调试面板（debugListener）收到每个请求的地址和响应。
 */
public class RequestFactory {

	/**
	 * Created lazily by the synchronized instance(), so one factory exists per process.
	 */
	private static RequestFactory sInstance = null;
	/** The debug pane's hook (DebugInfoPane): told each request that the factory builds. */
	public static DebugListener debugListener;

	public static synchronized RequestFactory instance() {
		if (sInstance == null) {
			sInstance = new RequestFactory();
		}
		return sInstance;
	}

	public Request<JSONObject> getObjectRequest(String url, ObjectResonseListener<?> listener) {
		return getObjectRequest(url, null, listener, listener);
	}

	public Request<JSONObject> getObjectRequest(String url, Object params, ObjectResonseListener<?> listener) {
		return getObjectRequest(url, params, listener, listener);
	}

	public Request<JSONObject> getObjectRequest(String url, Object params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		if (debugListener != null) {
			// Only the bare url is reported, before the params are added to it.
			debugListener.requestDescription(url);
		}
		return new JsonObjectRequest(Request.Method.GET, ZyhHttp.generateQueryUrl(url, params), null, reported(listener), errorListener);
	}

	public JsonObjectPostRequest getPostRequest(String url, Object params, ObjectResonseListener<?> listener) {
		if (debugListener != null) {
			debugListener.requestDescription(url);
		}
		return new JsonObjectPostRequest(url, ZyhHttp.getPostRequest(toMap(params)), reported(listener), listener);
	}

	// 响应先交给调试面板，再给原来的监听
	private static Response.Listener<JSONObject> reported(final Response.Listener<JSONObject> listener) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (debugListener != null) {
					debugListener.responseDescription(String.valueOf(response));
				}
				// Reporting runs first, then the caller's listener, on every success.
				listener.onResponse(response);
			}
		};
	}

	// public 属性转成表单参数，null 的不传
	private static HashMap<String, String> toMap(Object params) {
		HashMap<String, String> map = new HashMap<>();
		if (params == null) {
			return map;
		}
		// getFields lists public fields only, inherited ones included. Statics are skipped and
		// null values dropped, while primitives always appear: unset doubles are sent as "0.0" and
		// ActivityList's page as "1".
		for (Field f : params.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			try {
				Object value = f.get(params);
				if (value != null) {
					map.put(f.getName(), String.valueOf(value));
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

}
