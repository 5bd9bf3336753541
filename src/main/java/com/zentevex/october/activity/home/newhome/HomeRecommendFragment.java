/*
 * Builds the recommended home feed: a two-column staggered list whose adapter holds a fixed stack
 * of header views above a paged list of activities. refresh posts the index request, fills each
 * header from the response, saves several URLs to shared preferences and passes city styling to
 * HomeViewController. Unless App.activityflag is set, it then resets curPage to 1 and calls
 * homeShow and getActivityList. getActivityList fetches ten items per page, and setData either
 * replaces the list or appends to it while moving curPage on; the adapter's load-more listener
 * calls getActivityList again for the next page. State is shared through static fields here and in
 * other classes, and every request is tagged with the fragment so onDestroyView can cancel them.
 */
package com.zentevex.october.activity.home.newhome;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.home.newhome.adapter.HomeBoutiqueAdapter;
import com.zentevex.october.activity.home.newhome.header.HomeArrondiHeader;
import com.zentevex.october.activity.home.newhome.header.HomeBannerHeader;
import com.zentevex.october.activity.home.newhome.header.HomeBoutiqueHeader;
import com.zentevex.october.activity.home.newhome.header.HomeChoicenessHeader;
import com.zentevex.october.activity.home.newhome.header.HomeNoticeHeader;
import com.zentevex.october.activity.home.newhome.header.HomePublicHeader;
import com.zentevex.october.activity.home.newhome.header.HomeRecBannerHeader;
import com.zentevex.october.activity.home.newhome.header.HomeRecommend1FunctionHeader;
import com.zentevex.october.activity.home.newhome.header.HomeRecommendNavHeader;
import com.zentevex.october.activity.home.newhome.header.HomeRecommendTagHeader;
import com.zentevex.october.activity.home.newhome.header.HomeShowHeader;
import com.zentevex.october.adapter.GridSpacingItemDecoration;
import com.zentevex.october.bean.ActivityListBean1;
import com.zentevex.october.bean.BoutiqueBean;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.bean.WeiboClickList;
import com.zentevex.october.fragment.BaseFragment;
import com.zentevex.october.fragment.HomeViewController;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Owns the swipe layout, the recycler view and its adapter; the header views themselves are built
 * and filled by the header classes through their static or singleton setters.
 */
public class HomeRecommendFragment extends BaseFragment {
    /**
     * Each header view is created in initData and added to the adapter in the order of the calls
     * there, which fixes its position above the activity items.
     */
    View homeFunctionNavHeader, homePublicHeader, homeTagViewNavHeader, homeBannerHeader, homeNoticeHeader, banView, homeChoicenessHeader, homeNavHeader, homeShowHeader, homeArrondiHeader, homeBoutiqueHeader;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private HomeBoutiqueAdapter mHomeAdapter;
    /**
     * Last parsed index response; it stays null until refresh gets a response, and onResume and
     * the refresh error path pass it to homeShow as it is.
     */
    private NewIndexBean model;
    private List<String> list = new ArrayList<>();
    private LinearLayout lin_nodata, lin_nowifi;
    private TextView wifi_again;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    CircleImageView advert_icon;
    /**
     * Static, so a handler created by the latest fragment instance replaces any earlier one; any
     * message sent to it, whatever its content, runs refresh.
     */
    public static Handler cityHandler;


    /**
     * Uses the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that calls this, which is initView's thread.
     */
    public void getCityHandler() {
        cityHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                refresh();
            }
        };
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_homeceshi, null);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Two columns laid out vertically; the spacing decoration below is given the same column
        // count of 2.
        RecyclerView.LayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, true));
        mRecyclerView.setHasFixedSize(true);
        lin_nodata = (LinearLayout) view.findViewById(R.id.lin_nodata);
        lin_nowifi = (LinearLayout) view.findViewById(R.id.lin_nowifi);
        wifi_again = (TextView) view.findViewById(R.id.wifi_again);
        wifi_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping retry only hides the no-network panel; it sends no request.
                lin_nowifi.setVisibility(View.GONE);
            }
        });
        // Registered while the view is built, so the handler already exists when initData starts
        // the first refresh.
        getCityHandler();//注册handler
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Top of the first visible child, or 0 when there are no children. For example a
                // top of -30 means the list has scrolled past its start.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh is enabled only while that top is at or below 0, so an upward
                // drag mid-list scrolls the list rather than starting a refresh.
                mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // The adapter must exist before the load-more listener and the headers are attached to it
        // below.
        initAdapter();
        initRefreshLayout();
        // Replaces the empty listener set in initAdapter; each load-more request fetches the page
        // that curPage points at.
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getActivityList();
            }
        }, mRecyclerView);

        // Headers are created with null data; refresh fills them later through each header class's
        // setHeaderView.
        homePublicHeader = HomePublicHeader.getHeaderView(getContext(), mRecyclerView);
        mHomeAdapter.addHeaderView(homePublicHeader);

        //功能
        homeFunctionNavHeader = HomeRecommend1FunctionHeader.getInstance().getHeaderView(getContext(), null, mRecyclerView);
        mHomeAdapter.addHeaderView(homeFunctionNavHeader);

        //首页通知
        homeNoticeHeader = HomeNoticeHeader.getHeaderView(getContext(), null, mRecyclerView);
        mHomeAdapter.addHeaderView(homeNoticeHeader);//通知list


        //轮播图
        banView = HomeRecBannerHeader.getHeaderView(getContext(), null, mRecyclerView);
        mHomeAdapter.addHeaderView(banView);//首页轮播图

        //全部商机tag
        homeTagViewNavHeader = HomeRecommendTagHeader.getInstance().getHeaderView(getContext(), null, mRecyclerView);
        mHomeAdapter.addHeaderView(homeTagViewNavHeader);//全部商机


        //首頁NStab部分
        homeNavHeader = HomeRecommendNavHeader.getInstance().getHeaderView(getContext(), null, mRecyclerView);
        mHomeAdapter.addHeaderView(homeNavHeader);

        //首页左右滚动tab
        homeBannerHeader = HomeBannerHeader.getHeaderView(getContext(), null, mRecyclerView);
        mHomeAdapter.addHeaderView(homeBannerHeader);

        //新版精选
        homeChoicenessHeader = HomeChoicenessHeader.getHeaderView(getContext(), null, null, mRecyclerView);

        mHomeAdapter.addHeaderView(homeChoicenessHeader);//新版精选


        homeShowHeader = HomeShowHeader.getHeaderView(getActivity(), null, mRecyclerView);
        mHomeAdapter.addHeaderView(homeShowHeader);//向下拉動或重新打開時，爲親們推薦今日公益
        homeArrondiHeader = HomeArrondiHeader.getHeaderView(getContext(), null, mRecyclerView);
        mHomeAdapter.addHeaderView(homeArrondiHeader);//圆形头像集合
        homeBoutiqueHeader = HomeBoutiqueHeader.getHeaderView(getContext(), null, mRecyclerView);

        mHomeAdapter.addHeaderView(homeBoutiqueHeader);



        // Shows the spinner and resets the nav header's static counters before the first request;
        // the request's callbacks turn the spinner off.
        mSwipeRefreshLayout.setRefreshing(true);
        HomeRecommendNavHeader.initCount = 0;
        HomeRecommendNavHeader.initScroll = false;
        refresh();
    }

    /**
     * Page size used only by loadMore; getActivityList sends its own fixed size of 10.
     */
    int pageSize = 5;
    /**
     * Next page to request. refresh sets it to 1, a replacing setData sets it to 2 and each
     * appending setData adds 1; it is static, so all instances share it.
     */
    public static int curPage = 1;
    /**
     * Posts a page request to the activity_good_list endpoint. On a response whose status is true
     * it copies each BoutiqueBean item into a new ActivityListEntity, rebuilding url_param with
     * only the id; on a false status it ends load-more.
     */
    private void loadMore() {
        HashMap<String, String> params = new HashMap<String, String>();
        // A stored value that is missing, empty or the literal string "null" all send an empty
        // userid.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))) {
            if (!App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
                params.put("userid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
            } else {
                params.put("userid", "");
            }
        } else {
            params.put("userid", "");
        }

        // With no selected city, a fixed city id is sent instead.
        if (App.me.select_city != null) {
            params.put("city", App.me.select_city.id);
        } else {
            params.put("city", "1476084112357362988eba11e682992c56dcba85b9");
        }
        // The App.me field earth_lnt is sent under the parameter name earth_lng.
        params.put("earth_lat", App.me.earth_lat + "");
        params.put("earth_lng", App.me.earth_lnt + "");

        params.put("pagesize", pageSize + "");
        params.put("page", curPage + "");

        // Tagging the request with the fragment lets onDestroyView cancel it through OkGo.
        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.activity_good_list)).
                tag(this).
                params(ZyhHttp.getPostRequest(params)).
                execute(new StringCallback() {
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        BoutiqueBean model;
                        // A null body is skipped with no toast and no change to load-more state.
                        if (s != null) {
                            model = gson.fromJson(s, BoutiqueBean.class);
                            if (model.isStatus()) {
                                List<NewIndexBean.DataEntity.ActivityListEntity> activityListEntityList = new ArrayList<>();

                                for (int i = 0; i < model.getData().size(); i++) {
                                    NewIndexBean.DataEntity.ActivityListEntity activityListEntity = new NewIndexBean.DataEntity.ActivityListEntity();
                                    NewIndexBean.DataEntity.ActivityListEntity.UrlParamEntity urlParamEntity = new NewIndexBean.DataEntity.ActivityListEntity.UrlParamEntity();
                                    urlParamEntity.setId(model.getData().get(i).getId());
                                    activityListEntity.setId(model.getData().get(i).getId());
                                    activityListEntity.setName(model.getData().get(i).getName());
                                    activityListEntity.setThumb(model.getData().get(i).getThumb());
                                    activityListEntity.setIntro(model.getData().get(i).getIntro());
                                    activityListEntity.setUrl(model.getData().get(i).getUrl());
                                    activityListEntity.setUrl_param(urlParamEntity);
                                    activityListEntity.setUrl_islogin(model.getData().get(i).getUrl_islogin());
                                    activityListEntityList.add(activityListEntity);
                                }
                                setData(false, activityListEntityList1);

                            } else {
                                mHomeAdapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Failure dismisses any DialogToast dialog and shows a toast; curPage is
                        // left unchanged.
                        DialogToast.dialogdismiss();
                        Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Worked cases: a refresh with 10 items replaces the adapter data, sets curPage to 2 and calls
     * loadMoreComplete. An append with 3 items moves curPage from 2 to 3 and adds them. An empty
     * append still moves curPage on, adds nothing and calls loadMoreEnd.
     */
    private void setData(boolean isRefresh, List data) {
        int size;
        if (data == null) {
            size = 0;
        } else {
            size = data.size();
        }

        if (isRefresh) {
            // Set to 2 because page 1 has just been shown.
            curPage = 2;
            mHomeAdapter.setNewData(data);
        } else {
            // Incremented even when the page is empty and nothing is added.
            curPage++;
            if (size > 0) {
                mHomeAdapter.addData(data);
            }
        }
        // Only an empty page ends load-more. A short page, such as 4 of 10, still calls
        // loadMoreComplete, so one more request follows.
        if (data.size() < 1) {
            mHomeAdapter.loadMoreEnd();
        } else {
            mHomeAdapter.loadMoreComplete();
        }
    }

    private void initAdapter() {
        // Starts with null data; rows arrive only through setNewData and addData in setData.
        mHomeAdapter = new HomeBoutiqueAdapter(R.layout.item_image, null);
        // Placeholder listener that does nothing; initData replaces it with the one that fetches
        // pages.
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
            }
        });
        // Attaching the adapter here lets initData register load-more against this recycler view.
        mRecyclerView.setAdapter(mHomeAdapter);
    }

    /**
     * Latest parsed page from getActivityList; it is static and rebuilt as a new list on every
     * successful response.
     */
    public static List<ActivityListBean1.DataBean> activityListEntityList1;
    /**
     * Page 1 as last loaded, kept for the repeat check against later pages.
     */
    public static List<ActivityListBean1.DataBean> firstPageData = new ArrayList<>();
    public static List<ActivityListBean1.DataBean> laterPageData = new ArrayList<>();

    /**
     * Posts page curPage of the index4_activity_list endpoint with 10 per page. Unlike refresh and
     * homeShow, it sends no user id.
     */
    private void getActivityList() {
        HashMap<String, String> params = new HashMap<String, String>();
        if (App.me.select_city != null) {
            params.put("city", App.me.select_city.id);
        } else {
            params.put("city", "1476084112357362988eba11e682992c56dcba85b9");
        }
        params.put("earth_lat", App.me.earth_lat + "");
        params.put("earth_lng", App.me.earth_lnt + "");
        // Fixed at 10, independent of the pageSize field.
        params.put("pagesize", "10");
        params.put("page", curPage + "");
        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.index4_activity_list)).
                tag(this).
                params(ZyhHttp.getPostRequest(params)).
                execute(new StringCallback() {
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The spinner is stopped on any response, including those for load-more
                        // pages.
                        mSwipeRefreshLayout.setRefreshing(false);
                        Gson gson = new Gson();
                        ActivityListBean1 model;
                        if (s != null) {
                            model = gson.fromJson(s, ActivityListBean1.class);
                            // Only errCode "0000" is treated as success; any other code, or a null
                            // parse result, ends load-more.
                            if (model != null && model.getErrCode().equals("0000")) {
                                activityListEntityList1 = new ArrayList<>();

                                // Each item is copied field by field into a fresh DataBean, so the
                                // list holds only the fields set here.
                                for (int i = 0; i < model.getData().size(); i++) {
                                    ActivityListBean1.DataBean activityListEntity = new ActivityListBean1.DataBean();
                                    // url_param is rebuilt holding only the item id.
                                    ActivityListBean1.DataBean.UrlParamBean urlParamEntity = new ActivityListBean1.DataBean.UrlParamBean();
                                    urlParamEntity.setId(model.getData().get(i).getId());
                                    activityListEntity.setType(model.getData().get(i).getType());
                                    activityListEntity.setId(model.getData().get(i).getId());
                                    activityListEntity.setName(model.getData().get(i).getName());
                                    activityListEntity.setThumb(model.getData().get(i).getThumb());
                                    activityListEntity.setDeptName(model.getData().get(i).getDeptName());
                                    activityListEntity.setUrl(model.getData().get(i).getUrl());
                                    activityListEntity.setUrl_param(urlParamEntity);
                                    activityListEntity.setUrl_islogin(model.getData().get(i).getUrl_islogin());
                                    activityListEntity.setTag(model.getData().get(i).getTag());
                                    activityListEntity.setTagBackgroundColor(model.getData().get(i).getTagBackgroundColor());
                                    activityListEntity.setTitle(model.getData().get(i).getTitle());
                                    activityListEntity.setDistance(model.getData().get(i).getDistance());
                                    activityListEntity.setRecruitPeople(model.getData().get(i).getRecruitPeople());
                                    activityListEntity.setSignupPeople(model.getData().get(i).getSignupPeople());
                                    activityListEntity.setTagColor(model.getData().get(i).getTagColor());
                                    activityListEntityList1.add(activityListEntity);
                                }
                                // refresh sets curPage to 1 before this request, so 1 marks the
                                // first page of a fresh list. That page is also kept in firstPageData for
                                // the repeat check below.
                                boolean firstPage = curPage == 1;
                                if (curPage == 1) {
                                    firstPageData = activityListEntityList1;
                                    setData(true, activityListEntityList1);
                                } else {
                                    // laterPageData holds the latest later page. If its first id matches
                                    // the first id of page 1, nothing is appended, setData is not
                                    // called and curPage does not advance.
                                    laterPageData = activityListEntityList1;
                                    // skip a page whose first item repeats the first page
                                    if(!firstPageData.isEmpty() && !laterPageData.isEmpty() && firstPageData.get(0).getId().equals(laterPageData.get(0).getId())){
                                        mHomeAdapter.loadMoreEnd();
                                    }else {
                                        setData(false, activityListEntityList1);
                                    }
                                }
                                // A non-empty page shows the boutique header. An empty page hides
                                // it only when it is the first page, so an empty page 3 leaves the
                                // header as it was.
                                if(activityListEntityList1.size()>0){
                                    HomeBoutiqueHeader.setHeaderView(getContext(),null,true);
                                }else {
                                    if (firstPage) {
                                        HomeBoutiqueHeader.setHeaderView(getContext(), null,false);
                                    }
                                }
                            }  else {
                              // The spinner is already off, so only load-more needs to be ended
                              // here.
                              mHomeAdapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        // curPage is not changed, so the next request asks for the same page
                        // again.
                        mSwipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting activityflag makes refresh's success branch reopen MainActivity instead
                // of reloading the lists in this fragment.
                App.activityflag = 1;
                App.from_number = 1;//重新刷新
                refresh();

            }
        });
    }

    /**
     * Last parsed click list from homeShow, passed to HomeShowHeader together with the weibo list
     * from the index response.
     */
    private WeiboClickList weiboClickList;

    /**
     * Posts the index_index_other request. On a body it cancels HomeShowHeader's pending runnable
     * and then fills that header, but only when HomeViewController.pageindex is 0 and both the
     * click list and the model argument are non-null.
     */
    private void homeShow(NewIndexBean model) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Same rule as in loadMore: a missing, empty or "null" stored value sends an empty zyzid.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))) {
            if (!App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
                params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
            } else {
                params.put("zyzid", "");
            }
        } else {
            params.put("zyzid", "");
        }


        if (App.me.select_city != null) {
            params.put("city", App.me.select_city.id);

        } else {
            params.put("city", "1476084112357362988eba11e682992c56dcba85b9");

        }
        params.put("sourceid", "android");
        params.put("earth_lng", App.me.earth_lnt + "");
        params.put("earth_lat", App.me.earth_lat + "");
        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.index_index_other)).
                tag(this).
                params(ZyhHttp.getPostRequest(params)).
                execute(new StringCallback() {
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (s != null) {

                            Gson gson = new Gson();
                            weiboClickList = gson.fromJson(s, WeiboClickList.class);
                            // Any scheduled run of HomeShowHeader's runnable is removed before the
                            // header is set again.
                            if (HomeShowHeader.handler != null && HomeShowHeader.runnable != null) {
                                HomeShowHeader.handler.removeCallbacks(HomeShowHeader.runnable);
                            }
                            // Only when the controller's page index is 0 is the header updated;
                            // other indexes only keep the parsed click list.
                            if (HomeViewController.pageindex==0) {
                                if (weiboClickList != null) {
                                    if(model != null) {
                                        // The null check is on the argument, but the weibo list is
                                        // read from the fragment's own model field.
                                        HomeShowHeader.setHeaderView(getActivity(), HomeRecommendFragment.this.model.getData().getWeiboList(), weiboClickList);
                                    }
                                }
                            }

                        } else {
                            // A null body shows this toast; a request error below only stops the
                            // spinner.
                            Toast.makeText(mContext, "获取今日公益秀信息失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 加载活动信息
     */
    private void refresh() {
        App.me.startLocating(true); // 开启定位
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))) {
            if (!App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
                params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
            } else {
                params.put("zyzid", "");
            }
        } else {
            params.put("zyzid", "");
        }
        // Sent as "1" on every refresh, including pull-to-refresh.
        params.put("newAppStartup", "1");
        if (App.me.select_city != null) {
            params.put("city", App.me.select_city.id);

        } else {
            params.put("city", "1476084112357362988eba11e682992c56dcba85b9");

        }
        params.put("sourceid", "android");
        params.put("earth_lng", App.me.earth_lnt + "");
        params.put("earth_lat", App.me.earth_lat + "");
        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.index4_index)).
                tag(this).
                params(ZyhHttp.getPostRequest(params)).
                execute(new StringCallback() {
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (s != null) {
                            Gson gson = new Gson();
                            // The field is overwritten by each response even when errCode is not
                            // "0000", so a later homeShow sees this result.
                            model = gson.fromJson(s, NewIndexBean.class);
                            if(model != null && model.getErrCode().equals("0000")) {
                                // clear empties the list object other holders may still reference
                                // before the field is pointed at a new list.
                                App.tabList.clear();
                                App.tabList = new ArrayList<>();
                                // The tab list always begins with a local "首页推荐" tab followed by
                                // the server's tabs; for example 3 server tabs give 4 entries.
                                NewIndexBean.DataEntity.TabListEntity tabListEntity = new NewIndexBean.DataEntity.TabListEntity();
                                tabListEntity.setTitle("首页推荐");
                                App.tabList.add(tabListEntity);
                                App.tabList.addAll(model.getData().getTabList());
                                // Pending runnables of the notice and choiceness headers are
                                // removed before those headers are filled again.
                                if(HomeNoticeHeader.handler!= null&&HomeNoticeHeader.runnable!= null){
                                    HomeNoticeHeader.handler.removeCallbacks(HomeNoticeHeader.runnable);
                                }
                                if(HomeChoicenessHeader.handler1!= null&&HomeChoicenessHeader.runnable1!= null){
                                    HomeChoicenessHeader.handler1.removeCallbacks(HomeChoicenessHeader.runnable1);
                                }

                                HomeRecommend1FunctionHeader.getInstance().setHeaderView(getActivity(), model.getData().getFunctionNavList()); // 首页FunctionNavList
                                // Notices are updated only when the list is non-empty; otherwise
                                // the header keeps its previous notices.
                                if (model.getData().getNotifyList() != null&&model.getData().getNotifyList().size()>0) {
                                    HomeNoticeHeader.setHeaderView(getContext(), model.getData().getNotifyList()); //首页通知
                                }
                                HomeRecommendTagHeader.getInstance().setHeaderView(getActivity(), model.getData().getTagNavList()); // 首页TagNavList
                                HomeRecBannerHeader.setHeaderView(model.getData().getScrollList());//首页广告轮播位
                                HomeRecommendNavHeader.getInstance().setHeaderView(getActivity(), model.getData().getNavList()); //首页NavList
                                HomeBannerHeader.setHeaderView(getContext(), model.getData().getBusinessList()); //首页商家
                                HomeChoicenessHeader.getInstance().setHeaderView(getActivity(), model.getData().getChoiceList(), model.getData().getTodayHotList());//精选
                                // Also kept in App for code outside this fragment.
                                App.todayHotList = model.getData().getTodayHotList();

                                // The no-data panel shows only when every listed list is empty. If
                                // any getter returns null the exception is caught and the panel
                                // keeps its current visibility.
                                try {
                                    if (model.getData().getActivityList().size() == 0 && model.getData().getNavList().size() == 0 && model.getData().getBusinessList().size() == 0 && model.getData().getViewPointList().size() == 0 && model.getData().getChoiceList().size() == 0 && model.getData().getSpecialareaList().size() == 0 && model.getData().getActivityList().size() == 0) {
                                        lin_nodata.setVisibility(View.VISIBLE);
                                    } else {
                                        lin_nodata.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                }

                                // Each URL is written with its own commit, which saves
                                // synchronously on the calling thread.
                                App.me.mSharedPreferences.edit().putString("EVALUEZZB", model.getData().getCommentUrl()).commit();
                                App.me.mSharedPreferences.edit().putString("EVALUEDETAIL", model.getData().getCommentDetailUrl()).commit();
                                App.me.mSharedPreferences.edit().putString("RegIntroduceActionUrl", model.getData().getRegIntroduceActionUrl()).commit();
                                App.me.mSharedPreferences.edit().putString("AppIntroducActionUrl", model.getData().getAppIntroducActionUrl()).commit();
                                App.me.mSharedPreferences.edit().putString("StealthIntroducActionUrl", model.getData().getStealthIntroducActionUrl()).commit();
                                App.me.mSharedPreferences.edit().putString("ZyzHelpUrl", model.getData().getZyzHelpUrl()).commit();
                                App.me.mSharedPreferences.edit().putString("DoubtHelpUrl", model.getData().getDoubtHelpUrl()).commit();
                                App.me.mSharedPreferences.edit().putString("FaceCollectUrl", model.getData().getFaceCollectUrl()).commit();

                                // Sent only when HomeViewController has registered its handler;
                                // all city values travel as strings under what 1.
                                if (HomeViewController.mHandler != null) {
                                    Message msg = new Message();
                                    Bundle data = new Bundle();
                                    data.putString("city_zyz_amount", model.getData().getCityInfo().getZyz_amount());
                                    data.putString("city_zyz_desciption", model.getData().getCityInfo().getZyz_description());
                                    data.putString("city_thumb", model.getData().getCityInfo().getCity_thumb());
                                    data.putString("city_color", model.getData().getCityInfo().getCity_color());
                                    data.putString("background_color", model.getData().getCityInfo().getBackground_color());
                                    data.putString("people_color", model.getData().getCityInfo().getPeople_color());
                                    data.putString("background_thumb", model.getData().getCityInfo().getBackground_thumb());
                                    data.putString("background_thumb_width", model.getData().getCityInfo().getBackground_thumb_width());
                                    data.putString("background_thumb_height", model.getData().getCityInfo().getBackground_thumb_height());
                                    data.putString("yfpay",model.getData().getCityInfo().getYfpay());
                                    msg.setData(data);
                                    msg.what = 1;
                                    HomeViewController.mHandler.sendMessage(msg);
                                }
                                // These tab bar colours are stored even when no handler is
                                // registered.
                                HomeViewController.tabBarUnSelectedColor = model.getData().getCityInfo().getTabBarUnSelectedColor();

                                HomeViewController.tabBarSelectedColor = model.getData().getCityInfo().getTabBarSelectedColor();

                                // After a pull-to-refresh, activityflag is cleared and
                                // MainActivity is reopened at position 0, and this fragment does
                                // not call homeShow or getActivityList.
                                if (App.activityflag > 0) {
                                    curPage = 1;
                                    MainActivity.showflag = 1;
                                    App.activityflag = 0;
                                    MainActivity.position=0;
                                    MainActivity.go(getActivity());
                                } else {
                                    // curPage must be 1 before getActivityList runs, so its
                                    // response takes the first-page path and replaces the list.
                                    curPage = 1; // 当前页重置为第一页
                                    HomeViewController.initMagicIndicator4();
                                    homeShow(model);
                                    getActivityList();//获取精品活动列表
                                }

                                // The handler always receives a what 1 message. When the bottom
                                // list is null or empty, or its first entry can't be cast, the
                                // exception path sends a null entry instead.
                                if (HomeViewController.guangHandler != null) {
                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("guanggao", (Serializable) model.getData().getBottomList().get(0));
                                        Message message = HomeViewController.guangHandler.obtainMessage(1, bundle);
                                        HomeViewController.guangHandler.sendMessage(message);
                                    } catch (Exception ex) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("guanggao", null);
                                        Message message = HomeViewController.guangHandler.obtainMessage(1, bundle);
                                        HomeViewController.guangHandler.sendMessage(message);
                                    }
                                }
                            }else{
                                // A non-"0000" result shows the server's message; a null parse
                                // result shows the generic text.
                                Toast.makeText(mContext, model != null ? model.getMessage() : "获取活动信息失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mSwipeRefreshLayout.setRefreshing(false);

                        homeShow(model);
                        getActivityList();//获取精品活动列表
                    }
                });
    }


    /**
     * Shows the first bottom entry as a floating icon, using its thumb or the default avatar. A
     * tap builds a CustomBean, logs a HomeBuoy event with the entry title and opens it through
     * UiCommon.
     */
    private void updateBottomList(final List<NewIndexBean.DataEntity.BottomListEntity> dataList) {
        if (dataList != null && dataList.size() > 0) {
            advert_icon.setVisibility(View.VISIBLE);
            final NewIndexBean.DataEntity.BottomListEntity model = dataList.get(0);
            // An empty thumb falls back to the bundled default avatar instead of loading an image.
            if (!TextUtils.isEmpty(model.getThumb())) {
                imageLoader.displayImage(model.getThumb(), advert_icon, App.me.options);
            } else {
                advert_icon.setImageResource(R.mipmap.default_avatar);
            }
            advert_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomBean customBean = new CustomBean();
                    // An empty url_islogin, or any value other than "1", opens the entry without
                    // checking login.
                    if (!TextUtils.isEmpty(model.getUrl_islogin())) {
                        if (model.getUrl_islogin().equals("1")) {
                            // When login is required and the user is logged out, only the login
                            // flow starts; the entry is not opened.
                            if (!App.me.loginCenter2.isLoggedin()) {
                                App.me.loginCenter2.logIn(getActivity());
                            } else {
                                // 进行跳转
                                if (model != null && model.getApp_share() != null) {
                                    customBean.url = model.getUrl();
                                    customBean.describe = model.getApp_share().getDescribe();
                                    customBean.title = model.getApp_share().getTitle();
                                    customBean.icon = model.getApp_share().getThumb();
                                    customBean.linkurl = model.getApp_share().getLinkurl();
                                    // A missing url_param throws, is caught and printed, and
                                    // leaves url_paramid unset while navigation still goes ahead.
                                    try {
                                        customBean.url_paramid = model.getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    customBean.url = model.getUrl();
                                    customBean.title = model.getTitle();
                                    try {
                                        customBean.url_paramid = model.getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                TCAgent.onEvent(mContext, BurialPoint.eventName("HomeBuoy"), model.getTitle());
                                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                            }
                        } else {

                            if (model != null && model.getApp_share() != null) {
                                customBean.url = model.getUrl();
                                customBean.describe = model.getApp_share().getDescribe();
                                customBean.title = model.getApp_share().getTitle();
                                customBean.icon = model.getApp_share().getThumb();
                                customBean.linkurl = model.getApp_share().getLinkurl();
                                try {
                                    customBean.url_paramid = model.getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                customBean.url = model.getUrl();
                                customBean.title = model.getTitle();
                                try {
                                    customBean.url_paramid = model.getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            TCAgent.onEvent(mContext, BurialPoint.eventName("HomeBuoy"), model.getTitle());

                            UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                        }
                    }
                }
            });
        } else {
            // A null or empty list hides the icon.
            advert_icon.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroyView() {
        // Cancelling every request tagged with this fragment before the view goes means their
        // callbacks no longer touch its views.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the location updates that refresh and onResume start.
        App.me.startLocating(false); // 停止定位

        // Each header's static handler is checked for null before its pending runnable is removed,
        // since a header may never have scheduled one.
        if(HomeNoticeHeader.handler!= null&&HomeNoticeHeader.runnable!= null){
            HomeNoticeHeader.handler.removeCallbacks(HomeNoticeHeader.runnable);
        }
        if(HomeShowHeader.handler!= null&&HomeShowHeader.runnable!= null){
            HomeShowHeader.handler.removeCallbacks(HomeShowHeader.runnable);
        }
        if(HomeChoicenessHeader.handler1!= null&&HomeChoicenessHeader.runnable1!= null){
            HomeChoicenessHeader.handler1.removeCallbacks(HomeChoicenessHeader.runnable1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts location updates and reruns homeShow with the current model; before
        // the first refresh response the model is null, so the show header is not set.
        App.me.startLocating(true); // 开启定位
        homeShow(model);
    }
}
