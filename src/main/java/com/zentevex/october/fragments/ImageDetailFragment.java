/*
 * Shows one image from a URL as a full-screen, zoomable PhotoView. newInstance stores the URL in
 * the fragment arguments, and onCreateView reads it back and loads it with Glide. Any tap on the
 * image finishes the host activity.
 */
package com.zentevex.october.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentevex.october.R;

/**
 * 大图浏览的一页：可缩放的图片，点击关闭浏览页
 */
public class ImageDetailFragment extends Fragment {

	private static final String KEY_URL = "url";

	/**
	 * The URL is kept in the arguments Bundle rather than in a field, so the framework still has
	 * it when it recreates the fragment.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString(KEY_URL, imageUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PhotoView photoView = new PhotoView(getActivity());
		photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// enable() turns on the gesture zooming that the class comment promises.
		photoView.enable();
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		Glide.with(this)
				.load(getArguments().getString(KEY_URL))
				.apply(new RequestOptions().placeholder(R.drawable.asv).error(R.drawable.default_error))
				.into(photoView);
		return photoView;
	}
}
