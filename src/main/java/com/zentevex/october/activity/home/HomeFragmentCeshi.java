/*
 * Builds a test home list: a pull-to-refresh RecyclerView backed by a BaseQuickAdapter, seeded
 * with five placeholder items, two header views and a simulated paged load-more. initView must
 * find the swipe layout and the recycler view before it calls initData, which wires up scrolling,
 * the adapter, refresh and load-more. The refresh listener and the delayed load-more callback both
 * go through setData. setData uses mNextRequestPage as the shared page counter, decides whether
 * more pages remain, and then stops the refresh spinner.
 */
package com.zentevex.october.activity.home;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.newhome.HeaderView1;
import com.zentevex.october.activity.home.newhome.HomeAdapter;
import com.zentevex.october.activity.home.newhome.HomeItem;
import com.zentevex.october.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentCeshi extends BaseFragment {
    private List<String> list = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private HomeAdapter mHomeAdapter;
    private List<HomeItem> mData;
    View headerView;
    private int mNextRequestPage = 1;
    /**
     * Counts pages, not items. Load-more ends once mNextRequestPage passes it: starting from 1,
     * six load-mores bring the counter to 7.
     */
    private  static final  int PAGE_SIZE = 6;
    View banView;
    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_homeceshi, null);
        mSwipeRefreshLayout =  view.findViewById(R.id.swipe);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        //线性布局
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // initData dereferences mSwipeRefreshLayout and mRecyclerView, so both must be assigned
        // above before this call.
        initData();
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        //线性布局
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Stays 0 for an empty list, which keeps refresh enabled. Otherwise a negative top
                // on the first laid-out child means the content is scrolled past the top.
                // Swipe-refresh is then switched off, so dragging down scrolls the list instead of
                // refreshing it.
                int firstChildTop = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    firstChildTop = recyclerView.getChildAt(0).getTop();
                }
                mSwipeRefreshLayout.setEnabled(firstChildTop >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        mData = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            HomeItem homeItem = new HomeItem();
            homeItem.setText("item" + i);
            mData.add(homeItem);
        }
        // initAdapter must run before the load-more listener and headers below, because all of
        // them dereference mHomeAdapter. The empty load-more listener it sets is replaced by the
        // one set next.
        initAdapter();
        initRefreshLayout();
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
                // Simulates a network delay: three seconds later, five new items are appended
                // through setData as a non-refresh page.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<HomeItem> newData = new ArrayList<>();
                        for (int i = 0; i < 5; i++) {
                            HomeItem homeItem = new HomeItem();
                            homeItem.setText("添加更多" + i);
                            newData.add(homeItem);
                        }
                        setData(false, newData);
                    }
                }, 3000);
            }

        }, mRecyclerView);
        headerView = HeaderView1.getHeaderView(getContext(), 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click inserts a fresh header at position 0. That header's own
                        // listener removes exactly that view when tapped, so headers can be added
                        // repeatedly and removed one by one.
                        mHomeAdapter.addHeaderView(getHeaderView(1,getRemoveHeaderListener()),0);
                    }
                },mRecyclerView);
        mHomeAdapter.addHeaderView(this.headerView);

        banView = HeaderView1.getHeaderView1(getContext(), mData,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                },mRecyclerView);
        // Headers appear in insertion order: headerView first, then banView, which is built from
        // the initial five items in mData.
        mHomeAdapter.addHeaderView(banView);
    }
    private void loadMore() {

    }
    /**
     * Applies one page of results. A refresh replaces the adapter data and resets the counter to
     * 1. Otherwise the counter advances even when data is null or empty, and in that case nothing
     * is appended.
     */
    private void setData(boolean isRefresh, List data) {
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            mNextRequestPage = 1;
            mHomeAdapter.setNewData(data);
        } else {
            mNextRequestPage++;
            if (size > 0) {
                mHomeAdapter.addData(data);
            }
        }
        // After a refresh the counter is 1, so loadMoreComplete runs. After six load-mores it is
        // 7, which exceeds 6, so loadMoreEnd and the toast fire. Because a refresh always leaves
        // the counter at 1, this branch is reached only with isRefresh false.
        if (PAGE_SIZE < mNextRequestPage) {
            mHomeAdapter.loadMoreEnd(isRefresh);//true is gone,false is visible
            Toast.makeText(getContext(), "no more data", Toast.LENGTH_SHORT).show();
        } else {
            mHomeAdapter.loadMoreComplete();
        }

        // Runs on both paths, so the spinner stops whether the update came from a pull or from
        // load-more.
        refresh();
    }
    private void initAdapter() {
        mHomeAdapter = new HomeAdapter(R.layout.item, mData);
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        });
        mHomeAdapter.openLoadAnimation(4);
        mRecyclerView.setAdapter(mHomeAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Toast.makeText(getContext(),Integer.toString(position), Toast.LENGTH_LONG).show();
            }
        });
    }
    private void initRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                List<HomeItem> newData = new ArrayList<>();
                for (int i = 0; i < 5; i++) {
                    HomeItem homeItem = new HomeItem();
                    homeItem.setText("刷新" + i);
                    newData.add(homeItem);
                }
                setData(true, newData);
            }
        });
    }
    private void refresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }
    /**
     * Inflates the list-item layout using the recycler view's parent for layout params without
     * attaching it, so the adapter can own the view as a header.
     */
    private View getHeaderView(int type, View.OnClickListener listener) {
        View view = getLayoutInflater().inflate(R.layout.item, (ViewGroup) mRecyclerView.getParent(), false);
        ((TextView) view.findViewById(R.id.text_view)).setText("ceshi");
        view.setOnClickListener(listener);
        return view;
    }
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        ((TextView) headerView.findViewById(R.id.text_view)).setText("ceshi");
    }
    private View.OnClickListener getRemoveHeaderListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHomeAdapter.removeHeaderView(v);
            }
        };
    }
}
