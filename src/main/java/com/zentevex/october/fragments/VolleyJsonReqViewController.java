/*
 * Builds a test view from fragment_joined_activities and, as soon as it is constructed, starts
 * three Volley image and JSON loads. A JSON GET fills textView with the "site" and "network"
 * values under "args", an ImageRequest puts a bitmap into imageView, and a NetworkImageView loads
 * the same image through an ImageLoader backed by SimpleImageCache. The two explicitly queued
 * requests share TAG so that onDetach can cancel them on App's shared queue.
 */
package com.zentevex.october.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.util.SimpleImageCache;
import com.zentevex.october.view.ViewController;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyJsonReqViewController extends ViewController {
	/**
	 * This string is set as the tag on both queued requests, and cancelAll in onDetach matches on
	 * it.
	 */
	private static String TAG = VolleyJsonReqFragment.class.getName();
	
	private RequestQueue mReqQueue;
	private TextView textView;
	private ImageView imageView;

	public VolleyJsonReqViewController(ViewGroup container) {
		super(container);
		// init relies on mContext and mParentView, which the super constructor provides.
		init();
	}
	
	private void init() {
		mReqQueue = App.me.mRequestQueue;
		
		// fragment_joined_activities tem contains textView for test
		View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_joined_activities, mParentView, false);
		// The view must be set before volleyJsonRequest runs, because its error listener and the
		// NetworkImageView lookup both go through getView().
		this.setView(v);
		
		textView = (TextView)v.findViewById(R.id.textView1);
		imageView = (ImageView)v.findViewById(R.id.imageView1);

		volleyJsonRequest();
	}
	
	@Override
	public void onDetach(View v) {
		App.me.mRequestQueue.cancelAll(TAG);
	}

	public void volleyJsonRequest() {
		String url = "http://httpbin.org/get?site=code&network=tutsplus";
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
				(JsonObjectRequest.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// The response must contain an "args" object with "site" and
							// "network". A missing key throws JSONException, which is printed, and
							// the text is then left unchanged.
							JSONObject jsonObject = response.getJSONObject("args");
							String title = jsonObject.getString("site");
							String network = jsonObject.getString("network");
							textView.setText("title:" + title + "\nnetwork:" + network);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						TextView textView = (TextView)getView().findViewById(R.id.textView1);
						textView.setText(error.getMessage());
					}
				}
		);

		// The JSON request has already taken the first URL in its constructor, so this new URL
		// reaches only the image request and the NetworkImageView.
		url = "http://www.iconpng.com/png/monuments/shah.png";

		// volley has a utility to build an image request easily as well
		ImageRequest imvReq = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				imageView.setImageBitmap(response);
			}
		},
			0,
			0,
			ImageView.ScaleType.CENTER_CROP, // width and height of 0 mean the image is not resized
			Bitmap.Config.ARGB_8888,
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure the image area turns red and textView shows the error message.
					imageView.setBackgroundColor(Color.parseColor("#ff0000"));
					textView.setText(error.getMessage());
				}
		});

		NetworkImageView networkImageView = (NetworkImageView)getView().findViewById(R.id.networkImageView1);
		networkImageView.setImageUrl(url, new ImageLoader(mReqQueue, SimpleImageCache.sharedImageCache()));


		// tag both requests so onDetach can cancel them
		jsonObjectRequest.setTag(TAG);
		imvReq.setTag(TAG);
		// Both requests are queued only after their tags are set, so they can be cancelled.
		App.me.mRequestQueue.add(jsonObjectRequest);
		App.me.mRequestQueue.add(imvReq);
	}
}
