/*
 * Callback that receives the clicked RecyclerView holder and its position.
 */
package com.zentevex.october.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView 条目点击回调。
 */
public interface ItemClickListener {
	void onClick(RecyclerView.ViewHolder holder, int position);
}
