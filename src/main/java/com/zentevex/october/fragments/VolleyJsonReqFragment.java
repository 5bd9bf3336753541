/*
 * Fetches a fixed JSON document with Volley when the view is created and writes the site and
 * network fields from its args object into a TextView. It then passes the request URL to the host,
 * if the host implements OnFragmentInteractionListener. The request is tagged so that
 * onDestroyView can cancel it through the same shared queue. The listener is held only between
 * onAttach and onDetach.
 */
package com.zentevex.october.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zentevex.october.App;
import com.zentevex.october.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley 测试页的 Fragment 版本：取一段 JSON 显示出来，取到后把请求地址告诉所在的界面
 */
public class VolleyJsonReqFragment extends Fragment {

	/**
	 * Every request from this fragment carries this tag, so one cancelAll call removes all of its
	 * pending requests.
	 */
	private static String TAG = VolleyJsonReqFragment.class.getName();
	private static final String URL = "http://httpbin.org/get?site=code&network=tutsplus";

	private OnFragmentInteractionListener mListener;
	private TextView textView;

	/**
	 * 所在 Activity 实现此接口以接收本页的交互
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that doesn't implement the interface is allowed; mListener then stays null and
		// the callback is skipped.
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_joined_activities, container, false);
		textView = (TextView) v.findViewById(R.id.textView1);
		JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.GET, URL, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// A missing args object or key throws JSONException, which is only
							// printed; the text stays as it was, but the host is still notified
							// below.
							JSONObject args = response.getJSONObject("args");
							textView.setText("title:" + args.getString("site") + "\nnetwork:" + args.getString("network"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (mListener != null) {
							mListener.onFragmentInteraction(Uri.parse(URL));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the error's string form is shown, and the host is not
						// notified.
						textView.setText(String.valueOf(error));
					}
				});
		request.setTag(TAG);
		App.me.mRequestQueue.add(request);
		return v;
	}

	@Override
	public void onDestroyView() {
		// Cancelling before the view is torn down stops a late response from writing into the
		// TextView of a destroyed view.
		App.me.mRequestQueue.cancelAll(TAG);
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the reference means any later response skips the callback, because onResponse
		// checks for null.
		mListener = null;
	}
}
