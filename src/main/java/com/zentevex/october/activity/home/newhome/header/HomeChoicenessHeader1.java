/*
 * Builds a home header with three fixed image slots and a two-column grid, all fed from one choice
 * list. getHeaderView inflates the layout, sizes the slots from App.width, prepares the
 * rounded-corner transform and the grid adapter, and hides the header. Everything is stored in
 * static fields, so setHeaderView must run after getHeaderView and always works on the last
 * inflated header. setHeaderView puts items 0 to 2 in the slots and the rest in the grid. Tapping
 * a slot calls nextPager, which checks the item's version and login flag before opening it through
 * UiCommon.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.newhome.adapter.HomeChoicenessAdapter;
import com.zentevex.october.activity.home.newhome.adapter.SpaceItemDecoration;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GlideRoundTransform;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;

import java.util.ArrayList;
import java.util.List;

public class HomeChoicenessHeader1 {

    private static HomeChoicenessAdapter mHomeAdapter;
    /**
     * The context from the last getHeaderView call; nextPager uses it for login and navigation,
     * not the context passed to setHeaderView.
     */
    static Context mContext;
    static View view;
    private static String Serversion = "";//服务器版本
    private static String Andversion = "";//本地版本
    private static RecyclerView mrecyclerView;
    private static ImageView first_image;
    private static ImageView second_image;
    private static ImageView third_image;
    private static List<NewIndexBean.DataEntity.ChoiceListEntity> newList;
    private static GlideRoundTransform transformation;
    /**
     * 返回头 布局
     *
     * @param context
     * @return
     */
    public static View getHeaderView(Context context, List<NewIndexBean.DataEntity.ChoiceListEntity> list, RecyclerView mRecyclerView) {
        view = LayoutInflater.from(context).inflate(R.layout.home_choiceness_header1, (ViewGroup) mRecyclerView.getParent(), false);
        mContext = context;
        first_image=view.findViewById(R.id.first_image);
        second_image=view.findViewById(R.id.second_image);
        third_image=view.findViewById(R.id.third_image);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) first_image.getLayoutParams();
        // Heights scale from a 375-unit-wide design using integer arithmetic. Example with
        // App.width 1080: first 1080*246/375 = 708, second 1080*122/375 = 351, third 1080*123/375
        // = 354.
        params1.height =App.width*246/375;
        first_image.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) second_image.getLayoutParams();
        params2.height =App.width*122/375;
        second_image.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) third_image.getLayoutParams();
        params3.height =App.width*123/375;
        third_image.setLayoutParams(params3);

        // One 4 dp all-corner transform, shared by the three slot images.
        transformation = new GlideRoundTransform(App.me, SystemUtils.dip2px(4), GlideRoundTransform.CornerType.ALL);
        // The adapter starts with no data; setHeaderView supplies newList before attaching it.
        mHomeAdapter = new HomeChoicenessAdapter(R.layout.item_choiceness, null);
        mrecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The decoration is added only here, once per freshly inflated RecyclerView, so repeated
        // setHeaderView calls do not stack spacing.
        mrecyclerView.addItemDecoration(new SpaceItemDecoration(2, App.me.getScreen().dp2px(5), false));
        newList=new ArrayList<>();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setReverseLayout(false);//反转布局
        mrecyclerView.setLayoutManager(gridLayoutManager);
        // The header stays hidden until setHeaderView receives at least one item.
        view.setVisibility(View.GONE);
        return view;
    }


    /**
     * @param context
     * @param list
     */
    public static void setHeaderView(Context context, List<NewIndexBean.DataEntity.ChoiceListEntity> list) {


        // list must be non-null; an empty list hides the header and leaves the slots and the grid
        // as they were.
        if (list.size()>0){
            view.setVisibility(View.VISIBLE);
            RequestOptions options=new RequestOptions().transform(transformation);
            Glide.with(App.me).load(list.get(0).getThumb()).apply(options).into(first_image);
            // Each listener captures this call's list, so a tap opens the item from the list most
            // recently bound to that slot.
            first_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nextPager(0,list);
                }
            });
            // With fewer than 2 items, get(1) throws. The slot is then filled white and its
            // click listener is cleared. The third slot below follows the same rule.
            try {
                Glide.with(App.me).load(list.get(1).getThumb()).apply(options).into(second_image);
                second_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nextPager(1,list);
                    }
                });
            }catch (Exception e){
                second_image.setOnClickListener(null);
                Glide.with(App.me).load(R.color.white).apply(options).into(second_image);
            }

            try {
                Glide.with(App.me).load(list.get(2).getThumb()).apply(options).into(third_image);
                third_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nextPager(2,list);
                    }
                });
            }catch (Exception e){
                third_image.setOnClickListener(null);
                Glide.with(App.me).load(R.color.white).apply(options).into(third_image);
            }

            // newList is reused: it is cleared, then refilled from index 3 on. Example with 7
            // items: the grid shows items 3 to 6; with 3 or fewer it is empty. Both branches
            // rebind the adapter.
            newList.clear();
            if (list.size()>3){
                for (int i=3;i<list.size();i++){
                    newList.add(list.get(i));
                }
                mHomeAdapter.setNewData(newList);
                mrecyclerView.setAdapter(mHomeAdapter);
            }else {
                mHomeAdapter.setNewData(newList);
                mrecyclerView.setAdapter(mHomeAdapter);
            }

        }else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Opens item i. It uses the same login rule and share fields as the tap handler
     * in HomeChoicenessHeader, but records its event as "HomeChoiceness".
     */
    private static void nextPager(int i, List<NewIndexBean.DataEntity.ChoiceListEntity> mlist){
        // get(i) throws when i is outside mlist; the catch treats that, like a missing version, as
        // an empty server version.
        try {
            if (TextUtils.isEmpty(mlist.get(i).getAndroidversion())) {
                Serversion = "";
            } else {
                Serversion = mlist.get(i).getAndroidversion();
            }
        }catch (Exception e){
            Serversion = "";
        }
        Andversion = App.currentVersion == null ? "" : App.currentVersion;
        // A missing local version counts as empty. A non-empty server version blocks only when
        // it is newer, comparing dot-separated parts as numbers.
        if (UiCommon.INSTANCE.compareVersion(Serversion, Andversion) > 0) {//不通过
            DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
        }else {//通过
            final CustomBean customBean = new CustomBean();
            // A null or empty url_islogin leads to nothing: no toast, no event and no navigation.
            if (!TextUtils.isEmpty(mlist.get(i).getUrl_islogin())) {
                if (mlist.get(i).getUrl_islogin().equals("1")) {
                    // When login is required and the user is logged out, only logIn is started;
                    // the tap is not replayed after login.
                    if (!App.me.loginCenter2.isLoggedin()) {
                        App.me.loginCenter2.logIn(mContext);
                    }else {
                        // When app_share exists, share title, describe, icon and linkurl are
                        // copied; otherwise only url and the item title are set. A missing
                        // url_param leaves url_paramid unset, because the exception is caught and
                        // printed.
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
                        /**自定义事件统计*/
                        TCAgent.onEvent(mContext, BurialPoint.eventName("HomeChoiceness"), mlist.get(i).getTitle());
                        UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                    }
                }else {
                    // Unlike HomeChoicenessHeader, this no-login branch does not touch
                    // App.islogin.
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
                    /**自定义事件统计*/
                    TCAgent.onEvent(mContext, BurialPoint.eventName("HomeChoiceness"), mlist.get(i).getTitle());
                    UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                }
            }
        }
    }
}
