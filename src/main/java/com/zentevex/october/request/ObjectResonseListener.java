/*
 * Volley listener for JSON object replies: it logs the raw reply, parses it into T with Gson and
 * the constructor's Type, and hands the result on. Both success and failure end with
 * onRequestFinished, and both callbacks are final.
 */
package com.zentevex.october.request;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class ObjectResonseListener<T> implements Response.Listener<JSONObject>, Response.ErrorListener {

	private Type type;

	public ObjectResonseListener(Type type) {
		super();
		this.type = type;
	}

	@Override
	public final void onResponse(JSONObject object) {
		// Logs at info level under the tag okVolley. The "" + concatenation prints null instead of
		// throwing when object is null.
		Log.i("okVolley", "" + object);
		Gson g = new Gson();
		// A null reply is parsed from {} instead, giving a T with default field values.
		T res = g.fromJson(object == null ? "{}" : object.toString(), type);
		onReceiveResponseModel(res);
		onRequestFinished();
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		onRequestFailed(error);
		onRequestFinished();
	}

	public abstract void onReceiveResponseModel(T responseModel);

	public abstract void onRequestFailed(VolleyError error);

	public void onRequestFinished() {

	}

}
