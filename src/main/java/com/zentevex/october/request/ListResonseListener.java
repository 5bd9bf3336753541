/*
 * Volley listener for JSON array replies. On success it parses the array into TL with Gson and the
 * constructor's Type; on failure it forwards the error. Both paths then end in onRequestFinished.
 */
package com.zentevex.october.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONArray;

public abstract class ListResonseListener<TL> implements Response.Listener<JSONArray>, Response.ErrorListener {

	private Type type;

	public ListResonseListener(Type type) {
		super();
		this.type = type;
	}

	/**
	 * Final, so a subclass cannot bypass the order of parse, deliver, then finish.
	 */
	@Override
	public final void onResponse(JSONArray object) {
		Gson g = new Gson();
		TL res = g.fromJson(object == null ? "{}" : object.toString(), type);
		onReceiveResponseModel(res);
		onRequestFinished();
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		onRequestFailed(error);
		onRequestFinished();
	}

	public abstract void onReceiveResponseModel(TL responseModel);

	public abstract void onRequestFailed(VolleyError error);

	/**
	 * Empty by default. Override it to run work after either outcome.
	 */
	public void onRequestFinished() {

	}

}
