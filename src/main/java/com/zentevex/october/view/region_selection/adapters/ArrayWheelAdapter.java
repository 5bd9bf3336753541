/*
 * Adapts a fixed list of strings into one-line, centred TextViews for WheelView and builds a new
 * view on every request. No observers are kept, so WheelView never hears of changes to the list.
 */
package com.zentevex.october.view.region_selection.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 文字滚轮的适配器：每项是一行居中的文字，列表建好后不再变化。
 */
public class ArrayWheelAdapter implements WheelViewAdapter {

	private final Context context;
	private final List<String> items;
	private final int textColor;
	private final int textSize;
	private final int padding;

	/**
	 * @param textSize 文字大小（sp）
	 * @param padding  每项上下的留白（dp）
	 */
	public ArrayWheelAdapter(Context context, List<String> items, int textColor, int textSize, int padding) {
		this.context = context;
		// Indexes are not checked here; WheelView asks only for indexes inside the list and uses
		// getEmptyItem otherwise.
		this.items = items;
		this.textColor = textColor;
		this.textSize = textSize;
		this.padding = padding;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return makeText("");
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// convertView is ignored; each call creates a fresh view.
		return makeText(items.get(index));
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// 内容建好后不再变化，没有要通知的
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	private TextView makeText(String text) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(textColor);
		// The int overload treats the value as sp.
		textView.setTextSize(textSize);
		// 不用setSingleLine：单行横向滚动的文字在未挂到窗口的view上画不到居中位置
		textView.setMaxLines(1);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setGravity(Gravity.CENTER);
		// Converts dp to px, e.g. 5dp at density 3 gives 15px above and below.
		int p = (int) (padding * context.getResources().getDisplayMetrics().density);
		textView.setPadding(0, p, 0, p);
		return textView;
	}
}
