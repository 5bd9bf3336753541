/*
 * Shows the search name of each History entry in the string_text_item layout. It relies on
 * ListAdapter for mList, mContext and the item count.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.History;

/**
 * 搜索历史列表
 */
public class SearchHistoryAdapter extends ListAdapter<History> {

	public SearchHistoryAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.string_text_item, parent, false);
		}
		// The header is always hidden and the bottom always shown, unlike StringTextAdapter, which
		// varies them by position. Both are set on every call because the view may be reused.
		convertView.findViewById(R.id.llHeader).setVisibility(View.GONE);
		convertView.findViewById(R.id.llBottom).setVisibility(View.VISIBLE);
		((TextView) convertView.findViewById(R.id.tvText)).setText(mList.get(position).getSearchname());
		return convertView;
	}
}
