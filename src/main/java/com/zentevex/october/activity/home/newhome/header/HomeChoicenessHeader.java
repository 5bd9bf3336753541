/*
 * Builds and fills a home-page header with a vertically auto-scrolling list of today's hot items
 * and two image banners that split a choice list between them. getHeaderView inflates the layout
 * and stores its views in static fields. setHeaderView, reached through getInstance, reads those
 * fields, so it must run after getHeaderView. It binds the hot list to a one-column grid, starts a
 * repeating Handler task that steps the enclosing ScrollView, and alternates choice entries
 * between banner1 and banner2. Tapping a hot row opens TodayHotAcitivity; the choice listener
 * checks the item's version and login flag before opening it through UiCommon.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.tendcloud.tenddata.TCAgent;
import com.youth.banner.Banner;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.TodayHotAcitivity;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.fragment.GlideImageLoader2;
import com.zentevex.october.listviewdemo.DensityUtil;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;

import java.util.ArrayList;
import java.util.List;

public class HomeChoicenessHeader {

    /**
     * Static, so they always hold the views of the most recently inflated header; the static
     * getHeaderView writes them and the instance method setHeaderView reads them.
     */
    private static Banner banner1,banner2;
    private List<NewIndexBean.DataEntity.ChoiceListEntity> choiceList;
    private List<NewIndexBean.DataEntity.TodayHotListEntity> todayHotList;
    private  Activity context;
    /**
     * Overwritten on every choice-item tap with that item's androidversion, or with "" when it is
     * missing or cannot be read.
     */
    private String Serversion = "";//服务器版本
    private String Andversion = "";//本地版本
    private static LayoutInflater inflater;
    private static RecyclerView rv_hot;
    private static ScrollView scrollView;
    private int width;
    private boolean initScroll = false;
    private int initCount = 0;

    private static int listCount;//总共的列表个数，
    private static int pageCount;//分页滑动上去需要经过的次数（总页数）
    private static int pageSize = 10;//每页显示的item个数
    private static int curIndex = 0;// 当前第一个可见的item position(从0开始的)

    static View view;

    /**
     * 返回头 布局
     *
     * @param context
     * @return
     */
    public static View getHeaderView(Context context, List<NewIndexBean.DataEntity.TodayHotListEntity> todayList, List<NewIndexBean.DataEntity.ChoiceListEntity> list, RecyclerView mRecyclerView) {
        // Inflating against the RecyclerView's parent supplies layout params, but attachToRoot is
        // false, so the caller must add the returned view itself.
        view = LayoutInflater.from(context).inflate(R.layout.home_choiceness_header, (ViewGroup) mRecyclerView.getParent(), false);
        inflater= LayoutInflater.from(context);
        rv_hot=view.findViewById(R.id.rv_hot);
        scrollView=view.findViewById(R.id.scrollView);
        banner1 = (Banner) view.findViewById(R.id.banner1);
        banner2 = (Banner) view.findViewById(R.id.banner2);
        rv_hot.setHorizontalScrollBarEnabled(true);
        rv_hot.setVerticalScrollBarEnabled(true);
        // Nested scrolling is off, so this list stays out of the nested scrolling of its parents;
        // the visible movement comes from the scrollView.scrollTo calls in setHeaderView's
        // runnable.
        rv_hot.setNestedScrollingEnabled(false);

        return view;
    }

    static HomeChoicenessHeader homeChoicenessHeader;
    /**
     * Lazily creates one shared instance on the first call and returns it afterwards; the null
     * check is not synchronized.
     */
    public static HomeChoicenessHeader getInstance() {
        if (homeChoicenessHeader==null){
            homeChoicenessHeader=new HomeChoicenessHeader();
        }
        return homeChoicenessHeader;
    }

    /**
     *
     * @param context
     * @param list
     */
    public void setHeaderView(Activity context, List<NewIndexBean.DataEntity.ChoiceListEntity> list, List<NewIndexBean.DataEntity.TodayHotListEntity> todayList) {
        this.context=context;
        choiceList=list;
        todayHotList=todayList;

        // todayList must be non-null; an empty list hides the header here, although the
        // choice-list block below sets visibility again and has the last word.
        if (todayList.size()>0) {
            view.setVisibility(View.VISIBLE);
            MyNavRvAdapter1 myNavRvAdapter1 = new MyNavRvAdapter1(R.layout.today_hot_item, todayList);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            rv_hot.setLayoutManager(layoutManager);
            rv_hot.setAdapter(myNavRvAdapter1);
            // Removing before adding keeps repeated setHeaderView calls from stacking copies of
            // the same listener, each of which would start TodayHotAcitivity again.
            rv_hot.removeOnItemTouchListener(todayHotClickListener);
            rv_hot.addOnItemTouchListener(todayHotClickListener);
            myNavRvAdapter1.notifyDataSetChanged();
            // The previous runnable reschedules itself forever, so it must be removed before
            // handler1 and runnable1 are replaced; otherwise two loops would both advance the
            // shared static position.
            if (handler1!=null && runnable1!=null) {
                handler1.removeCallbacks(runnable1);
            }
            handler1=new Handler();
            runnable1 = new Runnable() {
                @Override
                public void run() {
                    // Rescheduling comes first, so the loop keeps ticking every Time milliseconds
                    // until removeCallbacks cancels it, even if the scroll below fails.
                    handler1.postDelayed(this, Time);
                    position++;
                    //滚动超过列表末尾时回到顶部
                    if (position>todayList.size()){
                        scrollView.scrollTo(0,0);
                        position=0;
                    }else {
                        scrollView.scrollTo(0,position*300);
                    }

                }
            };
            // The first step happens Time (2000 ms) after setup, not immediately.
            handler1.postDelayed(runnable1, Time);
        }else {
            view.setVisibility(View.GONE);
        }

        // list is the same object as choiceList. Because this visibility is set last, an empty
        // choice list hides the whole header even when the hot list has items, and a non-empty one
        // shows it even when the hot list is empty.
        if (list.size()>0){
            List<NewIndexBean.DataEntity.ChoiceListEntity> choiceList1=new ArrayList<>();
            choiceList1.clear();
            List<NewIndexBean.DataEntity.ChoiceListEntity> choiceList2=new ArrayList<>();
            choiceList2.clear();
            // Even indices go to banner1 and odd ones to banner2. Example with 5 items: banner1
            // gets 0, 2, 4 and banner2 gets 1, 3. Each banner is restarted as each item is added
            // and ends with its full share. With a single item, everything goes to banner1 and
            // banner2 is not touched, so it keeps any earlier images.
            for (int i=0;i<choiceList.size();i++){
                if (choiceList.size()>1){
                    if (i%2==0){
                        choiceList1.add(choiceList.get(i));
                        banner1.setImageLoader(new GlideImageLoader2());
                        banner1.setImages(choiceList1);
                        banner1.start();
                    }else {
                        choiceList2.add(choiceList.get(i));
                        banner2.setImageLoader(new GlideImageLoader2());
                        banner2.setImages(choiceList2);
                        banner2.start();
                    }
                }else {
                    banner1.setImageLoader(new GlideImageLoader2());
                    banner1.setImages(choiceList);
                    banner1.start();
                }
            }
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }



    }

    /**最新上新*/
    private class MyNavRvAdapter extends BaseQuickAdapter<NewIndexBean.DataEntity.ChoiceListEntity, BaseViewHolder> {
        List<NewIndexBean.DataEntity.ChoiceListEntity> data;

        public MyNavRvAdapter(int layoutResId, @Nullable List<NewIndexBean.DataEntity.ChoiceListEntity> data) {
            super(layoutResId, data);
            this.data = data;

        }

        @Override
        protected void convert(BaseViewHolder helper, NewIndexBean.DataEntity.ChoiceListEntity item) {
            if (data.size()>0){
                Glide.with(App.me).load(item.getThumb()).into((ImageView) helper.getView(R.id.first_image));
            }
            if (data.size()>=3) {
                Glide.with(App.me).load(data.get(data.size()-1).getThumb()).into((ImageView) helper.getView(R.id.first_image));
            }
            if (data.size()>1) {
                if (data.size()%2==0){
                    Glide.with(App.me).load(data.get(data.size()-1).getThumb()).into((ImageView) helper.getView(R.id.second_image));
                }
            }
        }
    }

    /**今日热门*/
    private class MyNavRvAdapter1 extends BaseQuickAdapter<NewIndexBean.DataEntity.TodayHotListEntity, BaseViewHolder> {
        List<NewIndexBean.DataEntity.TodayHotListEntity> data;

        public MyNavRvAdapter1(int layoutResId, @Nullable List<NewIndexBean.DataEntity.TodayHotListEntity> data) {
            super(layoutResId, data);
            this.data = data;

        }

        @Override
        protected void convert(BaseViewHolder helper, NewIndexBean.DataEntity.TodayHotListEntity item) {
            ImageView ivHead=helper.getView(R.id.ivHead);
            Glide.with(App.me).load(item.getIcon()).into(ivHead);

            TextView tvTitle=helper.getView(R.id.tvTitle);
            tvTitle.setText(item.getTitle());

            TextView tvContent=helper.getView(R.id.tvContent);
            tvContent.setText(item.getDesc());



        }
    }

    /**获取单元格宽度*/
    private int getItemWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int spanCount = 1;//1列
        int width = wm.getDefaultDisplay().getWidth()-DensityUtil.dip2px(context,20);
        int itemWidth = width / spanCount;
        return itemWidth;
    }

    /**
     * Delay in milliseconds between scroll steps, used both for the first post and for every
     * repost.
     */
    public static final int Time = 2000;
    /**
     * Static and reset only when the scroll wraps, so a new loop started by setHeaderView resumes
     * from the step the previous loop reached.
     */
    public static int position = 0;//当前滚动到的位置
    public static Handler handler1;
    public static Runnable runnable1;

    /**
     * Blocks the item when its androidversion sorts after App.currentVersion. A missing version or
     * any lookup error counts as empty, and empty never blocks. The check is skipped when the
     * local version is empty. Dot-separated parts are compared as numbers where both parse, so
     * "1.10" counts as higher than "1.9".
     */
    OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, final int position) {
            // get(position) throws when position is outside choiceList; the catch treats that,
            // like a missing version, as an empty server version.
            try {
                if (TextUtils.isEmpty(choiceList.get(position).getAndroidversion())) {
                    Serversion = "";
                } else {
                    Serversion = choiceList.get(position).getAndroidversion();
                }
            }catch (Exception e){
                Serversion = "";
            }
            Andversion = App.currentVersion;
            // When App.currentVersion is empty, the version comparison is skipped entirely and the
            // tap always goes on to the open branch.
            if (!StringUtil.isEmpty(Andversion) && UiCommon.INSTANCE.compareVersion(Serversion, Andversion) > 0) {//不通过
                DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
            }else {//通过
                final CustomBean customBean = new CustomBean();
                // A null or empty url_islogin leads to nothing at all: no toast, no event and no
                // navigation.
                if (!TextUtils.isEmpty(choiceList.get(position).getUrl_islogin())) {
                    if (choiceList.get(position).getUrl_islogin().equals("1")) {
                        // If login is required and the user is not logged in, only logIn is
                        // started; the tap is not replayed afterwards, so the user must tap again.
                        if (!App.me.loginCenter2.isLoggedin()) {
                            App.me.loginCenter2.logIn(context);
                        }else {
                            // When app_share exists, title, describe, icon and linkurl come from
                            // it; otherwise only url and the item's own title are set. In both
                            // cases url_paramid stays unset if url_param is missing, because the
                            // exception is caught and printed.
                            if (choiceList.get(position) != null && choiceList.get(position).getApp_share() != null) {
                                customBean.url = choiceList.get(position).getUrl();
                                customBean.describe = choiceList.get(position).getApp_share().getDescribe();
                                customBean.title = choiceList.get(position).getApp_share().getTitle();
                                customBean.icon = choiceList.get(position).getApp_share().getThumb();
                                customBean.linkurl = choiceList.get(position).getApp_share().getLinkurl();
                                try {
                                    customBean.url_paramid = choiceList.get(position).getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                customBean.url = choiceList.get(position).getUrl();
                                customBean.title = choiceList.get(position).getTitle();
                                try {
                                    customBean.url_paramid = choiceList.get(position).getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            /**自定义事件统计*/
                            TCAgent.onEvent(context, BurialPoint.eventName("HomeNavigation"), choiceList.get(position).getTitle());
                            UiCommon.INSTANCE.doTurnActivity(context, customBean);
                        }
                    }else {
                        // The no-login branch sets the global App.islogin to "0" before opening
                        // the item; the login-required branch leaves it unchanged.
                        App.islogin = "0";
                        if (choiceList.get(position) != null && choiceList.get(position).getApp_share() != null) {
                            customBean.url = choiceList.get(position).getUrl();
                            customBean.describe = choiceList.get(position).getApp_share().getDescribe();
                            customBean.title = choiceList.get(position).getApp_share().getTitle();
                            customBean.icon = choiceList.get(position).getApp_share().getThumb();
                            customBean.linkurl = choiceList.get(position).getApp_share().getLinkurl();
                            try {
                                customBean.url_paramid = choiceList.get(position).getUrl_param().getId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            customBean.url = choiceList.get(position).getUrl();
                            customBean.title = choiceList.get(position).getTitle();
                            try {
                                customBean.url_paramid = choiceList.get(position).getUrl_param().getId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        /**自定义事件统计*/
                        TCAgent.onEvent(context, BurialPoint.eventName("HomeNavigation"), choiceList.get(position).getTitle());
                        UiCommon.INSTANCE.doTurnActivity(context, customBean);
                    }

                }
            }


        }
    };
    /**
     * The position is ignored: every hot row opens the same TodayHotAcitivity with no extras.
     */
    OnItemClickListener todayHotClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, final int position) {
            Intent intent=new Intent(context, TodayHotAcitivity.class);
            context.startActivity(intent);
        }
    };

}
