/*
 * Builds a horizontally scrolling row of coloured tag pills used as a list header, and routes a
 * tapped tag to its target page. getHeaderView inflates the layout and stores its views in static
 * fields, so it must run before setHeaderView, which reaches them through the shared instance from
 * getInstance. setHeaderView binds the tag list to an adapter that paints each pill, and the click
 * listener checks the tag's required app version and login flag. It then fills a CustomBean,
 * records an analytics event and hands the bean to UiCommon for navigation.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.listviewdemo.DensityUtil;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;

import java.util.List;

public class HomeRecommendTagHeader {

    /**
     * Created lazily by getInstance and kept in a static field, so the context and list from the
     * last setHeaderView call carry over between uses.
     */
    static HomeRecommendTagHeader homeRecommendNavHeader;
    private Activity context;
    private static LayoutInflater inflater;
    private List<NewIndexBean.DataEntity.TagNavListEntity> resultList;
    private static List<View> mPagerList = null;
    private static int listCount;
    private static View movebar;
    private String Serversion = "";
    private String Andversion = "";

    private boolean initScroll = false;
    private int initCount = 0;


    /**
     * Root of the inflated header, replaced on every getHeaderView call; setHeaderView shows or
     * hides it depending on whether the list is empty.
     */
    static View view;
    private static RecyclerView mRv;
    private static LinearLayout mLlDot;
    private static RelativeLayout rlScrollbar;

    /**
     * The recycler view's parent is passed only to supply layout params; attachToRoot is false, so
     * the caller must add the returned view itself. The list argument is not read here, and the
     * data arrives later through setHeaderView.
     */
    public static View getHeaderView(Context context, List<NewIndexBean.DataEntity.TagNavListEntity> list, RecyclerView mRecyclerView) {
        view = LayoutInflater.from(context).inflate(R.layout.home_nav_header, (ViewGroup) mRecyclerView.getParent(), false);
        inflater = LayoutInflater.from(context);
        mRv = (RecyclerView) view.findViewById(R.id.rv_nav);
        mLlDot = (LinearLayout) view.findViewById(R.id.ll_dot);
        rlScrollbar = (RelativeLayout) view.findViewById(R.id.rl_scrollbar);
        movebar = (View) view.findViewById(R.id.moving_bar);
        movebar.setVisibility(View.GONE);
        mRv.setHorizontalScrollBarEnabled(true);
        return view;
    }


    public static HomeRecommendTagHeader getInstance() {
        if (homeRecommendNavHeader == null) {
            homeRecommendNavHeader = new HomeRecommendTagHeader();
        }
        return homeRecommendNavHeader;
    }


    /**
     * Precondition: getHeaderView has already run, because view and mRv are the static fields it
     * sets. A null list throws at size(), and an empty list hides the header. A GridLayoutManager
     * with one span in horizontal orientation lays the items out as a single scrolling row, and a
     * new adapter is built on each call.
     */
    public void setHeaderView(Activity context, List<NewIndexBean.DataEntity.TagNavListEntity> list) {
        this.context = context;
        this.resultList = list;
        if (list.size() > 0) {
            view.setVisibility(View.VISIBLE);
            MyNavRvAdapter adapter = new MyNavRvAdapter(R.layout.home_nav_tag_item, list);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
            layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
            mRv.setLayoutManager(layoutManager);
            mRv.setAdapter(adapter);
            // The same listener field is removed before it is added, so repeated setHeaderView
            // calls leave exactly one click listener on the row.
            mRv.removeOnItemTouchListener(onItemClickListener);
            mRv.addOnItemTouchListener(onItemClickListener);
            adapter.notifyDataSetChanged();
        } else {
            view.setVisibility(View.GONE);
        }

    }


    /**
     * Reads resultList when the tap happens, so it always follows the list from the latest
     * setHeaderView call.
     */
    OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Any failure reading the tag's version, such as a position outside the list, falls
            // back to an empty required version instead of aborting the tap.
            try {
                if (TextUtils.isEmpty(resultList.get(position).getAndroidversion())) {
                    Serversion = "";
                } else {
                    Serversion = resultList.get(position).getAndroidversion();
                }
            } catch (Exception e) {
                Serversion = "";
            }

            Andversion = App.me.currentVersion;

            // Versions compare part by part as numbers, so "3.2.0" against an installed "3.1.5" is
            // greater and only the update toast shows. An empty installed version skips this check.
            if (!StringUtil.isEmpty(Andversion) && UiCommon.INSTANCE.compareVersion(Serversion, Andversion) > 0) {
                DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
            } else {
                // Only a non-empty url_islogin flag leads anywhere, so a tag without one does
                // nothing when tapped. A value of "1" demands login, and any other value navigates
                // straight away.
                CustomBean customBean = new CustomBean();
                if (!TextUtils.isEmpty(resultList.get(position).getUrl_islogin())) {
                    if (resultList.get(position).getUrl_islogin().equals("1")) {
                        // When logged out, the tap only starts the login flow, and the user has to
                        // tap the tag again afterwards to navigate.
                        if (!App.me.loginCenter2.isLoggedin()) {
                            App.me.loginCenter2.logIn(context);
                        } else {
                            // With share data present, the title, description, icon and link all
                            // come from the share block; otherwise only the URL and the plain tag
                            // title are set. A missing url_param throws inside the try and leaves
                            // url_paramid unset.
                            if (resultList.get(position)!=null && resultList.get(position).getApp_share()!=null){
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
                            }else {
                                customBean.url = resultList.get(position).getUrl();
                                customBean.title = resultList.get(position).getTitle();
                                try {
                                    customBean.url_paramid = resultList.get(position).getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The event name comes from BurialPoint and the tag title is the
                            // label. It is logged before the page opens.
                            TCAgent.onEvent(context, BurialPoint.eventName("HomeNavigation"), resultList.get(position).getTitle());
                            UiCommon.INSTANCE.doTurnActivity(context, customBean);
                        }
                    } else {
                        // Unlike the login branch, this path resets the global islogin flag to "0"
                        // before building the bean.
                        App.me.islogin = "0";
                        if (resultList.get(position)!=null && resultList.get(position).getApp_share()!=null){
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
                        }else {
                            customBean.url = resultList.get(position).getUrl();
                            customBean.title = resultList.get(position).getTitle();
                            try {
                                customBean.url_paramid = resultList.get(position).getUrl_param().getId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        TCAgent.onEvent(context, BurialPoint.eventName("HomeNavigation"), resultList.get(position).getTitle());
                        UiCommon.INSTANCE.doTurnActivity(context, customBean);
                    }
                }

            }
        }
    };


    /**
     * 获取横向排列Item的宽度
     */
    private int getItemWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth() - DensityUtil.dip2px(context, 20);
        return width / 4;
    }

    /**
     * Binds each tag entity to one pill and keeps no state of its own beyond the list handed to
     * BaseQuickAdapter.
     */
    private class MyNavRvAdapter extends BaseQuickAdapter<NewIndexBean.DataEntity.TagNavListEntity, BaseViewHolder> {
        List<NewIndexBean.DataEntity.TagNavListEntity> data;

        public MyNavRvAdapter(int layoutResId, @Nullable List<NewIndexBean.DataEntity.TagNavListEntity> data) {
            super(layoutResId, data);
            this.data = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, NewIndexBean.DataEntity.TagNavListEntity item) {

            helper.setText(R.id.textView, item.getTitle());
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // each tag's color and background color must be valid colour strings.
            helper.setTextColor(R.id.textView, Color.parseColor(item.getColor()));

            // A new drawable is built for each bind so pills never share one mutable background.
            // setCornerRadius takes pixels, so 65 rounds short items into a pill shape.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(65);
            drawable.setColor(Color.parseColor(item.getBackgroundColor()));

            RelativeLayout rev_bg = helper.getView(R.id.rev_bg);
            rev_bg.setBackground(drawable);


        }
    }


}
