/*
 * Lifecycle order: onCreate sets mContext, onCreateView calls initView, and onActivityCreated
 * calls initData. Subclasses can therefore use mContext in initView and the built views in
 * initData.
 */
package com.zentevex.october.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 各页 Fragment 的基类：onCreateView 交给子类的 initView 建界面，界面建好、所在 Activity 创建完成后调用 initData。
 * mContext 为所在的 Activity。
 */
public abstract class BaseFragment extends Fragment {
	protected Context mContext;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() is read in onCreate, after the fragment is attached, so mContext is the
		// host activity. Nothing here clears it afterwards.
		mContext = getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflater, container and saved state are not passed on, so initView must build its
		// view without them.
		return initView();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	public abstract View initView();

	/**
	 * Empty by default, so overriding is optional. It runs after onCreateView, so views from
	 * initView already exist.
	 */
	public void initData() {
	}
}
