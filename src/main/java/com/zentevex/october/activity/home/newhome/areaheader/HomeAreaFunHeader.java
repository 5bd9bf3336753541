/*
 * Builds the function header of the home special area, a two-column grid of entries backed by
 * HomeAreaFunAdapter. getHeaderView inflates the layout and prepares the grid, the adapter and a
 * 4dp rounded-corner image transform, keeping them in static fields. setHeaderView then fills the
 * adapter or hides the header, so the two calls must come in that order. nextPager holds a click
 * flow for choice entries: a version check, an optional login, then opening the entry through
 * UiCommon with an analytics event.
 */
package com.zentevex.october.activity.home.newhome.areaheader;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.RequestOptions;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.newhome.adapter.HomeAreaFunAdapter;
import com.zentevex.october.activity.home.newhome.adapter.SpaceItemDecoration;
import com.zentevex.october.bean.HomeSpecialBeam;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GlideRoundTransform;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;

import java.util.List;

public class HomeAreaFunHeader {
    /**
     * Set by getHeaderView; nextPager uses it for login and navigation, so it must be assigned
     * first.
     */
    static Context mContext;
    /**
     * Rounds all four image corners by 4dp; built in getHeaderView.
     */
    private static GlideRoundTransform transformation;
    private static String Serversion = "";
    private static String Andversion = "";
    private static HomeAreaFunAdapter mHomeAdapter;
    private static RecyclerView mrecyclerView;
    static View view;

    public static View getHeaderView(final Context context, final int type, RecyclerView mRecyclerView) {
        // attachToRoot false takes layout params from the RecyclerView's parent without adding the
        // header to it; the caller attaches the returned view.
        view = LayoutInflater.from(context).inflate(R.layout.home_area_fun_header, (ViewGroup) mRecyclerView.getParent(), false);
        mContext = context;
        transformation = new GlideRoundTransform(
                App.me, SystemUtils.dip2px(4),
                GlideRoundTransform.CornerType.ALL);
        // The adapter starts with no data; setHeaderView supplies the list.
        mHomeAdapter = new HomeAreaFunAdapter(R.layout.item_areafun, null);
        mrecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // 13dp spacing for a 2-span grid, matching the two columns of the GridLayoutManager below.
        mrecyclerView.addItemDecoration(new SpaceItemDecoration(2, App.me.getScreen().dp2px(13),false));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setReverseLayout(false);
        mrecyclerView.setLayoutManager(gridLayoutManager);
        return view;

    }

    public static void setHeaderView(final Context cotext, final List<HomeSpecialBeam.DataEntity.FunListEntity> list) {
        // A null list throws here; an empty one hides the header.
        if (list.size() > 0) {
            view.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions().placeholder(R.drawable.asv).transform(transformation).error(R.drawable.default_error);
            // The list is handed to the adapter before the adapter is attached to the grid.
            mHomeAdapter.setNewData(list);
            mrecyclerView.setAdapter(mHomeAdapter);
        } else {
            view.setVisibility(View.GONE);
        }

    }

    private static void nextPager(int i, List<NewIndexBean.DataEntity.ChoiceListEntity> mlist) {
        try {
            // An empty or missing androidversion, or any exception while reading it, leaves
            // Serversion as "".
            if (TextUtils.isEmpty(mlist.get(i).getAndroidversion()))
                Serversion = "";
            else
                Serversion = mlist.get(i).getAndroidversion();
        } catch (Exception e) {
            Serversion = "";
        }
        // A positive comparison with currentVersion means the entry needs a newer app, so only a
        // toast is shown.
        Andversion = App.me.currentVersion;
        // Versions compare part by part as numbers.
        if (UiCommon.INSTANCE.compareVersion(Serversion, Andversion) > 0) {
            DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
        } else {
            CustomBean customBean = new CustomBean();
            // An entry with an empty url_islogin matches no branch, so nothing happens.
            if (!TextUtils.isEmpty(mlist.get(i).getUrl_islogin())) {
                // "1" marks a login-only entry: a logged-out user is sent to log in and the call
                // ends without opening anything.
                if (mlist.get(i).getUrl_islogin().equals("1")) {
                    if (!App.me.loginCenter2.isLoggedin()) {
                        App.me.loginCenter2.logIn(mContext);
                    } else {
                        // With share data the bean carries the share title, description, thumbnail
                        // and link; without it only url and the entry title are set.
                        if (mlist.get(i) != null && mlist.get(i).getApp_share() != null) {
                            customBean.url = mlist.get(i).getUrl();
                            customBean.describe = mlist.get(i).getApp_share().getDescribe();
                            customBean.title = mlist.get(i).getApp_share().getTitle();
                            customBean.icon = mlist.get(i).getApp_share().getThumb();
                            customBean.linkurl = mlist.get(i).getApp_share().getLinkurl();
                            try {
                                // url_param may be absent; the exception is printed and
                                // url_paramid keeps its default.
                                customBean.url_paramid = mlist.get(i).getUrl_param().getId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            customBean.url = mlist.get(i).getUrl();
                            customBean.title = mlist.get(i).getTitle();
                            try {
                                customBean.url_paramid = mlist.get(i).getUrl_param().getId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Reports an analytics event named HomeNavigation with the entry title,
                        // then opens the target described by customBean.
                        TCAgent.onEvent(mContext, BurialPoint.eventName("HomeNavigation"), mlist.get(i).getTitle());
                        UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                    }
                } else {
                    // Any other non-empty url_islogin value opens the entry with no login check,
                    // building the bean the same way.
                    if (mlist.get(i) != null && mlist.get(i).getApp_share() != null) {
                        customBean.url = mlist.get(i).getUrl();
                        customBean.describe = mlist.get(i).getApp_share().getDescribe();
                        customBean.title = mlist.get(i).getApp_share().getTitle();
                        customBean.icon = mlist.get(i).getApp_share().getThumb();
                        customBean.linkurl = mlist.get(i).getApp_share().getLinkurl();
                        try {
                            customBean.url_paramid = mlist.get(i).getUrl_param().getId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        customBean.url = mlist.get(i).getUrl();
                        customBean.title = mlist.get(i).getTitle();
                        try {
                            customBean.url_paramid = mlist.get(i).getUrl_param().getId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    TCAgent.onEvent(mContext, BurialPoint.eventName("HomeNavigation"), mlist.get(i).getTitle());
                    UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                }
            }
        }
    }
}
