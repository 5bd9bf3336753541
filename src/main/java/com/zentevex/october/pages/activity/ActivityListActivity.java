/*
 * Shows a paged list of activities that the user can narrow by county, service category and order
 * type, and reloads it from the server whenever a filter changes. The three tab buttons open
 * lazily built filter dialogs, and only one is open at a time. Choices made in a dialog come back
 * as event-bus events, which update the filter fields and restart loading at page 1.
 * Pull-to-refresh also restarts at page 1, while dragging to the bottom fetches the next page.
 * Each response refills the list adapter and the shared filter-option lists. Every request is
 * tagged with this instance's TAG so that onDestroy can cancel it.
 */
package com.zentevex.october.pages.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.adapter.ActivityListAdapter;
import com.zentevex.october.pages.search.SearchHisActivity;
import com.zentevex.october.request.FilterBean;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.activity.ActivityDetail;
import com.zentevex.october.request.activity.ActivityList;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表
 */
public class ActivityListActivity extends ExActivity implements RefreshableListView.Drag2LoadListener, RefreshableListView.PullToRefreshListener {
    CustomNavView navView;
    private LinearLayout llTab;
    private LinearLayout locationBtn, serviceBtn, filterBtn;
    private TextView tvLocation, tvService, tvFilter;
    private ImageView ivLocation, ivService, ivFilter;

    /**
     * A null county means the whole city. loadData then sends an empty county id, and the county
     * handler shows "全市".
     */
    Area.City city;
    Area.County county;
    RefreshableListView refreshableListView;
    ListView activitiesListView;
    ActivityListAdapter activitiesAdapter;
    private FilterDialog locationDialog, serviceDialog, filterDialog;
    /**
     * Built from this instance's toString(), so it is unique to this activity instance. It keys
     * both the refresh listener and the request tag, and cancelAll in onDestroy removes only this
     * screen's requests.
     */
    private String TAG = toString();

    /**
     * curPage is the last page requested. It is bumped before a load-more request and rolled back
     * if that request fails. hasMore turns false once a page comes back shorter than the page
     * size.
     */
    int curPage = 1;
    boolean hasMore = true;
    /**
     * Both start empty and are sent unchanged as the ordertype and category request parameters
     * until a filter event replaces them.
     */
    private String ordertype;
    private String servicetype = "";
    /**
     * These lists are handed by reference to the service and filter dialogs, so they must be
     * refilled in place, never reassigned.
     */
    private List<FilterBean> serviceFilters = new ArrayList<>();
    private List<FilterBean> filterBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_list);
        initData();
        setupView();
        // The first load shows the blocking loading dialog and starts at page 1.
        loadData(true, false);
    }

    private void initData() {
        city = App.me.select_city;
        county = null;
        ordertype = "";
        // Location updates are started here and stopped again in onDestroy. The coordinates App.me
        // holds are sent with every list request.
        App.me.startLocating(true);
    }

    private void setupView() {
        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();

        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvService = (TextView) findViewById(R.id.tvService);
        tvFilter = (TextView) findViewById(R.id.tvFilter);

        ivLocation = (ImageView) findViewById(R.id.ivLocation);
        ivService = (ImageView) findViewById(R.id.ivService);
        ivFilter = (ImageView) findViewById(R.id.ivFilter);

        llTab = (LinearLayout) findViewById(R.id.llTab);

        locationBtn = (LinearLayout) findViewById(R.id.locationBtn);
        // Closing the other two dialogs first keeps at most one panel open. The dialog is built on
        // the first click and then toggled on later clicks. The location dialog gets no option
        // list.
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
                    locationDialog = new FilterDialog(ActivityListActivity.this, llTab, 1, null, tvLocation, ivLocation);
                }
                if (!locationDialog.isShowing()) {
                    locationDialog.show();
                } else {
                    locationDialog.close();
                }
            }
        });
        serviceBtn = (LinearLayout) findViewById(R.id.serviceBtn);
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
                    // The type codes 2 and 3 match the event types that onReceiveOrderTypeEvent
                    // routes to the service and order fields. serviceFilters may still be empty if
                    // no response has arrived yet; it fills in later without rebuilding the
                    // dialog.
                    serviceDialog = new FilterDialog(ActivityListActivity.this, llTab, 2, serviceFilters, tvService, ivService);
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
                    filterDialog = new FilterDialog(ActivityListActivity.this, llTab, 3, filterBeans, tvFilter, ivFilter);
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
        // The tag passed here is the same TAG used for request cancellation.
        refreshableListView.setOnRefreshListener(this, TAG);
        refreshableListView.setEnalbleDrag2LoadMore(true);
        refreshableListView.setOnLoadListener(this);
        refreshableListView.setEmptyMessage("暂未找到相关活动");

        activitiesListView = refreshableListView.getListView();
        activitiesListView.setDividerHeight(0);
        activitiesAdapter = new ActivityListAdapter(this);
        activitiesListView.setAdapter(activitiesAdapter);

        activitiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This cast assumes the adapter holds only ActivityDetail.Data items. Only the id
                // is passed on to the detail screen.
                ActivityDetail.Data activityDetail = (ActivityDetail.Data) parent.getItemAtPosition(position);
                ActivityDetailActivity.go(ActivityListActivity.this, activityDetail.id);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.me.startLocating(false);
        // Cancelling the tagged requests stops their callbacks from touching the list and dialogs
        // after the activity is gone.
        App.me.mRequestQueue.cancelAll(TAG);
    }

    public void setUpCustomNavBar() {
        navView.reset();
        // left
        navView.getLeftItemImageView().setImageResource(R.mipmap.toolbarback);
        // center
        navView.getTitleView().setText("活动");
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // right item
        navView.getRightItemImageView().setImageResource(R.drawable.toolbar_search);
        navView.getRightItemImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityListActivity.this, SearchHisActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Receives the county chosen in the location dialog. A null county or a blank name shows "全市",
     * and the list reloads from page 1 with the loading dialog.
     */
    @Subscribe
    public void onReceiveCountySelectedEvent(FilterCountySelectedEvent event) {
        county = event.county;
        if (county == null || TextUtils.isEmpty(county.name)) {
            tvLocation.setText("全市");
        } else {
            tvLocation.setText(event.county.name);
        }
        loadData(true, false);
    }

    @Subscribe
    public void onReceiveOrderTypeEvent(FilterOrderTypeEvent event) {
        // Type 3 sets the sort order and type 2 sets the service category. Any other type changes
        // nothing but still triggers a reload.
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
     * showLoading controls only the blocking dialog. loadMore chooses between fetching the next
     * page and appending it, or resetting to page 1 and replacing the list. Both paths send the
     * same filters and coordinates.
     */
    private void loadData(boolean showLoading, final boolean loadMore) {
        final ActivityList.Params params = new ActivityList.Params();
        params.province = "";
        if (city != null) {
            params.city = city.id;
        } else {
            params.city = "";
        }
        if (county != null) {
            params.county = county.id;
        } else {
            params.county = "";
        }
        params.zyzid = App.me.loginCenter.getUserId();
        params.ordertype = ordertype;
        params.category = servicetype;
        // 经纬度
        params.earth_lat = App.me.earth_lat;
        params.earth_lng = App.me.earth_lnt;
        // For example, with curPage 2 and hasMore true, page 3 is sent and curPage becomes 3 at
        // once. If hasMore is false, no request is made, a no-more message appears, and the drag
        // indicator is stopped here because no onRequestFinished will run.
        if (loadMore) {
            if (hasMore) {
                params.page = ++curPage;
            } else {
                DialogToast.showNoMoreMsg(this);
                refreshableListView.finishLoading();
                return;
            }
        } else {
            // A fresh load resets paging state, so a list that had run out of pages can page
            // again.
            curPage = 1;
            hasMore = true;
            params.page = 1;
        }
        Type type = new TypeToken<ActivityList.ResponseModel>() {
        }.getType();

        if (showLoading) {
            DialogToast.showLoading(this);
        }
        Request req = RequestFactory.instance().getObjectRequest(ActivityList.getUrl(), params, new ObjectResonseListener<ActivityList.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(ActivityList.ResponseModel model) {
                // Both filter lists are refilled in place on every response. A FilterDialog keeps the
                // list reference it was built with, because dialogs are built once on first click.
                if (model != null) {
                    filterBeans.clear();
                    if (model.ordertype != null) {
                        filterBeans.addAll(model.ordertype);
                    }
                    serviceFilters.clear();
                    if (model.category != null) {
                        serviceFilters.addAll(model.category);
                    }
                }
                if (model != null && model.status) {
                    // With a page size of 10, a reply of 7 items, or a null data list, marks the
                    // end, and later drags show the no-more message.
                    if (model.data == null || model.data.size() < params.pagesize) {
                        hasMore = false;
                    }
                    if (loadMore) {
                        activitiesAdapter.addList(model.data);
                    } else {
                        activitiesAdapter.setList(model.data);
                    }
                } else {
                    // A reply with a false status empties the list on a fresh load. On a
                    // load-more, curPage is rolled back only if no newer request has already
                    // changed it, so the next drag asks for the same page again.
                    if (!loadMore) {
                        activitiesAdapter.setList(new ArrayList<ActivityDetail.Data>());
                    } else if (curPage == params.page) {
                        curPage--;
                    }
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                error.printStackTrace();
                // A network failure rolls back the page counter the same way, but only for
                // load-more; a failed fresh load keeps the list as it was.
                if (loadMore && curPage == params.page) {
                    curPage--;
                }
                Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestFinished() {
                // Runs whatever the outcome. It stops both the refresh and the load-more
                // indicators and dismisses the loading dialog, even when this request did not show
                // it.
                super.onRequestFinished();
                refreshableListView.finishRefreshing();
                refreshableListView.finishLoading();
                DialogToast.dismiss();
            }
        });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    @Override
    public void load(RefreshableListView v) {
        loadData(false, true);
    }

    @Override
    public void onRefresh(RefreshableListView v) {
        // A pull refresh goes back to page 1 without the blocking dialog.
        loadData(false, false);
    }

    /**
     * Back closes the first open dialog, checked in the order location, service, filter, and
     * consumes the key by returning true. Only when no dialog is open does it fall through to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (locationDialog != null && locationDialog.isShowing()) {
                locationDialog.close();
            } else if (serviceDialog != null && serviceDialog.isShowing()) {
                serviceDialog.close();
            } else if (filterDialog != null && filterDialog.isShowing()) {
                filterDialog.close();
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
