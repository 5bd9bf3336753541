/*
 * Grid adapter that shows each Area.City as a single TextView holding its name. setDataList
 * replaces the whole list, and getView inflates R.layout.tv only when it receives no view to
 * reuse.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.area.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择页的城市格子（最近访问、热门城市、全部城市）
 */
public class MyCityGridAdapter extends BaseAdapter {

	private Activity mContext;
	private List<Area.City> dataList = new ArrayList<>();

	public MyCityGridAdapter(Activity context) {
		mContext = context;
	}

	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of throwing. The list is
	 * kept by reference and nothing here calls notifyDataSetChanged, so callers must refresh the
	 * grid themselves.
	 */
	public void setDataList(List<Area.City> list) {
		dataList = list == null ? new ArrayList<Area.City>() : list;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Area.City getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of this layout is cast straight to TextView, so R.layout.tv must keep a
			// TextView as its root.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tv, parent, false);
		}
		((TextView) convertView).setText(getItem(position).getName());
		return convertView;
	}
}
