/*
 * Builds the recommended-activity header and its click routing. getHeaderView inflates the layout
 * into a static view and makes the "more" text open ActivityListActivity. setHeaderView, which
 * must follow, either hides the header or sets up a two-column grid over the activity list. A
 * click on a grid item sends the user to login or on to the item's target through
 * UiCommon.doTurnActivity, logging a TalkingData event first. Both methods read the view and
 * context kept in static fields, so the context from the latest getHeaderView call is the one used
 * for adapters and navigation.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.adapter.GridSpacingItemDecoration;
import com.zentevex.october.adapter.ItemClickListener;
import com.zentevex.october.adapter.RecycleViewAdapter;
import com.zentevex.october.bean.ActivityListBean1;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.UiCommon;

import java.util.List;

/**
 * 精品活动推荐
 */

public class HomeBoutiqueHeader {
    private static View view;
    private static Context mContext;
    private static RecyclerView recycleview;

    public static View getHeaderView(Context context, List<NewIndexBean.DataEntity.SpecialareaListEntity> speciaList, RecyclerView mRecyclerView) {
        mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.home_boutique_header, (ViewGroup) mRecyclerView.getParent(), false);
        TextView txt_more = view.findViewById(R.id.txt_more);
        txt_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the context saved by getHeaderView rather than the clicked view's context.
                Intent intent = new Intent(mContext, ActivityListActivity.class);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * isActivity is unboxed, so a null value throws; on each true call the grid is set up again on
     * the same stored view.
     */
    public static void setHeaderView(final Context context, final List<ActivityListBean1.DataBean> activityBean, Boolean isActivity) {
        if (isActivity) {
            view.setVisibility(View.VISIBLE);
            recycleview = view.findViewById(R.id.recycleview);
            // The grid is set GONE here and nothing in this class makes it visible again, so only
            // the rest of the header shows.
            recycleview.setVisibility(View.GONE);
            // Two spans; orientation 1 is StaggeredGridLayoutManager.VERTICAL.
            RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(2, 1);
            recycleview.setLayoutManager(layoutManager);
            // The adapter gets the stored mContext, not the context parameter, which is only used
            // for logIn below.
            RecycleViewAdapter adapter = new RecycleViewAdapter(mContext, activityBean);
            recycleview.setAdapter(adapter);
            recycleview.setItemAnimator(new DefaultItemAnimator());
            recycleview.addItemDecoration(new GridSpacingItemDecoration(2, 5, false));
            recycleview.setHasFixedSize(true);
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onClick(RecyclerView.ViewHolder holder, int position) {
                    // getUrl_islogin() must be non-null or this throws. With flag "1", a
                    // logged-out user is sent to loginCenter2.logIn and a logged-in one reaches
                    // the navigation branch below; any other flag goes to the else branch further
                    // down.
                    if (activityBean.get(position).getUrl_islogin().equals("1")) {
                        if (!App.me.loginCenter2.isLoggedin()) {
                            App.me.loginCenter2.logIn(context);
                        } else {
                            if (activityBean.get(position) != null) {
                                if (activityBean.get(position).getUrl_islogin().equals("1")) {
                                    if (!App.me.loginCenter2.isLoggedin()) {
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        mContext.startActivity(intent);
                                    } else {
                                        // The target is described by a CustomBean holding the
                                        // item's url and, when present, its url_param id.
                                        CustomBean customBean = new CustomBean();
                                        customBean.url = activityBean.get(position).getUrl();
                                        // A missing url_param makes getUrl_param().getId() throw;
                                        // the exception is printed and url_paramid keeps its
                                        // default, so navigation still happens.
                                        try {
                                            customBean.url_paramid = activityBean.get(position).getUrl_param().getId();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Records an analytics event named through
                                        // BurialPoint.eventName, with the item name as its label,
                                        // before leaving the screen.
                                        TCAgent.onEvent(mContext, BurialPoint.eventName("HomeSuperActivity"), activityBean.get(position).getName());
                                        UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                                    }
                                } else {
                                    // Same reset of the app-wide islogin as on the no-login path
                                    // further down.
                                    App.me.islogin = "0";
                                    CustomBean customBean = new CustomBean();
                                    customBean.url = activityBean.get(position).getUrl();
                                    try {
                                        customBean.url_paramid = activityBean.get(position).getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    TCAgent.onEvent(mContext, BurialPoint.eventName("HomeSuperActivity"), activityBean.get(position).getName());
                                    UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                                }
                            }
                        }
                    } else {
                        // Example: an item with url_islogin "0" skips the login check, so islogin
                        // is set to "0", the item's url is copied into a CustomBean and
                        // doTurnActivity is called whether or not the user is logged in.
                        if (activityBean.get(position) != null) {
                            if (activityBean.get(position).getUrl_islogin().equals("1")) {
                                if (!App.me.loginCenter2.isLoggedin()) {
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                } else {
                                    CustomBean customBean = new CustomBean();
                                    customBean.url = activityBean.get(position).getUrl();
                                    try {
                                        customBean.url_paramid = activityBean.get(position).getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    TCAgent.onEvent(mContext, BurialPoint.eventName("HomeSuperActivity"), activityBean.get(position).getName());
                                    UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                                }
                            } else {
                                // The app-wide islogin string is set to "0" before navigation on
                                // this no-login path.
                                App.me.islogin = "0";
                                CustomBean customBean = new CustomBean();
                                customBean.url = activityBean.get(position).getUrl();
                                try {
                                    customBean.url_paramid = activityBean.get(position).getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                TCAgent.onEvent(mContext, BurialPoint.eventName("HomeSuperActivity"), activityBean.get(position).getName());
                                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                            }
                        }
                    }
                }
            });
        } else {
            // When isActivity is false only the header is hidden; any grid from an earlier call
            // keeps its adapter.
            view.setVisibility(View.GONE);
        }
    }
}
