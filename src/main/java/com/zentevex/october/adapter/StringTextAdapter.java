/*
 * Lists the names of Country.Data entries in string_text_item. The top divider appears only on the
 * first row and the bottom divider is hidden on the last, so dividers separate rows without
 * doubling at the ends.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.area.Country;

/**
 * 国家（地区）名称列表，点击时由 getItem 取回 Country.Data
 */
public class StringTextAdapter extends ListAdapter<Country.Data> {

	public StringTextAdapter(Activity context) {
		super(context);
	}

	/**
	 * Narrows the return type to Country.Data, so click handlers get the element without a cast.
	 */
	@Override
	public Country.Data getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.string_text_item, parent, false);
		}
		// 首行显示顶部分隔，末行不显示底部分隔
		convertView.findViewById(R.id.llHeader).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		// With 3 items, position 2 equals getCount() - 1 and hides llBottom. With a single item,
		// row 0 shows the header and hides the bottom.
		convertView.findViewById(R.id.llBottom).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
		((TextView) convertView.findViewById(R.id.tvText)).setText(getItem(position).name);
		return convertView;
	}
}
