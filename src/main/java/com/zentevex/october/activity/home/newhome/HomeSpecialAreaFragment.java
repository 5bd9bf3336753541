/*
 * Shows a pull-to-refresh list of area items below four header views, fed by two POST endpoints.
 * refresh fetches the header lists and the first batch of items, converting each special entry
 * into the adapter's item type; loadMore then fetches further pages of five, with curPage naming
 * the next page to request. Both requests send a stored login value, the current city id and the
 * stored coordinates, and tag themselves with this fragment so onDestroyView can cancel them. Two
 * handlers are published in static fields so code elsewhere can post to them and make this page
 * refresh. headersEmpty and listEmpty together decide whether the no-data panel shows.
 */
package com.zentevex.october.activity.home.newhome;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.home.newhome.adapter.HomeAreaAdapter;
import com.zentevex.october.activity.home.newhome.areaheader.HomeAreaBannerHeader;
import com.zentevex.october.activity.home.newhome.areaheader.HomeAreaFunHeader;
import com.zentevex.october.activity.home.newhome.areaheader.HomeAreaLikeBannerHeader;
import com.zentevex.october.activity.home.newhome.areaheader.HomePublicAreaHeader;
import com.zentevex.october.bean.HomeAreaItem;
import com.zentevex.october.bean.HomeSpecialBeam;
import com.zentevex.october.fragment.BaseFragment;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class HomeSpecialAreaFragment extends BaseFragment{

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private HomeAreaAdapter mHomeAdapter;
    /**
     * lin_nodata is toggled only by NoData; in the shown code lin_nowifi is only ever hidden, by
     * the retry click.
     */
    private LinearLayout lin_nodata, lin_nowifi;
    private TextView wifi_again;
    View homePublicHeader;
    View banView, homeNavHeader, homeLikeHeader;

    /**
     * headersEmpty tracks whether all three header lists were empty on the last refresh; listEmpty tracks
     * whether page 1 of the list came back empty. The empty view shows only when both are true.
     */
    Boolean headersEmpty = false, listEmpty = false;
    /**
     * These are static, so they point at the handlers of whichever instance most recently ran
     * initView; ownHandler and ownCityHandler keep this instance's own handlers so onDestroyView
     * can tell them apart.
     */
    public static Handler mHandler, cityHandler;
    private Handler ownHandler, ownCityHandler;

    /**
     * Taken from App.me.Loc_City in initView and again by the city handler; its id fills the city
     * parameter of both requests.
     */
    private Area.City curCity;

    /**
     * The next page that loadMore asks for. Items for the first batch come from refresh, so the
     * counter starts at 2, is reset to 2 by each refresh and grows by one for each page loadMore
     * appends.
     */
    int curPage = 2;


    public void getCityHandler() {
        // Any message, whatever its what value, re-reads the located city before refreshing, so a
        // city change posted elsewhere is picked up here.
        cityHandler = ownCityHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                curCity = App.me.Loc_City;
                refresh();
            }
        };
    }

    public void getHandler() {
        mHandler = ownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what == 1 triggers a refresh; every other message is ignored.
                switch (msg.what) {
                    case 1:
                        refresh();
                        break;
                }
            }
        };
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_home_special_area, null);
        curCity = App.me.Loc_City;

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        lin_nodata = (LinearLayout) view.findViewById(R.id.lin_nodata);
        lin_nowifi = (LinearLayout) view.findViewById(R.id.lin_nowifi);
        wifi_again = (TextView) view.findViewById(R.id.wifi_again);

        // The retry label only hides the no-network panel; it sends no request itself.
        wifi_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_nowifi.setVisibility(View.GONE);
            }
        });
        // Both handlers are created here, replacing any earlier instance's handlers in the static
        // fields.
        getHandler();
        getCityHandler();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both requests use this fragment as their tag, so this drops any refresh or loadMore
        // still in flight when the views go away.
        OkGo.getInstance().cancelTag(this);
        // Only this page's own handlers are let go; those of a page built later stay.
        ownHandler.removeCallbacksAndMessages(null);
        ownCityHandler.removeCallbacksAndMessages(null);
        if (mHandler == ownHandler) mHandler = null;
        if (cityHandler == ownCityHandler) cityHandler = null;
    }

    @Override
    public void initData() {
        super.initData();
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The top of the first visible child is 0 at the very top of the list and negative
                // once the list has scrolled; an empty list counts as 0. For example, a top of -40
                // disables the swipe layout, so a downward drag in mid-list scrolls instead of
                // starting a refresh.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ?
                        0 : recyclerView.getChildAt(0).getTop();
                mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // initAdapter must run first because it creates mHomeAdapter, which the listener and
        // header calls below use.
        initAdapter();
        initRefreshLayout();

        // This listener is bound to mRecyclerView and takes over from the no-op one set in
        // initAdapter; it asks loadMore for the page held in curPage.
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (curPage != 1)
                    loadMore();
            }
        }, mRecyclerView);

        // Headers appear above the items in the order they are added. Each is built empty (null
        // list or 0) and filled later by refresh through the header classes' static setHeaderView
        // methods.
        homePublicHeader = HomePublicAreaHeader.getHeaderView(getContext(), mRecyclerView);
        mHomeAdapter.addHeaderView(homePublicHeader);
        banView = HomeAreaBannerHeader.getHeaderView(getContext(), null, mRecyclerView);
        mHomeAdapter.addHeaderView(banView);
        homeNavHeader = HomeAreaFunHeader.getHeaderView(getContext(), 0, mRecyclerView);
        mHomeAdapter.addHeaderView(homeNavHeader);
        homeLikeHeader = HomeAreaLikeBannerHeader.getHeaderView(getContext(), null, mRecyclerView);
        mHomeAdapter.addHeaderView(homeLikeHeader);
    }


    /**
     * Requests page curPage of the item list, five items per page, and hands the result to setData
     * as an append.
     */
    private void loadMore() {
        Map<String, String> pamars = new HashMap<>();
        // The stored login value is sent as an empty string when it is missing, empty or the
        // literal text "null"; otherwise it is sent as userid.
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            pamars.put("userid", "");
        } else {
            pamars.put("userid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }

        // With no city id, a fixed default id and name are written into the shared
        // App.me.select_city and the id into App.me.Loc_City, so later requests from anywhere in
        // the app see them too; that id is then sent.
        if (curCity.id == null || TextUtils.isEmpty(curCity.id)) {
            App.me.select_city.id = "1476084112357362988eba11e682992c56dcba85b9";
            App.me.Loc_City.id = App.me.select_city.id;
            App.me.select_city.name = "杭州市";
            pamars.put("city", App.me.select_city.id);
        } else {
            pamars.put("city", curCity.id);
        }

        pamars.put("earth_lat", App.me.earth_lat + "");
        pamars.put("earth_lng", App.me.earth_lnt + "");
        // Must agree with the threshold of 5 in setData, which treats any shorter page as the last
        // one.
        pamars.put("pagesize", 5 + "");
        pamars.put("page", curPage + "");
        String url = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.index_new_special_area_list));
        OkGo.<String>post(url).tag(this).params(ZyhHttp.getPostRequest(pamars))
                .execute(new StringCallback() {
                    private HomeAreaItem requstResultDeatilData;
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if (s != null) {
                            requstResultDeatilData = gson.fromJson(s, HomeAreaItem.class);
                            // Only error code "0000" counts as success; any other code ends
                            // loading more, so no further pages are requested.
                            if ("0000".equals(requstResultDeatilData.getErrCode())) {
                                if (curPage == 1) {
                                    try {
                                        if (requstResultDeatilData.getData().size() == 0) {
                                            if (curPage == 1) {
                                                listEmpty = true;
                                                NoData();
                                            }
                                        }else listEmpty=false;
                                    }catch (Exception p){}
                                    setData(true, requstResultDeatilData.getData());
                                } else {
                                    // Appends the page; setData also advances curPage and decides
                                    // whether more pages may follow.
                                    setData(false, requstResultDeatilData.getData());
                                }
                            } else {
                                mHomeAdapter.loadMoreEnd();

                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        // Marks the load as failed in the adapter; curPage is left unchanged, so
                        // the next attempt asks for the same page again.
                        mHomeAdapter.loadMoreFail();
                        Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                });

    }

    /**
     * Replaces the items on refresh or appends them otherwise, then tells the adapter whether more
     * pages may exist. A null list counts as size 0. Example: an append of 3 items moves curPage
     * from 2 to 3 and, since 3 < 5, ends loading more; an append of 5 moves it to 3 and leaves
     * loading more open.
     */
    private void setData(boolean isRefresh, List data) {
        final int size;
        if (data == null) {
            size = 0;
        } else {
            size = data.size();
        }
        if (isRefresh) {
            // After a refresh the first batch is in place, so the next loadMore asks for page 2.
            curPage = 2;
            mHomeAdapter.setNewData(data);
        } else {
            curPage++;
            if (size > 0) {
                mHomeAdapter.addData(data);
            }
        }
        // A batch shorter than the page size of 5 is taken as the end of the data; this applies to
        // a refresh too, so a refresh with 4 items never triggers loadMore.
        if (size < 5) {
            mHomeAdapter.loadMoreEnd();
        } else {
            mHomeAdapter.loadMoreComplete();
        }
    }



    private void initAdapter() {
        // Starts with no items; the no-op load-more listener set here is taken over by the one set
        // in initData.
        mHomeAdapter = new HomeAreaAdapter(R.layout.item_home_area, null);
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        });
        mRecyclerView.setAdapter(mHomeAdapter);
    }

    /**
     * 初始化刷新布局
     */
    private void initRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * Reloads the header lists and the first batch of items in one request, then updates the
     * headers, the list and the empty state. It runs on pull-to-refresh and when either handler
     * asks for it.
     */
    private void refresh() {
        App.me.startLocating(true);
        // 加载数据
        Map<String, String> pamars = new HashMap<>();
        // Same login-value rule as in loadMore, but sent under the key zyzid.
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            pamars.put("zyzid", "");
        } else {
            pamars.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
        // Same default-city fallback as in loadMore, except that App.me.Loc_City.name is also set
        // here.
        if (curCity.id == null || TextUtils.isEmpty(curCity.id)) {
            App.me.select_city.id = "1476084112357362988eba11e682992c56dcba85b9";
            App.me.Loc_City.id = App.me.select_city.id;
            App.me.select_city.name = "杭州市";
            App.me.Loc_City.name = "杭州市";
            pamars.put("city", App.me.select_city.id);
        } else {
            pamars.put("city", curCity.id);
        }
        pamars.put("earth_lng", App.me.earth_lnt + "");
        pamars.put("earth_lat", App.me.earth_lat + "");

        String url = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.index_new_special_area));
        OkGo.<String>post(url).tag(this).params(ZyhHttp.getPostRequest(pamars))
                .execute(new StringCallback() {
                    private HomeSpecialBeam requstSpecialData;

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The spinner is stopped first, whatever the response turns out to be.
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (s == null) {
                            Toast.makeText(mContext, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Gson gson = new Gson();
                            requstSpecialData = gson.fromJson(s, HomeSpecialBeam.class);
                            if (requstSpecialData.getErrCode().equals("0000")) {
                                // All three headers are updated before their lists are checked for
                                // emptiness.
                                HomeAreaBannerHeader.setHeaderView(requstSpecialData.getData().getScrollList());
                                HomeAreaFunHeader.setHeaderView(getContext(), requstSpecialData.getData().getFunList());
                                HomeAreaLikeBannerHeader.setHeaderView(requstSpecialData.getData().getLikeList());
                                try {
                                    // The header part counts as empty only if all three lists are
                                    // empty. A null list throws, the exception is swallowed, and
                                    // headersEmpty keeps its previous value.
                                    if (requstSpecialData.getData().getScrollList().size() == 0 &&
                                            requstSpecialData.getData().getFunList().size() == 0 &&
                                            requstSpecialData.getData().getLikeList().size() == 0) {
                                        headersEmpty = true;
                                        NoData();
                                    }else headersEmpty = false;
                                }catch (Exception p){}

                                // Each special entry is copied field by field into the list
                                // adapter's item type; url_param carries only the entry's id.
                                if (requstSpecialData.getData().getSpecialList().size() > 0) {
                                    List<HomeAreaItem.DataEntity> activityListEntityList = new ArrayList<>();
                                    for (int i = 0; i < requstSpecialData.getData().getSpecialList().size(); i++) {
                                        HomeAreaItem.DataEntity activityListEntity = new HomeAreaItem.DataEntity();
                                        HomeAreaItem.DataEntity.UrlParamEntity urlParamEntity = new HomeAreaItem.DataEntity.UrlParamEntity();
                                        HomeAreaItem.DataEntity.AppShareEntity appShareEntity = new HomeAreaItem.DataEntity.AppShareEntity();

                                        urlParamEntity.setId(requstSpecialData.getData().getSpecialList().get(i).getId());
                                        // If an entry has no app_share, reading its title throws,
                                        // the partly filled share object is dropped and the item
                                        // gets a null app_share.
                                        try {
                                            appShareEntity.setTitle(requstSpecialData.getData().getSpecialList().get(i).getApp_share().getTitle());
                                            appShareEntity.setDescribe(requstSpecialData.getData().getSpecialList().get(i).getApp_share().getDescribe());
                                            appShareEntity.setLinkurl(requstSpecialData.getData().getSpecialList().get(i).getApp_share().getLinkurl());
                                            appShareEntity.setThumb(requstSpecialData.getData().getSpecialList().get(i).getApp_share().getThumb());
                                            activityListEntity.setApp_share(appShareEntity);
                                        }catch (Exception j){
                                            activityListEntity.setApp_share(null);
                                        }
                                        activityListEntity.setId(requstSpecialData.getData().getSpecialList().get(i).getId());
                                        activityListEntity.setTitle(requstSpecialData.getData().getSpecialList().get(i).getTitle());
                                        activityListEntity.setTag(requstSpecialData.getData().getSpecialList().get(i).getTag());
                                        activityListEntity.setThumb(requstSpecialData.getData().getSpecialList().get(i).getThumb());
                                        activityListEntity.setDescription(requstSpecialData.getData().getSpecialList().get(i).getDescription());
                                        activityListEntity.setDept_name(requstSpecialData.getData().getSpecialList().get(i).getDept_name());
                                        activityListEntity.setDept_thumb(requstSpecialData.getData().getSpecialList().get(i).getDept_thumb());
                                        activityListEntity.setSign_thumb(requstSpecialData.getData().getSpecialList().get(i).getSign_thumb());
                                        activityListEntity.setUrl(requstSpecialData.getData().getSpecialList().get(i).getUrl());
                                        activityListEntity.setUrl_param(urlParamEntity);
                                        activityListEntity.setUrl_islogin(requstSpecialData.getData().getSpecialList().get(i).getUrl_islogin());
                                        activityListEntityList.add(activityListEntity);
                                    }
                                   // If specialList is empty, the else branch below clears the
                                   // previous list.
                                   setData(true, activityListEntityList);
                                } else {
                                    setData(true, new ArrayList<HomeAreaItem.DataEntity>());
                                }
                                // listEmpty follows the special list's size, and NoData then
                                // combines it with headersEmpty to show or hide the no-data panel.
                                listEmpty = requstSpecialData.getData().getSpecialList().size() == 0;
                                NoData();
                                // setData(true) has already set curPage to 2; this keeps that
                                // value.
                                curPage = 2;
                            } else {
                                // For any code other than "0000", the server message is shown and
                                // the headers and list keep their previous content.
                                Toast.makeText(mContext, requstSpecialData.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On failure only the spinner is stopped; the previous headers and list
                        // stay on screen.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                });
    }

    /**
     * Shows the no-data panel only when both flags are true. For example, empty headers with three
     * list items keep it hidden, and so do headers with content over an empty list.
     */
    private void NoData() {
        if ((headersEmpty.booleanValue() == true) && (listEmpty.booleanValue() == true)) {
            lin_nodata.setVisibility(View.VISIBLE);
        } else {
            lin_nodata.setVisibility(View.GONE);
        }
    }
}
