/*
 * Shows a paged, pull-to-refresh list of the user's past activities in the same layout as the
 * hours screen, with the title set to an activity count. onCreate attaches the adapter and moves
 * the layout's header into the list. It also routes pull-to-refresh and drag-to-load to loadData,
 * which posts an Hours request with the stored login id and the page in curPage. The reply either
 * replaces or extends HistoricalActAdapter's rows. onRequestFinished closes both list indicators
 * and the loading dialog, and go checks login before opening the screen.
 */
package com.zentevex.october.pages.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.adapter.personal.HistoricalActAdapter;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.personal.Hours;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

public class HistoricalActListActivity extends Activity {

    /**
     * Tag put on every request from this screen, and the key passed with the refresh listener.
     */
    private static final String TAG = HistoricalActListActivity.class.getSimpleName();

    /**
     * Page of the last request: reset to 1 by a refresh, stepped up by a load-more, and stepped
     * back when that load-more returns a false status or fails. Example: curPage 3 becomes 4 for
     * the request, then 3 again if the reply says there is no more.
     */
    int curPage = 1;
    RefreshableListView refreshableListView;
    HistoricalActAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_hours); // reuse layout
        CustomNavView customNav = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(customNav);
        customNavBar(customNav);

        refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);

        adapter = new HistoricalActAdapter();
        refreshableListView.getListView().setAdapter(adapter);

        // The header is detached from the layout so the list can own it, and it is given
        // list-compatible params with the same size.
        View header = findViewById(R.id.header);
        ((ViewGroup) header.getParent()).removeView(header);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(header.getLayoutParams());
        header.setLayoutParams(lp);
        refreshableListView.getListView().addHeaderView(header);
        TextView view = (TextView) header.findViewById(R.id.total_number);
        TextView tvTitle = (TextView) header.findViewById(R.id.total_title);
        tvTitle.setText("活动次数");


        // Refresh asks for page 1 with no dialog and replaces the rows.
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView view) {
                loadData(false, false);
            }
        }, TAG);

        // Load-more asks for the next page and appends its rows.
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView view) {
                loadData(false, true);
            }
        });


        // Only the first load shows the modal loading dialog.
        loadData(true, false);
    }

    /**
     * Queues one Hours request. loadMore picks either the next page and appending, or page 1 and
     * replacing. showLoading only decides whether the blocking dialog appears.
     */
    private void loadData(boolean showLoading, final boolean loadMore) {
        Hours.Params params = new Hours.Params();
        // The login id stored under KEY_LOGIN_INFO2, or null if none is stored.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        if (loadMore) {
            // Advanced before the reply; a "no more" status or a failed request moves it back.
            params.page = ++curPage;
        } else {
            // Refresh resets paging so the following load-more asks for page 2.
            params.page = curPage = 1;
        }

        if (showLoading) {
            DialogToast.showLoadingDialog(this);
        }
        Request req = RequestFactory.instance().getPostRequest(Hours.getUrl(), params,
                new ObjectResonseListener<Hours.ResponseModel>(Hours.ResponseModel.class) {
                    @Override
                    public void onReceiveResponseModel(Hours.ResponseModel responseModel) {
                        // A null model only shows a toast; the rows are left unchanged.
                        if (responseModel == null) {
                            String message = "获取列表失败";
                            DialogToast.showToastShort(HistoricalActListActivity.this, message);
                        } else {
                            if (!responseModel.status) {
                                // A false status on a refresh shows the server message and clears
                                // the rows, so an empty result does not leave old rows behind.
                                if (!loadMore) {
                                    String msg = (responseModel == null) ? "获取列表失败" : responseModel.message;
                                    DialogToast.showToastShort(HistoricalActListActivity.this, msg);
                                    // 清除adapter里的数据
                                    adapter.clear();
                                } else {
                                    // A false status on a load-more means the list has ended, so
                                    // the page counter is undone.
                                    DialogToast.showToastShort(HistoricalActListActivity.this, "没有更多了");
                                    curPage--;
                                }
                            } else {
                                if (loadMore) {
                                    adapter.addDataList(responseModel.data);
                                } else {
                                    adapter.setDataList(responseModel.data);
                                }
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        // On a failed request a toast is shown, and a load-more gives back its
                        // page so retrying asks for it again.
                        DialogToast.showToastShort(HistoricalActListActivity.this, "网络请求失败");
                        if (loadMore) {
                            curPage--;
                        }
                    }

                    @Override
                    public void onRequestFinished() {
                        // Ends both indicators and the dialog, whichever kind of load sent the
                        // request.
                        super.onRequestFinished();
                        refreshableListView.finishLoading();
                        refreshableListView.finishRefreshing();
                        DialogToast.dialogdismiss();
                    }
                });
        // Lets Volley match this screen's requests in the shared queue by tag.
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    /**
     * Resets the navigation bar, wires its back icon to finish this activity, and sets the screen
     * title.
     */
    private void customNavBar(CustomNavView customNav) {
        customNav.reset();
        customNav.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        customNav.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoricalActListActivity.this.finish();
            }
        });
        customNav.getTitleView().setText("历史活动");
    }

    /**
     * Opens the screen only when logged in; otherwise login is started and this screen is not
     * opened by this call.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, HistoricalActListActivity.class);
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(context);
        } else {
            context.startActivity(intent);
        }

    }
}
