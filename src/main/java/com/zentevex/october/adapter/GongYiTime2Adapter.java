/*
 * Renders each NameCardBean.NavBean as a grid cell with its value in tvValue and its title in
 * tvTitle, reusing convertView when one is given.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.bean.NameCardBean;

/**
 * 志愿者名片上的公益时数格子：数值在上、名称在下（如信用时数、荣誉时数、公益益币）
 */
public class GongYiTime2Adapter extends ListAdapter<NameCardBean.NavBean> {

	public GongYiTime2Adapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent without attaching, so the cell keeps its XML layout params
			// while the grid adds the view itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.screens_nav_grid_item, parent, false);
		}
		NameCardBean.NavBean item = mList.get(position);
		((TextView) convertView.findViewById(R.id.tvValue)).setText(item.getValue());
		((TextView) convertView.findViewById(R.id.tvTitle)).setText(item.getTitle());
		return convertView;
	}
}
