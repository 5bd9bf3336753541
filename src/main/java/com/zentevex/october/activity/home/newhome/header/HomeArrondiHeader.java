/*
 * Builds a home-list header that shows special-area entries in a horizontal row with a "more"
 * link. getHeaderView inflates the layout, wires the link, creates an empty adapter and stores the
 * view and adapter in static fields, leaving the header hidden. setHeaderView later fills the
 * header through those same fields, so it must run after getHeaderView. Each new getHeaderView
 * call replaces the stored views.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.newhome.adapter.HomeArrondiAdapter;
import com.zentevex.october.activity.home.newhome.adapter.SpaceItemDecoration;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.fragment.HomeViewController;
import com.zentevex.october.fragment.HomeViewController2;

import java.util.List;

/**
 * 周边专区
 */

public class HomeArrondiHeader {
    private static HomeArrondiAdapter mHomeAdapter;
    private static RecyclerView mrecyclerView;
    private static LinearLayout more_toarea;
    static View view;

    public static View getHeaderView(Context context, List<NewIndexBean.DataEntity.SpecialareaListEntity> speciaList, RecyclerView mRecyclerView) {
        // Passing the parent lets the inflater build matching layout params, while false leaves
        // attaching the view to the caller.
        view = LayoutInflater.from(context).inflate(R.layout.home_arrondi_header, (ViewGroup) mRecyclerView.getParent(), false);
        more_toarea = view.findViewById(R.id.more_toarea);
        more_toarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each controller's handler is checked on its own, so if both exist both get
                // message 1.
                if (HomeViewController.toareaHandler != null) {
                    HomeViewController.toareaHandler.sendEmptyMessage(1);
                }
                if (HomeViewController2.toareaHandler != null) {
                    HomeViewController2.toareaHandler.sendEmptyMessage(1);
                }
            }
        });
        // The adapter starts with no data; setHeaderView supplies the list later.
        mHomeAdapter = new HomeArrondiAdapter(R.layout.item_arrondi, null);
        mrecyclerView = view.findViewById(R.id.recycler_view);
        mrecyclerView.addItemDecoration(new SpaceItemDecoration(2, App.me.getScreen().dp2px(-15), false));
        mrecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Stays hidden until setHeaderView receives a non-empty list.
        view.setVisibility(View.GONE);
        return view;
    }

    public static void setHeaderView(Context context, List<NewIndexBean.DataEntity.SpecialareaListEntity> speciaList) {
        // A null list throws here; an empty one hides the header and leaves the adapter unchanged.
        if (speciaList.size() > 0) {
            view.setVisibility(View.VISIBLE);
            mHomeAdapter.setNewData(speciaList);
            mrecyclerView.setAdapter(mHomeAdapter);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
