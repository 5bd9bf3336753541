/*
 * Builds a header with a horizontal list of view-point items that stays hidden until setHeaderView
 * gets a non-empty list. getHeaderView must run first because it creates the views and the adapter
 * in static fields that setHeaderView fills.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentevex.october.R;
import com.zentevex.october.activity.home.newhome.adapter.HomeViewPointAdapter;
import com.zentevex.october.bean.NewIndexBean;

import java.util.List;

public class HomeStarHeader {

    static View view;
    private static HomeViewPointAdapter mHomeAdapter;
    private static RecyclerView mrecyclerView;

    public static View getHeaderView(Context context, List<NewIndexBean.DataEntity.ViewPointListEntity> viewPointList, RecyclerView mRecyclerView) {
        view = LayoutInflater.from(context).inflate(R.layout.home_star_header, (ViewGroup) mRecyclerView.getParent(), false);
        // Starts with no data; the adapter is attached to the list only in setHeaderView.
        mHomeAdapter = new HomeViewPointAdapter(R.layout.item_view_point, null);
        mrecyclerView = view.findViewById(R.id.recycler_view);
        mrecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        view.setVisibility(View.GONE);
        return view;
    }

    /**
     * An empty list hides the header and leaves the earlier adapter data in place.
     */
    public static void setHeaderView(Context context, List<NewIndexBean.DataEntity.ViewPointListEntity> viewPointList) {
        if (viewPointList.size() > 0) {
            view.setVisibility(View.VISIBLE);
            mHomeAdapter.setNewData(viewPointList);
            mrecyclerView.setAdapter(mHomeAdapter);
        } else {
            view.setVisibility(View.GONE);
        }
    }


}
