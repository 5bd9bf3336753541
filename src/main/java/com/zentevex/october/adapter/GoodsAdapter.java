/*
 * Keeps its own list of GoodsList.Item, grown by addDataList and emptied by clear, and renders
 * each item into activity_mall_item. Images load through NetworkImageView with SimpleImageLoader.
 * When setGridView was called and the grid has a column width, the image is forced to a square of
 * that width. Missing names and points show as empty, and a negative amount shows as 0.
 */
package com.zentevex.october.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.R;
import com.zentevex.october.request.mall.GoodsList;
import com.zentevex.october.util.SimpleImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城的商品格子：图片、名称、积分和剩余数量；图片按所在 GridView 的列宽取正方形
 */
public class GoodsAdapter extends BaseAdapter {

	private List<GoodsList.Item> dataList = new ArrayList<>();
	/**
	 * Optional; while it is null, images keep their XML size.
	 */
	private GridView gridView;

	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

	public void clear() {
		dataList.clear();
		notifyDataSetChanged();
	}

	public void addDataList(List<GoodsList.Item> data) {
		// A null page adds nothing, but the adapter still refreshes.
		if (data != null) {
			dataList.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public GoodsList.Item getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_mall_item, parent, false);
		}
		GoodsList.Item item = getItem(position);
		NetworkImageView ivIcon = (NetworkImageView) convertView.findViewById(R.id.ivIcon);
		// The column width can be 0 before the grid is measured, and then the image keeps its XML
		// size.
		if (gridView != null && gridView.getColumnWidth() > 0) {
			ivIcon.setLayoutParams(new android.widget.LinearLayout.LayoutParams(gridView.getColumnWidth(), gridView.getColumnWidth()));
		}
		// With a thumbnail, the placeholder serves as both the default and the error image while
		// it loads.
		if (!TextUtils.isEmpty(item.small_thumb)) {
			ivIcon.setImageUrl(item.small_thumb, SimpleImageLoader.getImageLoader());
			ivIcon.setDefaultImageResId(R.mipmap.placehold_bg);
			ivIcon.setErrorImageResId(R.mipmap.placehold_bg);
		} else {
			// The default is set first so that passing a null URL makes the recycled view drop its
			// previous request and image; the placeholder is then set directly.
			ivIcon.setDefaultImageResId(R.mipmap.placehold_bg);
			ivIcon.setImageUrl(null, SimpleImageLoader.getImageLoader());
			ivIcon.setImageResource(R.mipmap.placehold_bg);
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(item.name == null ? "" : item.name);
		((TextView) convertView.findViewById(R.id.tvMoney)).setText(item.points == null ? "" : item.points);
		((TextView) convertView.findViewById(R.id.tvCount)).setText("剩" + Math.max(item.amount, 0) + "件");
		return convertView;
	}
}
