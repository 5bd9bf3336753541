/*
 * Shows a paged, filterable list of organizations fetched by POST, with three tab dialogs (area,
 * organization type, smart sort) whose selections arrive through Otto-subscribed methods and
 * reload the list from page one. onCreate resolves the selected city's area level from a bundled
 * JSON file, then builds the views and starts the first load. loadData assembles area, sort,
 * category, location and paging parameters; its success callback rebuilds the two filter lists
 * only on a fresh load and then replaces or appends adapter rows. Paging state (curPage, hasMore)
 * is shared between the pull-to-refresh and drag-to-load callbacks.
 */
package com.zentevex.october.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.GroupListAdapter;
import com.zentevex.october.bean.GroupListBean;
import com.zentevex.october.pages.activity.FilterCountySelectedEvent;
import com.zentevex.october.pages.activity.FilterOrderTypeEvent;
import com.zentevex.october.pages.activity.SecDialog;
import com.zentevex.october.pages.search.SearchHisActivity;
import com.zentevex.october.request.FilterBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.FileUtils;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GroupListActivity extends ExActivity implements RefreshableListView.Drag2LoadListener, RefreshableListView.PullToRefreshListener {
    /**
     * Per-instance tag attached to the refresh listener and to every request, so onDestroy can
     * cancel exactly this screen's pending requests.
     */
    private String TAG = this.toString();
    RefreshableListView refreshableListView;
    CustomNavView navView;
    /**
     * One-based page number: reset to 1 on a fresh load, incremented before a load-more, and
     * decremented again if that load-more fails.
     */
    int curPage = 1;
    /**
     * Set from the last successful response: true only when it returned at least the page size of
     * 10 rows.
     */
    boolean hasMore = true;
    GroupListAdapter activitiesAdapter;
    ListView activitiesListView;
    /**
     * Area level of the selected city read from area-mobile.json; "1" labels the location tab 全省,
     * "2" 全市, anything else 全部, and it stays null when no city matches.
     */
    private String relation;
    Area.City city;
    /**
     * County or city picked in the location dialog; null means the whole area, and addAreaParam
     * sends its id as county or city depending on which relative area App.me holds.
     */
    Area.Sub sub;
    private TextView tvLocation, tvService, tvFilter;
    private ImageView ivLocation, ivService, ivFilter;
    /**
     * Smart-sort value from the type 3 dialog; empty, or the literal "null", is sent as no sort.
     */
    private String ordertype;
    private LinearLayout filterBtn;
    private SecDialog filterDialog;
    private LinearLayout locationBtn;
    private SecDialog locationDialog;
    private RelativeLayout serviceBtn;
    private SecDialog serviceDialog;
    /**
     * Organization category from the type 2 dialog, sent as "category"; empty means no category
     * filter.
     */
    private String servicetype = "";
    private LinearLayout llTab;
    /**
     * These two list objects are handed to the dialogs when first created and are cleared and
     * refilled in place on each successful fresh load.
     */
    private List<FilterBean> serviceFilters = new ArrayList<>();//组织分类
    private List<FilterBean> filterBeans = new ArrayList<>();//智能筛选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_list);
        // getData must run before setupView, which reads relation to pick the location label.
        getData();

        initData();
        setupView();

        // First load shows the loading dialog and requests page 1.
        loadData(true, false);
    }

    private void initData() {
        city = App.me.select_city;
        sub = null;
        ordertype = "";
        //开启定位
        App.me.startLocating(true);
    }

    private void setupView() {
        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();

        tvLocation = (TextView) findViewById(R.id.tvLocation);
        // relation is null when getData found no matching city, so relation.equals throws and the
        // catch falls back to 全部.
        try {
            if (relation.equals("1")) {
                tvLocation.setText("全省");
            } else if (relation.equals("2")) {
                tvLocation.setText("全市");
            } else {
                tvLocation.setText("全部");
            }
        } catch (Exception e) {
            tvLocation.setText("全部");
        }
        tvService = (TextView) findViewById(R.id.tvService);
        tvService.setText("组织类型");
        tvFilter = (TextView) findViewById(R.id.tvFilter);
        ivLocation = (ImageView) findViewById(R.id.ivLocation);
        ivService = (ImageView) findViewById(R.id.ivService);
        ivFilter = (ImageView) findViewById(R.id.ivFilter);
        llTab = (LinearLayout) findViewById(R.id.llTab);

        locationBtn = (LinearLayout) findViewById(R.id.locationBtn);
        // All three tab buttons follow one pattern: close the other two dialogs, lazily create
        // their own, then toggle it, so at most one dialog is open.
        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceDialog != null && serviceDialog.isShowing()) {
                    serviceDialog.close();
                }
                if (filterDialog != null && filterDialog.isShowing()) {
                    filterDialog.close();
                }
                if (locationDialog == null) {
                    // Type 1 is the location dialog and gets no filter list; its choice comes back
                    // as a FilterCountySelectedEvent.
                    locationDialog = new SecDialog(GroupListActivity.this, llTab, 1, null, tvLocation, ivLocation);
                }
                if (!locationDialog.isShowing()) {
                    locationDialog.show();
                } else {
                    locationDialog.close();
                }
            }
        });
        serviceBtn = (RelativeLayout) findViewById(R.id.serviceBtn);
        serviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterDialog != null && filterDialog.isShowing()) {
                    filterDialog.close();
                }
                if (locationDialog != null && locationDialog.isShowing()) {
                    locationDialog.close();
                }
                if (serviceDialog == null) {
                    // Type 2 matches the event.type 2 branch in onReceiveOrderTypeEvent, which
                    // stores the value in servicetype.
                    serviceDialog = new SecDialog(GroupListActivity.this, llTab, 2, serviceFilters, tvService, ivService);
                }
                if (!serviceDialog.isShowing()) {
                    serviceDialog.show();
                } else {
                    serviceDialog.close();
                }
            }
        });
        filterBtn = (LinearLayout) findViewById(R.id.filterBtn);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceDialog != null && serviceDialog.isShowing()) {
                    serviceDialog.close();
                }
                if (locationDialog != null && locationDialog.isShowing()) {
                    locationDialog.close();
                }
                if (filterDialog == null) {
                    // Type 3 matches the event.type 3 branch in onReceiveOrderTypeEvent, which
                    // stores the value in ordertype.
                    filterDialog = new SecDialog(GroupListActivity.this, llTab, 3, filterBeans, tvFilter, ivFilter);
                }
                if (!filterDialog.isShowing()) {
                    filterDialog.show();
                } else {
                    filterDialog.close();
                }
            }
        });

        refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);
        refreshableListView.setEnablePull2Refresh(true);
        // Pull-to-refresh calls onRefresh and drag-to-load calls load, neither showing the loading
        // dialog.
        refreshableListView.setOnRefreshListener(this, TAG);
        refreshableListView.setEnalbleDrag2LoadMore(true);
        refreshableListView.setOnLoadListener(this);
        refreshableListView.setEmptyMessage("暂未找到相关组织");
        activitiesListView = refreshableListView.getListView();
        activitiesListView.setDividerHeight(0);
        activitiesAdapter = new GroupListAdapter(this);
        activitiesListView.setAdapter(activitiesAdapter);
        activitiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are GroupListBean.DataBean items from the adapter; the department id
                // selects which detail screen opens.
                GroupListBean.DataBean activity = (GroupListBean.DataBean) parent.getItemAtPosition(position);
                GroupDetailActivity.go(GroupListActivity.this, activity.getDepartmentid());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the locating started in initData, then cancels requests tagged with TAG in both
        // App's request queue and OkGo.
        App.me.startLocating(false);
        App.me.mRequestQueue.cancelAll(TAG);
        OkGo.getInstance().cancelTag(TAG);
    }

    public void setUpCustomNavBar() {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("组织");
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navView.getRightItemImageView().setImageResource(R.mipmap.sousou);
        navView.getRightItemImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupListActivity.this, SearchHisActivity.class);
                // Type 2 is passed to the search-history screen as the "type" extra.
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
    }

    @Subscribe
    public void onReceiveCountySelectedEvent(FilterCountySelectedEvent event) {
        sub = event.sub;
        // A null sub, or one without a name, means the whole area, so the label falls back to the
        // relation-based text; "1".equals stays safe when relation is null.
        if (sub == null || TextUtils.isEmpty(sub.name)) {
            if ("1".equals(relation)) {
                tvLocation.setText("全省");
            } else if ("2".equals(relation)) {
                tvLocation.setText("全市");
            } else {
                tvLocation.setText("全部");
            }
        } else {
            tvLocation.setText(event.sub.name);
        }
        // Any location change reloads from page 1 with the loading dialog.
        loadData(true, false);
    }

    private void getData() {
        String data = FileUtils.readFileData(App.me, "area-mobile.json");
        if (TextUtils.isEmpty(data)) {
            // An empty file becomes "{}", which parses to a model with a null area list, so the
            // loop below is skipped and relation stays null.
            data = "{}";
        }
        Gson gson = new Gson();
        Area.ResponseModel tempModel = gson.fromJson(data, Area.ResponseModel.class);
        if (tempModel != null && tempModel.area != null) {
            for (Area.Province province : tempModel.area) {
                if (province.city != null) {
                    for (Area.City city : province.city) {
                        // Compares every city of every province, so if several match, the last one
                        // decides relation.
                        if (city.id.equals(App.me.select_city.id)) {
                            relation = city.relation_arealevel;
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    public void onReceiveOrderTypeEvent(FilterOrderTypeEvent event) {
        // Type 3 is smart sort and type 2 is organization type; an event of any other type still
        // triggers a reload with unchanged filters.
        if (event.type == 3) {
            ordertype = event.orderType;
            tvFilter.setText(event.name);
        } else if (event.type == 2) {
            servicetype = event.orderType;
            tvService.setText(event.name);
        }
        loadData(true, false);
    }

    /**
     * Puts all three of province, city and county into params every time, choosing by the most
     * specific relative area App.me holds. Example: relative_county empty, relative_city "X",
     * sub.id "Y" gives city=X, county=Y, and province set to relative_province or "".
     */
    private void addAreaParam(HashMap<String, String> params) {
        if (!TextUtils.isEmpty(App.me.relative_county)) {
            // 区县 -> 区县
            params.put("county", App.me.relative_county);
            params.put("city", TextUtils.isEmpty(App.me.relative_city) ? "" : App.me.relative_city);
            params.put("province", TextUtils.isEmpty(App.me.relative_province) ? "" : App.me.relative_province);
        } else if (!TextUtils.isEmpty(App.me.relative_city)) {
            // 市 -> 市，区县
            params.put("city", App.me.relative_city);
            if (sub != null) {
                params.put("county", sub.id);
            } else {
                params.put("county", "");
            }
            params.put("province", TextUtils.isEmpty(App.me.relative_province) ? "" : App.me.relative_province);
        } else {
            // 省 -> 市，区县
            params.put("province", App.me.relative_province);
            if (sub != null) {
                params.put("city", sub.id);
            } else {
                params.put("city", "");
            }
            params.put("county", "");
        }
    }

    /**
     * showLoading controls only the blocking dialog; loadMore chooses between the next page and
     * page 1.
     */
    private void loadData(boolean showLoading, final boolean loadMore) {
        if (showLoading) {
            DialogToast.showLoadingDialog(this);
        }

        HashMap<String, String> params = new HashMap<>();
        addAreaParam(params);
        if (!TextUtils.isEmpty(ordertype) && !ordertype.equals("null")) {
            params.put("ordertype", ordertype);
        } else {
            params.put("ordertype", "");
        }
        params.put("category", servicetype);
        params.put("earth_lat", App.me.earth_lat + "");
        params.put("earth_lng", App.me.earth_lnt + "");
        params.put("pagesize", "10");
        // Example: curPage 2 with hasMore true requests page 3; with hasMore false no request is
        // sent, the footer is ended and curPage stays at 2.
        if (loadMore) {
            if (hasMore) {
                curPage++;
            } else {
                DialogToast.showNoMoreMsg(this);
                refreshableListView.finishLoading();
                return;
            }
        } else {
            // A fresh load always restarts at page 1 whatever hasMore is; the response recomputes
            // hasMore.
            curPage = 1;
        }
        params.put("page", curPage + "");

        // Params pass through ZyhHttp.getPostRequest before posting; the tag links the call to the
        // cancellation in onDestroy.
        OkGo.<String>post(App.VMS_URL.concat(App.me.getString(R.string.department_list_new)))
                .tag(TAG)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        // A null body skips parsing but still ends both indicators below.
                        if (s != null) {
                            GroupListBean model = gson.fromJson(s, GroupListBean.class);
                            try {
                                // Filter lists are rebuilt only on fresh loads; each starts with a
                                // default entry whose empty value means no filter. An exception
                                // here, such as a null ordertype or category list, is caught below
                                // and skips the row update for this response.
                                if (!loadMore) {
                                    filterBeans.clear();
                                    FilterBean defaultFilterBeans = new FilterBean();
                                    defaultFilterBeans.setName("智能筛选");
                                    defaultFilterBeans.setValue("");
                                    filterBeans.add(defaultFilterBeans);
                                    for (GroupListBean.OrdertypeBean orderTypeBean : model.getOrdertype()) {
                                        FilterBean filterBean = new FilterBean();
                                        filterBean.setName(orderTypeBean.getName());
                                        filterBean.setValue(orderTypeBean.getValue());
                                        filterBeans.add(filterBean);
                                    }

                                    serviceFilters.clear();
                                    FilterBean defaultFilterBeans1 = new FilterBean();
                                    defaultFilterBeans1.setName("组织类型");
                                    defaultFilterBeans1.setValue("");
                                    defaultFilterBeans1.set_id("");
                                    serviceFilters.add(defaultFilterBeans1);
                                    for (GroupListBean.CategoryBean categoryBean : model.getCategory()) {
                                        FilterBean filterBean = new FilterBean();
                                        filterBean.set_id(categoryBean.get_id());
                                        filterBean.setName(categoryBean.getName());
                                        filterBean.setValue(categoryBean.getValue());
                                        serviceFilters.add(filterBean);
                                    }
                                }
                                // "0000" is the success code; any other code, or a null model,
                                // takes the else branch.
                                if (model != null && model.getErrCode().equals("0000")) {
                                    // Page-size heuristic: 10 rows means more may exist, 7 means
                                    // the end. A final page of exactly 10 costs one extra request
                                    // that returns fewer rows.
                                    if (model.getData() != null && model.getData().size() >= 10) {
                                        hasMore = true;
                                    } else {
                                        hasMore = false;
                                    }
                                    if (loadMore) {
                                        activitiesAdapter.addList(model.getData());
                                    } else {
                                        activitiesAdapter.setList(model.getData());
                                    }
                                } else {
                                    // A failed fresh load empties the list; a failed load-more
                                    // keeps the rows already shown.
                                    if (!loadMore) {
                                        activitiesAdapter.setList(new ArrayList<GroupListBean.DataBean>());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Both are ended because this callback cannot tell whether a refresh or a
                        // load-more started it.
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    // The page counter is rolled back when a load-more fails, so the next
                    // load-more asks for the same page again.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (loadMore) {
                            curPage--;
                        }
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                        DialogToast.dialogdismiss();
                        // Uses the application context for the toast rather than this activity.
                        Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void load(RefreshableListView v) {
        // Drag-to-load asks for the next page without the loading dialog; loadData stops early
        // when hasMore is false.
        loadData(false, true);
    }

    @Override
    public void onRefresh(RefreshableListView v) {
        // Pull-to-refresh reloads page 1 without the loading dialog.
        loadData(false, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = true;
        // Back closes at most one open dialog, checked in the order location, service, filter, and
        // consumes the key; default handling runs only when none is open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (locationDialog != null && locationDialog.isShowing()) {
                locationDialog.close();
            } else if (serviceDialog != null && serviceDialog.isShowing()) {
                serviceDialog.close();
            } else if (filterDialog != null && filterDialog.isShowing()) {
                filterDialog.close();
            } else {
                handle = super.onKeyDown(keyCode, event);
            }
        } else {
            handle = super.onKeyDown(keyCode, event);
        }

        return handle;
    }

    /**
     * Starts the screen with no extras; its initial area comes from App.me.select_city.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, GroupListActivity.class);
        context.startActivity(intent);
    }
}
