/*
 * Sends a Volley POST whose body Volley builds from getParams as a URL-encoded form; a null or
 * empty map sends no body. On a Volley network thread the response bytes become a JSONObject,
 * which deliverResponse hands to the listener. If the body is not a JSON object, or its charset is
 * unknown, the result is a ParseError, and that goes to the error listener instead.
 */
package com.zentevex.october.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley 表单 POST 请求：params 以 application/x-www-form-urlencoded 发送，返回体按 JSON 对象解析。
 */
public class JsonObjectPostRequest extends Request<JSONObject> {
	private final Map<String, String> mParams;
	private final Response.Listener<JSONObject> mListener;

	public JsonObjectPostRequest(String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mParams = params;
		mListener = listener;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header and falls back to UTF-8 when none is
			// named. The cache entry built from the headers lets Volley reuse or revalidate the
			// response.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}
}
