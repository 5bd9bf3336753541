/*
 * Builds the home page's function-navigation header and handles taps on its entries. A static step
 * creates the header view holding a four-column grid, and a singleton instance later binds a list
 * of nav entries to that grid. The two steps share static fields, so getHeaderView must run before
 * setHeaderView, which reads the view and mRv it stored. A tap first checks the entry's required
 * Android version against the installed one, then may ask for login, builds a CustomBean from the
 * entry, logs an analytics event and hands off to UiCommon to open the target.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.adapter.GridSpacingItemDecoration;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.listviewdemo.DensityUtil;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;

import java.util.List;

/**
 * 首页头部1 功能导航菜单
 */

public class HomeRecommend1FunctionHeader {
    /**
     * Created lazily by the first getInstance call and kept for the life of the process, along
     * with the list and activity it last received.
     */
    static HomeRecommend1FunctionHeader homeRecommendNavHeader;

    private static LayoutInflater inflater;
    private static int pageSize = 4;
    private static int curIndex = 0;
    private static int pageCount; //页数
    private static int listCount; //数据总条数
    private static List<View> mPagerList;
    /**
     * Last inflated header; setHeaderView toggles this one, so a later getHeaderView call changes
     * which header the singleton shows or hides.
     */
    static View view;
    private int width;
    private Activity context;
    private List<NewIndexBean.DataEntity.FunctionNavListEntity> resultList;
    private static RecyclerView mRv;
    private static LinearLayout mLlDot;
    private static RelativeLayout rlScrollbar;
    private static View movebar;

    /**
     * Inflates the header and configures its grid but binds no data; the item list is bound later
     * through getInstance().setHeaderView.
     */
    public static View getHeaderView(Context context, List<NewIndexBean.DataEntity.FunctionNavListEntity> itemList, RecyclerView mRecyclerView) {

        // Passing the parent with attachToRoot false gives the root layout params matching the
        // parent's type without adding it to the parent.
        view = LayoutInflater.from(context).inflate(R.layout.home_nav_header1, (ViewGroup) mRecyclerView.getParent(), false);
        inflater = LayoutInflater.from(context);
        mRv = (RecyclerView) view.findViewById(R.id.rv_nav);
        mLlDot = (LinearLayout) view.findViewById(R.id.ll_dot);
        rlScrollbar = (RelativeLayout) view.findViewById(R.id.rl_scrollbar);
        movebar = view.findViewById(R.id.moving_bar);
        // The moving bar is hidden on every inflate and nothing else here shows it again.
        movebar.setVisibility(View.GONE);

        // The span count of 4 matches the first argument of the spacing decoration and the divisor
        // in getItemWidth, so one row holds four entries.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        mRv.setLayoutManager(mLayoutManager);
        mRv.setItemAnimator(new DefaultItemAnimator());
        mRv.addItemDecoration(new GridSpacingItemDecoration(4, 10, true));


        return view;
    }

    public static HomeRecommend1FunctionHeader getInstance() {
        if (homeRecommendNavHeader == null) {
            homeRecommendNavHeader = new HomeRecommend1FunctionHeader();
        }
        return homeRecommendNavHeader;
    }

    /**
     * Needs getHeaderView to have run first; otherwise view and mRv are null and this throws. An
     * empty list hides the whole header instead of showing an empty grid.
     */
    public void setHeaderView(Activity context, List<NewIndexBean.DataEntity.FunctionNavListEntity> resultList) {
        this.context = context;
        this.resultList = resultList;


        if (resultList.size() > 0) {
            view.setVisibility(View.VISIBLE);
            MyNavRvAdapter myNavRvAdapter = new MyNavRvAdapter(R.layout.home_nav_function_item, resultList);
            mRv.setAdapter(myNavRvAdapter);
            // Removing before adding keeps repeated calls from registering the same listener
            // twice, which would run the click handler once per registration.
            mRv.removeOnItemTouchListener(onItemClickListener);
            mRv.addOnItemTouchListener(onItemClickListener);

        } else {
            view.setVisibility(View.GONE);
        }
    }


    /**
     * Binds each nav entry to one grid cell; it also keeps its own reference to the list passed to
     * the base adapter.
     */
    private class MyNavRvAdapter extends BaseQuickAdapter<NewIndexBean.DataEntity.FunctionNavListEntity, BaseViewHolder> {
        List<NewIndexBean.DataEntity.FunctionNavListEntity> data;

        public MyNavRvAdapter(int layoutResId, @Nullable List<NewIndexBean.DataEntity.FunctionNavListEntity> data) {
            super(layoutResId, data);
            this.data = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, NewIndexBean.DataEntity.FunctionNavListEntity item) {
            // The text is cleared on every bind, so a recycled cell never keeps an old label and
            // only the thumbnail image is shown.
            helper.setText(R.id.textView, "");

            Glide.with(App.me).load(item.getThumb()).into((ImageView) helper.getView(R.id.imageView));
        }

    }

    // 获取屏幕像素,动态求宽的方法
    private int getItemWidth() {
        // Screen width minus a 20dp margin, split into four columns: if the margin comes to 60px,
        // a 1080px-wide screen gives (1080 - 60) / 4 = 255.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth() - DensityUtil.dip2px(context, 20.0F);
        return width / 4;
    }

    /**
     * Overwritten on every tap: Serversion is the entry's required version and Andversion is the
     * installed version.
     */
    private String Serversion = "";
    private String Andversion = "";
    private boolean initScroll = false;
    private int initCount = 0;


    /**
     * Reads resultList as set by the latest setHeaderView call, so the position maps onto the list
     * the adapter is showing.
     */
    com.chad.library.adapter.base.listener.OnItemClickListener onItemClickListener = new com.chad.library.adapter.base.listener.OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            // Any exception while reading the requirement falls back to an empty string, which the
            // check below treats as no requirement.
            try {
                if (TextUtils.isEmpty(resultList.get(position).getAndroidversion())) {
                    Serversion = "";
                } else {
                    Serversion = resultList.get(position).getAndroidversion();
                }
            } catch (Exception e) {
                Serversion = "";
            }

            Andversion = App.currentVersion;
            // If the installed version is empty, the version check is skipped and every entry goes
            // on to open.
            if (!StringUtil.isEmpty(Andversion)) {
                // Versions are compared part by part between the dots, numerically where possible:
                // "2.1" against "2.0" is greater, so an entry that asks for a newer version than the installed
                // one shows the update toast and opens nothing. An empty requirement is never
                // greater than a non-empty installed version, so such entries are never blocked.
                if (UiCommon.INSTANCE.compareVersion(Serversion, Andversion) > 0) {
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                    return;
                }
            }


            CustomBean customBean = new CustomBean();

            // Entries with an empty login flag fall through every branch, so tapping them does
            // nothing.
            if (!TextUtils.isEmpty(resultList.get(position).getUrl_islogin())) {

                // A flag of "1" needs a logged-in user; when logged out, the tap only starts login
                // and nothing opens, so the user must tap again afterwards.
                if (resultList.get(position).getUrl_islogin().equals("1")) {

                    if (App.me.loginCenter2.isLoggedin() == false) {
                        App.me.loginCenter2.logIn(context);
                    } else {

                        // With share data, the title comes from the share block and describe, icon
                        // and linkurl are also filled in; without it, only url and title come from
                        // the entry itself.
                        if (resultList.get(position) != null && resultList.get(position).getApp_share() != null) {

                            customBean.url = resultList.get(position).getUrl();
                            customBean.describe = resultList.get(position).getApp_share().getDescribe();
                            customBean.title = resultList.get(position).getApp_share().getTitle();
                            customBean.icon = resultList.get(position).getApp_share().getThumb();
                            customBean.linkurl = resultList.get(position).getApp_share().getLinkurl();

                            // Entries may lack url_param; the exception is caught so url_paramid
                            // keeps its default and navigation still goes ahead.
                            try {
                                customBean.url_paramid = resultList.get(position).getUrl_param().getId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            customBean.url = resultList.get(position).getUrl();
                            customBean.title = resultList.get(position).getTitle();
                            try {
                                customBean.url_paramid = resultList.get(position).getUrl_param().getId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Logged only when navigation actually happens, with the entry's title as
                        // the event label.
                        TCAgent.onEvent(context, BurialPoint.eventName("HomeNavigation"), resultList.get(position).getTitle());
                        UiCommon.INSTANCE.doTurnActivity((Activity) context, customBean);
                    }
                } else {

                    // Any flag other than "1" opens the entry without a login check and sets the
                    // global App.islogin to "0" first.
                    App.islogin = "0";
                    if (resultList.get(position) != null && resultList.get(position).getApp_share() != null) {

                        customBean.url = resultList.get(position).getUrl();
                        customBean.describe = resultList.get(position).getApp_share().getDescribe();
                        customBean.title = resultList.get(position).getApp_share().getTitle();
                        customBean.icon = resultList.get(position).getApp_share().getThumb();
                        customBean.linkurl = resultList.get(position).getApp_share().getLinkurl();

                        try {
                            customBean.url_paramid = resultList.get(position).getUrl_param().getId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        customBean.url = resultList.get(position).getUrl();
                        customBean.title = resultList.get(position).getTitle();

                        try {
                            customBean.url_paramid = resultList.get(position).getUrl_param().getId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    TCAgent.onEvent(context, BurialPoint.eventName("HomeNavigation"), resultList.get(position).getTitle());
                    // Same hand-off as the login branch; the CustomBean built above is the only
                    // data passed to the target screen.
                    UiCommon.INSTANCE.doTurnActivity((Activity) context, customBean);
                }
            }


        }
    };

}
