/*
 * Success-only Volley listener: parses the JSON array into TT with Gson and the given Type, then
 * calls onReceiveResponseModel. Errors need a separate listener.
 */
package com.zentevex.october.request;

import com.android.volley.Response;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONArray;

public abstract class ListSuccessListener<TT> implements Response.Listener<JSONArray> {
	private Type type;

	public ListSuccessListener(Type type) {
		super();
		this.type = type;
	}

	@Override
	public void onResponse(JSONArray object) {
		Gson g = new Gson();
		TT res = g.fromJson(object.toString(), type);
		onReceiveResponseModel(res);
	}

	public abstract void onReceiveResponseModel(TT responseModel);

}
