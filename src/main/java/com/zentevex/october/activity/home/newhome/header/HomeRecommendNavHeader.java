/*
 * Builds a home-screen header that shows navigation entries in a horizontally scrolling two-row
 * grid, with page dots and a moving scroll bar under it. getHeaderView must run first: it inflates
 * the layout and keeps its child views in static fields that setHeaderView, the dot builders and
 * the scroll listener all use. setHeaderView then binds a list, computes the page count, attaches
 * the adapter and tap handler, and builds the dots once or rebuilds them when the page count
 * changes. A tap checks the entry's required app version and login need before opening its target
 * through UiCommon.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.listviewdemo.DensityUtil;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;

import java.util.List;

/**
 * The view fields are static and shared by every instance, so a later getHeaderView call replaces
 * the views that setHeaderView writes into; getInstance hands out the one shared instance.
 */
public class HomeRecommendNavHeader {
    static HomeRecommendNavHeader homeRecommendNavHeader;
    static View view;
    private static LayoutInflater inflater;
    private static RecyclerView mRv;
    private static LinearLayout mLlDot;
    private static List<View> mPagerList;
    private int width;
    private Activity context;
    private static int pageSize = 10;  //每页显示的最大的数量(每页显示十个)
    /**
     * Recomputed by each setHeaderView as ceil(size / pageSize); for example 23 entries give 3
     * pages.
     */
    private static int pageCount; //总的页数
    private static int curIndex = 0;//当前页的索引
    private List<NewIndexBean.DataEntity.NavListEntity> resultList;
    private static RelativeLayout rlScrollbar;
    private static View movebar;
    private static int listCount;
    /**
     * Minimum app version the tapped entry asks for, or empty when the entry gives none or reading
     * it throws.
     */
    private String Serversion = "";
    /**
     * Running app version, read from App.me on each tap.
     */
    private String Andversion = "";

    /**
     * Inflates the header against the list's parent without attaching it, and caches its child
     * views in static fields. It clears initScroll and initCount so that the next setHeaderView
     * builds the dots and adds a scroll listener to the newly inflated recycler view.
     */
    public static View getHeaderView(Context context, List<NewIndexBean.DataEntity.NavListEntity> list, RecyclerView mRecyclerView) {
        view = LayoutInflater.from(context).inflate(R.layout.home_nav_header, (ViewGroup) mRecyclerView.getParent(), false);
        inflater = LayoutInflater.from(context);
        mRv = view.findViewById(R.id.rv_nav);
        mLlDot = view.findViewById(R.id.ll_dot);
        rlScrollbar = view.findViewById(R.id.rl_scrollbar);
        movebar = view.findViewById(R.id.moving_bar);
        mRv.setHorizontalScrollBarEnabled(true);
        initScroll = false;
        initCount = 0;
        return view;
    }

    /**
     * Lazily creates one instance kept in a static field and returns that same instance on later
     * calls.
     */
    public static HomeRecommendNavHeader getInstance() {
        if (homeRecommendNavHeader == null) {
            homeRecommendNavHeader = new HomeRecommendNavHeader();
        }
        return homeRecommendNavHeader;
    }

    /**
     * Requires getHeaderView first, since it writes into the static views. An empty list hides the
     * header. Otherwise a new adapter is built on every call.
     */
    public void setHeaderView(Activity context, final List<NewIndexBean.DataEntity.NavListEntity> list) {
        this.context = context;
        this.resultList = list;

        if (list.size() > 0) {
            view.setVisibility(View.VISIBLE);
            //计算页数
            pageCount = (int) Math.ceil(list.size() * 1.0 / pageSize);
            MyNavRvAdapter myNavRvAdapter = new MyNavRvAdapter(R.layout.home_nav_rv_item, list);
            // Span count 2 with horizontal orientation gives two rows that scroll sideways; with
            // items a fifth of the screen wide, one screen holds 10 items, matching pageSize.
            GridLayoutManager layoutManager = new GridLayoutManager(
                    context, 2
            );

            layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
            mRv.setLayoutManager(layoutManager);
            mRv.setAdapter(myNavRvAdapter);
            // This runs on every call, so the listener is removed first to keep only one on the
            // recycler view.
            mRv.removeOnItemTouchListener(onItemClickListener);
            mRv.addOnItemTouchListener(onItemClickListener);
            myNavRvAdapter.notifyDataSetChanged();

            //渲染指示器
            if (!initScroll && !(initCount == pageCount)) {
                setOvalLayout();
                //记录点为总数页数数量
                initCount = pageCount;
            }

            // Restarts the accumulated scroll offset that positions the moving bar.
            endx[0] = 0;

            //当前的小圆点数量和总页数不一致时重新渲染小圆点
            if (!(initCount == pageCount)) {
                refreshOvalLayout();
            }
        } else {
            view.setVisibility(View.GONE);
        }


    }

    /**
     * Handles item taps on the recycler view; position indexes resultList, which setHeaderView
     * replaces on each bind.
     */
    com.chad.library.adapter.base.listener.OnItemClickListener onItemClickListener = new com.chad.library.adapter.base.listener.OnItemClickListener() {

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // A missing or unreadable required version becomes empty.
            try {
                if(TextUtils.isEmpty(resultList.get(position).getAndroidversion())){
                    Serversion = "";
                }else {
                    Serversion = resultList.get(position).getAndroidversion();
                }
            }catch (Exception e){
                Serversion = "";
            }

            Andversion = App.me.currentVersion;

            // Versions are compared part by part as numbers. An empty app
            // version skips the check.
            if (!StringUtil.isEmpty(Andversion) && UiCommon.INSTANCE.compareVersion(Serversion, Andversion) > 0) {
                // The entry needs a newer app than the running one, so only a toast is shown and
                // nothing opens.
                DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                return;
            }
            CustomBean customBean = new CustomBean();

            // An entry with no url_islogin value falls through every branch and opens nothing.
            if (!TextUtils.isEmpty(resultList.get(position).getUrl_islogin())) {
                // 需要登录时，未登录则跳转登录
                if (resultList.get(position).getUrl_islogin().equals("1")) {
                    if (!App.me.loginCenter2.isLoggedin()) {
                        // When not logged in, this starts login and opens nothing, so the user
                        // must tap again after logging in.
                        App.me.loginCenter2.logIn(context);
                    } else {
                        //开启支持分享
                        if (resultList.get(position) != null && resultList.get(position).getApp_share() != null) {
                            customBean.url = resultList.get(position).getUrl();
                            customBean.describe = resultList.get(position).getApp_share().getDescribe();
                            customBean.title = resultList.get(position).getApp_share().getTitle();
                            customBean.icon = resultList.get(position).getApp_share().getThumb();
                            customBean.linkurl = resultList.get(position).getApp_share().getLinkurl();
                            try {
                                // A missing url_param throws here; the exception is printed and
                                // url_paramid is left unset.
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

                        // Records a tap event with the entry title before opening the screen
                        // described by customBean.
                        TCAgent.onEvent(context, BurialPoint.eventName("HomeNavigation"), resultList.get(position).getTitle());
                        UiCommon.INSTANCE.doTurnActivity(context, customBean);
                    }
                } else {
                    //开启支持分享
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
                    UiCommon.INSTANCE.doTurnActivity(context, customBean);
                }
            }
        }

    };

    /**
     * Number of dots currently built; setHeaderView compares it with pageCount to decide whether
     * to rebuild them.
     */
    public static int initCount = 0;
    /**
     * Set once the scroll listener has been added, so later binds do not add another;
     * getHeaderView clears it along with initCount.
     */
    public static boolean initScroll = false;

    /**
     * Rebuilds one dot per page and hides the scroll bar row when there is a single page; unlike
     * setOvalLayout, it adds no scroll listener.
     */
    public void refreshOvalLayout() {
        if (pageCount < 2) {
            rlScrollbar.setVisibility(View.GONE);
        } else {
            rlScrollbar.setVisibility(View.VISIBLE);
        }

        //小圆点指示器
        mLlDot.removeAllViews();
        //创建底部指示位置的小圆形点 总数等于rv页数
        for (int i = 0; i < pageCount; i++) {
            mLlDot.addView(inflater.inflate(R.layout.home_nav_dot, null));
        }

        initCount = pageCount;
    }


    /**
     * Builds the dots the same way as refreshOvalLayout and also registers the listener that moves
     * the scroll bar. Each call adds another listener, which is why setHeaderView guards it with
     * initScroll.
     */
    public void setOvalLayout() {

        if (pageCount < 2) {
            rlScrollbar.setVisibility(View.GONE);
        } else {
            rlScrollbar.setVisibility(View.VISIBLE);
        }

        //小圆点指示器
        mLlDot.removeAllViews();
        //创建底部指示位置的小圆形点 总数等于rv页数
        for (int i = 0; i < pageCount; i++) {
            mLlDot.addView(inflater.inflate(R.layout.home_nav_dot, null));
        }

        initCount = pageCount;
        endx[0] = 0;

        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }


            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int range = recyclerView.computeHorizontalScrollRange();
                int padding = DensityUtil.dip2px(context, 10);

                //可滚动的最大距离
                float computeHorizontalScrollRange = range + padding + 5 - DensityUtil.getWindowWidth(context);

                //累计横向滚动距离
                endx[0] += dx;
                // Fraction of the maximum scroll covered so far, later scaled to the bar's free
                // track. For example, a range of 2000 px, padding of 30 px and a window of 1080 px
                // give 955 px of scroll; after 382 px, v is 0.4, and a 300 px track with a 100 px
                // bar gives i = 195 and a shift of 78 px.
                float v = endx[0] / (computeHorizontalScrollRange);
                // Track width minus the bar width and a 5 px margin is how far the bar may travel.
                int i = (int) ((ViewGroup) movebar.getParent()).getWidth() - movebar.getWidth() - 5;
                float v1 = i * v;
                //按滚动比例移动滚动条
                movebar.setTranslationX(v1);
            }
        });


        initScroll = true;

    }

    /**
     * Accumulated horizontal scroll in pixels, summed from each dx in onScrolled; setHeaderView
     * and setOvalLayout reset it to 0.
     */
    final int endx[] = {0};


    /**
     * Each item gets a fifth of the screen width after 20 dp is taken off; at 1080 px and 3x
     * density that is (1080 - 60) / 5 = 204 px. It uses the context set by setHeaderView.
     */
    private int getItemWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //屏幕宽度
        int screenWidth = wm.getDefaultDisplay().getWidth();
        return (screenWidth - DensityUtil.dip2px(context, 20)) / 5;

    }

    /**
     * Binds one navigation entry per cell; the data field holds the same list that is passed to
     * the base adapter.
     */
    private class MyNavRvAdapter extends BaseQuickAdapter<NewIndexBean.DataEntity.NavListEntity, BaseViewHolder> {

        List<NewIndexBean.DataEntity.NavListEntity> data;

        public MyNavRvAdapter(int layoutResId, @Nullable List<NewIndexBean.DataEntity.NavListEntity> data) {
            super(layoutResId, data);
            this.data = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, NewIndexBean.DataEntity.NavListEntity item) {
            ViewGroup.LayoutParams layoutPa = helper.itemView.getLayoutParams();
            // Overrides the item layout width so that five columns fill the screen.
            layoutPa.width = getItemWidth();
            helper.setText(R.id.textView, item.getTitle());

            // The literal string "null" counts as a missing description and hides the badge.
            if (!TextUtils.isEmpty(item.getDescription()) && !item.getDescription().equals("null")) {
                helper.setVisible(R.id.ivTips, true);
                //如果提示infor长度大于4，则进行裁剪
                if (item.getDescription().length() > 4) {
                    helper.setText(R.id.ivTips, item.getDescription().substring(0, 4));
                } else {
                    helper.setText(R.id.ivTips, item.getDescription());
                }
            } else {
                helper.setVisible(R.id.ivTips, false);
            }

            // Loads the thumbnail using the application object as the Glide context, not the
            // activity.
            Glide.with(App.me).load(item.getThumb()).into(((ImageView) helper.getView(R.id.imageView)));


        }
    }
}
