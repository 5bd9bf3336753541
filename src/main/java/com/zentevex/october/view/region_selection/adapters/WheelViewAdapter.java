/*
 * Contract a wheel view relies on: item views by index, a placeholder view for empty slots, the
 * item count, and registration of observers for data set changes.
 */
package com.zentevex.october.view.region_selection.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * wheelView 的适配器接口
 */
public interface WheelViewAdapter {

    /**
     * 获取为空的item
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 显示一个wheelView 视图
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取列表数量
     */
    int getItemsCount();

    /**
     * Pair each registration with unregisterDataSetObserver so an observer is not kept after its
     * view is gone.
     */
    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
