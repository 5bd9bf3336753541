/*
 * Expandable-list adapter that shows each province of an area response as a group and its cities
 * as children. It builds a fresh padded TextView for every row. Group and child ids are plain
 * positions, and ids are reported as unstable.
 */
package com.zentevex.october.pages.areafilter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.area.Area;

import java.util.List;

public class CityListAdapter extends BaseExpandableListAdapter {
	Context mContext;
	Area.ResponseModel dataList;

	public CityListAdapter(Context context, Area.ResponseModel data) {
		mContext = context;
		dataList = data;
	}

	@Override
	public int getGroupCount() {
		// A null model or a null province list yields zero groups, so the list shows nothing.
		return dataList !=null && dataList.area != null ? dataList.area.size()
				: 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<Area.City> cl = dataList.area.get(groupPosition).city;
		// A province without a city list counts as having no children.
		return cl == null ? 0 : cl.size();
	}

	@Override
	public Area.City getChild(int groupPosition, int childPosition) {
		return dataList.area.get(groupPosition).city.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call creates a new view. The grey set here replaces the
		// colour state list applied in getGenericView.
		String cityName = dataList.area.get(groupPosition).city.get(childPosition).name;
		TextView v = getGenericView(cityName);
		v.setTextColor(mContext.getResources().getColor(
				android.R.color.darker_gray));
		return v;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dataList.area.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
		String provinceName = dataList.area.get(groupPosition).name;
		TextView v = getGenericView(provinceName);
		// As with children, this colour overrides the state list set by getGenericView.
		v.setTextColor(mContext.getResources().getColor(R.color.light_black));
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Builds a full-width row 36dp tall with 36dp of left padding. At density 2.0 both come to 72
	 * pixels, truncated by the int cast.
	 */
	public TextView getGenericView(String string) {
		float density = mContext.getResources().getDisplayMetrics().density;
		int h = (int) (36 * density);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, h);
		TextView text = new TextView(mContext);
		text.setTextColor(mContext.getResources().getColorStateList(
				R.color.text_color_green_gray));
		text.setLayoutParams(layoutParams);
		text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		text.setPadding((int) (36 * density), 0, 0, 0);
		text.setText(string);

		return text;
	}
}
