/*
 * Base for BaseAdapter lists backed by mList. Subclasses implement getView and read mList and
 * mContext, while setList, addList and clearList change the data and each calls
 * notifyDataSetChanged.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据放在 mList，子类只需实现 getView。
 */
public abstract class ListAdapter<T> extends BaseAdapter {
	protected Activity mContext;
	protected List<T> mList = new ArrayList<>();

	public ListAdapter(Activity context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getList() {
		// Returns the live list, not a copy; changes made through it show only after the adapter
		// is notified.
		return mList;
	}

	/**
	 * 替换全部数据并刷新。
	 */
	public void setList(List<T> list) {
		// Keeps the caller's list object itself, so later changes by the caller reach this
		// adapter; null becomes a new empty list.
		mList = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	/**
	 * 追加一页数据并刷新。
	 */
	public void addList(List<T> list) {
		if (mList == null) {
			mList = new ArrayList<>();
		}
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * 清空数据并刷新。
	 */
	public void clearList() {
		if (mList != null) {
			mList.clear();
		}
		notifyDataSetChanged();
	}
}
