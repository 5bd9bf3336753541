/*
 * Success-only Volley listener for JSON objects: converts the reply to T with Gson and the stored
 * Type, then passes it to onReceiveResponseModel. Unlike ObjectResonseListener, it has no error or
 * finish callback.
 */
package com.zentevex.october.request;

import com.android.volley.Response;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class ObjectSuccessListener<T> implements Response.Listener<JSONObject> {

	private Type type;

	public ObjectSuccessListener(Type type) {
		super();
		this.type = type;
	}

	@Override
	public void onResponse(JSONObject object) {
		Gson g = new Gson();
		T res = g.fromJson(object.toString(), type);
		onReceiveResponseModel(res);
	}

	public abstract void onReceiveResponseModel(T responseModel);

}
