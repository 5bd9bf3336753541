/*
 * Builds the home page header that shows function shortcut icons in a horizontally scrolling grid
 * above a RecyclerView. The static getHeaderView inflates the layout and keeps its views in static
 * fields, and the shared instance from getInstance then binds a list to that grid through
 * setHeaderView, so getHeaderView must run first. setOvalLayout and refreshOvalLayout rebuild one
 * dot per page, and setOvalLayout also moves an indicator bar as the grid scrolls. A tap checks
 * the item's required app version and its login flag, then fills a CustomBean, records an event
 * and opens the target through UiCommon.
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

public class HomeRecommendFunctionHeader {
    private Activity context;
    /**
     * The views below are static, so they belong to the class rather than to an instance; each
     * getHeaderView call replaces them for every caller.
     */
    static View view;
    private static RecyclerView mRv;
    private static RelativeLayout rlScrollbar;
    private static View movebar;
    private static LinearLayout mLlDot;
    private static List<View> mPagerList;
    private static LayoutInflater inflater;

    private int width;  //屏幕的宽度
    /**
     * Items per page: pageCount is the item count divided by this and rounded up.
     */
    private static int pageSize = 4;
    private static int pageCount;//   //一共展示的页数
    private static int curIndex = 0;//  //当前展示的是哪一页
    private static int listCount;
    private String Serversion = "";
    private String Andversion = "";
    private boolean initScroll = false;
    private int initCount = 0;
    static HomeRecommendFunctionHeader homeRecommendNavHeader;

    private List<NewIndexBean.DataEntity.FunctionNavListEntity> resultList;

    public static View getHeaderView(Context context, List<NewIndexBean.DataEntity.FunctionNavListEntity> result, RecyclerView mRecyclerView) {
        // Inflated against the list's parent with attachToRoot false, so the parent's layout
        // params apply but the caller decides where the header is added.
        view = LayoutInflater.from(context).inflate(R.layout.home_nav_header, (ViewGroup) mRecyclerView.getParent(), false);
        inflater = LayoutInflater.from(context);
        mRv = (RecyclerView) view.findViewById(R.id.rv_nav);

        mLlDot = (LinearLayout) view.findViewById(R.id.ll_dot);


        rlScrollbar = (RelativeLayout) view.findViewById(R.id.rl_scrollbar);

        movebar = view.findViewById(R.id.moving_bar);
        movebar.setVisibility(View.GONE);

        mRv.setHorizontalScrollBarEnabled(true);
        return view;
    }


    public static HomeRecommendFunctionHeader getInstance() {
        if (homeRecommendNavHeader == null) {
            homeRecommendNavHeader = new HomeRecommendFunctionHeader();
        }
        return homeRecommendNavHeader;
    }


    public void setHeaderView(Activity context, List<NewIndexBean.DataEntity.FunctionNavListEntity> result) {
        this.context = context;
        resultList = result;
        // An empty list hides the whole header instead of building an empty grid.
        if (result.size() > 0) {
            view.setVisibility(View.VISIBLE);
            // 总的页数
            pageCount = (int) Math.ceil(result.size() * 1.0 / pageSize);
            MyNavRvAdapter myNavRvAdapter = new MyNavRvAdapter(R.layout.home_nav_function_item, result);
            // In a horizontal grid the span count is the number of rows, so pageCount rows are
            // filled column by column; with 10 items and 3 rows that makes 4 columns.
            GridLayoutManager layoutManager = new GridLayoutManager(context, pageCount);
            layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
            mRv.setLayoutManager(layoutManager);
            mRv.setAdapter(myNavRvAdapter);
            mRv.addOnItemTouchListener(onItemClickListener);
            myNavRvAdapter.notifyDataSetChanged();
            // Until setOvalLayout has attached its scroll listener, initCount tracks the latest
            // page count.
            if (!initScroll && initCount != pageCount) {
                initCount = pageCount;
            }
            // The new adapter starts at the left edge, so the summed scroll offset goes back to
            // zero.
            endx[0] = 0;
            if (initCount != pageCount) {
            }
        }else {
            view.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the dot row without attaching another scroll listener, unlike setOvalLayout. The
     * scrollbar row is hidden for any page count.
     */
    public void refreshOvalLayout() {
        if (pageCount < 2) {
            rlScrollbar.setVisibility(View.GONE);
        } else {
            rlScrollbar.setVisibility(View.GONE);
        }
        // Old dots are cleared first so repeated calls don't pile up extra dots.
        mLlDot.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            mLlDot.addView(inflater.inflate(R.layout.home_nav_dot, null));
        }
        initCount = pageCount;
    }

    public void setOvalLayout() {
        if (pageCount < 2) {
            rlScrollbar.setVisibility(View.GONE);
        } else {
            rlScrollbar.setVisibility(View.GONE);
        }
        mLlDot.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            mLlDot.addView(inflater.inflate(R.layout.home_nav_dot, null));
        }
        initCount = pageCount;
        endx[0] = 0;
        // Each call adds a new listener to the shared RecyclerView.
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The horizontal scroll range is the full content width of the grid.
                int range = recyclerView.computeHorizontalScrollRange();
                if (context != null) {
                    // maxEnd approximates the largest scroll offset. Example: a range of 2000 px,
                    // 10 dp = 30 px at density 3, and a 1080 px window give 2000 + 30 + 5 − 1080 =
                    // 955.
                    float maxEnd = range + DensityUtil.dip2px(context, 10) + 5 - DensityUtil.getWindowWidth(context);
                    // endx[0] sums every dx since the last reset, giving the current offset.
                    endx[0] += dx;
                    // Example: after 477 px of scrolling, 477 / 955 ≈ 0.5.
                    float proportion = endx[0] / maxEnd;
                    // The bar can travel the parent's width minus its own width minus 5 px; with a
                    // 100 px parent and a 40 px bar that is 55 px, so a proportion of 0.5 moves it
                    // about 27 px.
                    int transMaxRange = ((ViewGroup) movebar.getParent()).getWidth() - movebar.getWidth() - 5;
                    movebar.setTranslationX(transMaxRange * proportion);
                }
            }
        });
        initScroll = true;
    }

    /**
     * Binds each shortcut entry to one grid cell and keeps its own reference to the list.
     */
    private class MyNavRvAdapter extends BaseQuickAdapter<NewIndexBean.DataEntity.FunctionNavListEntity, BaseViewHolder> {
        List<NewIndexBean.DataEntity.FunctionNavListEntity> data = null;

        public MyNavRvAdapter(int layoutResId, @Nullable List<NewIndexBean.DataEntity.FunctionNavListEntity> data) {
            super(layoutResId, data);
            this.data = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, NewIndexBean.DataEntity.FunctionNavListEntity item) {
            ViewGroup.LayoutParams layoutPa = helper.itemView.getLayoutParams();
            if (context != null) {
                // Each cell is set to the fixed width from getItemWidth, so four columns fill the
                // screen.
                layoutPa.width = getItemWidth();
            }
            // The label is always blank; only the thumbnail is shown.
            helper.setText(R.id.textView,"");

            Glide.with(App.me).load(item.getThumb()).into((ImageView) helper.getView(R.id.imageView));
        }
    }

    /**
     * Registered as an item touch listener on the grid, so position indexes resultList.
     */
    OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, final int position) {
            try {
                // A missing version, or any exception while reading it (such as a position outside
                // the list), leaves Serversion empty.
                if (TextUtils.isEmpty(resultList.get((position)).getAndroidversion())) {
                    Serversion ="";
                }else {
                    Serversion = resultList.get((position)).getAndroidversion();
                }
            } catch (Exception e) {
                Serversion = "";
            }
            Andversion = App.me.currentVersion;
            // Versions are compared numerically part by part, so "1.10.0" is above "1.9.0". An
            // empty current version skips the check, and the item opens.
            if (!StringUtil.isEmpty(Andversion) && UiCommon.INSTANCE.compareVersion(Serversion, Andversion) > 0) {
                // A positive result means the item needs a newer app than the one running, so the
                // user is told to update and nothing opens.
                DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
            } else {

                CustomBean customBean=new CustomBean();
                    // An empty login flag ends the tap with no action.
                    if (!TextUtils.isEmpty(resultList.get((position)).getUrl_islogin())){
                        // Only the exact value "1" requires login; any other non-empty value opens
                        // the item directly.
                        if (resultList.get((position)).getUrl_islogin().equals("1")){
                            if (!App.me.loginCenter2.isLoggedin()) {
                                // After login starts, the tap stops there; the user has to tap
                                // again once logged in.
                                App.me.loginCenter2.logIn(context);
                            }else {
                                // With share info present the bean carries the share title,
                                // description, icon and link; otherwise only the URL and the
                                // item's own title.
                                if (resultList.get((position)) != null && resultList.get((position)).getApp_share()!=null){
                                    customBean.url = resultList.get((position)).getUrl();
                                    customBean.describe = resultList.get((position)).getApp_share().getDescribe();
                                    customBean.title = resultList.get((position)).getApp_share().getTitle();
                                    customBean.icon = resultList.get((position)).getApp_share().getThumb();
                                    customBean.linkurl = resultList.get((position)).getApp_share().getLinkurl();
                                    try {
                                        // A missing url_param throws here and is only printed, so
                                        // the bean goes out without a param id.
                                        customBean.url_paramid=resultList.get((position)).getUrl_param().getId();
                                    } catch (Exception e) {
                                    e.printStackTrace();
                                    }

                                }else {
                                    customBean.url = resultList.get((position)).getUrl();
                                    customBean.title = resultList.get((position)).getTitle();
                                    try {
                                        customBean.url_paramid=resultList.get((position)).getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                // The event is recorded under the HomeNavigation name, with the
                                // item's title as its label, just before navigation.
                                TCAgent.onEvent(context, BurialPoint.eventName("HomeNavigation"), resultList.get((position)).getTitle());
                                UiCommon.INSTANCE.doTurnActivity(context,customBean);
                            }
                        }else {


                            // Same bean-building as the logged-in path, for items that don't need
                            // login.
                            if (resultList.get((position)) != null && resultList.get((position)).getApp_share()!=null){
                                customBean.url = resultList.get((position)).getUrl();
                                customBean.describe = resultList.get((position)).getApp_share().getDescribe();
                                customBean.title = resultList.get((position)).getApp_share().getTitle();
                                customBean.icon = resultList.get((position)).getApp_share().getThumb();
                                customBean.linkurl = resultList.get((position)).getApp_share().getLinkurl();
                                try {
                                    customBean.url_paramid=resultList.get((position)).getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }else {
                                customBean.url = resultList.get((position)).getUrl();
                                customBean.title = resultList.get((position)).getTitle();
                                try {
                                    customBean.url_paramid=resultList.get((position)).getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            TCAgent.onEvent(context, BurialPoint.eventName("HomeNavigation"), resultList.get((position)).getTitle());
                            UiCommon.INSTANCE.doTurnActivity(context,customBean);
                        }
                    }
            }


        }
    };


    /**
     * Holds the summed scroll offset that setHeaderView and setOvalLayout reset and the scroll
     * listener updates.
     */
    final int[] endx = {0};

    /**
     * @return item width, a quarter of the screen width minus padding
     */
    private int getItemWidth() {
        // Needs a non-null context, which convert checks before calling this.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //取得屏幕的宽度
        int windowsWidth = wm.getDefaultDisplay().getWidth() - DensityUtil.dip2px(context, 20);
        // Integer division. Example: a 1080 px screen at density 3 gives (1080 − 60) / 4 = 255 px.
        return windowsWidth / 4;
    }

}
