/*
 * Shows a pull-to-refresh list of the groups the user has joined, reusing the hours layout with
 * its header moved into the list and titled as a group total. The request URL is App.BASE_WEB_URL
 * followed by a path from string resources. It is posted with GroupList.Params holding the stored
 * login id and the page in curPage. The response handler acts on a null reply and on a false
 * status: on a refresh it shows the message and clears JoinedGroupListAdapter, and on a load-more
 * it moves curPage back. onRequestFinished ends both list indicators and the loading dialog, and
 * go checks login first.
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
import com.zentevex.october.adapter.personal.JoinedGroupListAdapter;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.group.GroupList;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

public class JoinedGroupListActivity extends Activity {

    /**
     * Tag on this screen's queued requests, and the key passed with the refresh listener.
     */
    private static final String TAG = JoinedGroupListActivity.class.getSimpleName();

    /**
     * Page of the last request: 1 after a refresh, one higher per load-more, and lowered again
     * when a load-more gets a false status or fails.
     */
    int curPage = 1;
    RefreshableListView refreshableListView;
    JoinedGroupListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_hours);
        CustomNavView customNav = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(customNav);
        customNavBar(customNav);

        refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);

        // The header is taken out of the layout, because a view can have only one parent, and then
        // re-added as a list header with AbsListView params of the same size.
        View header = findViewById(R.id.header);
        ((ViewGroup) header.getParent()).removeView(header);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(header.getLayoutParams());
        header.setLayoutParams(lp);
        refreshableListView.getListView().addHeaderView(header);
        TextView view = (TextView) header.findViewById(R.id.total_number);
        TextView tvTitle = (TextView) header.findViewById(R.id.total_title);
        tvTitle.setText("组织总数");


        // Refresh requests page 1 without the modal dialog.
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView view) {
                loadData(false, false);
            }
        }, TAG);

        // Drag-to-load requests the page after curPage.
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView view) {
                loadData(false, true);
            }
        });

        adapter = new JoinedGroupListAdapter();
        refreshableListView.getListView().setAdapter(adapter);
        // The first load is the only one that shows the blocking dialog.
        loadData(true, false);
    }

    /**
     * Queues one GroupList request; loadMore decides whether the page moves forward or resets to
     * 1, and showLoading decides whether the dialog appears.
     */
    private void loadData(boolean showLoading, final boolean loadMore) {
        GroupList.Params params = new GroupList.Params();
        // The login id stored under KEY_LOGIN_INFO2, or null if none is stored.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        if (loadMore) {
            // Incremented before the response; a "no more" reply or a failed request undoes it.
            params.page = ++curPage;
        } else {
            // A refresh resets paging so the next load-more asks for page 2.
            params.page = curPage = 1;
        }

        if (showLoading) {
            DialogToast.showLoadingDialog(this);
        }
        // The URL is built on each call from App.BASE_WEB_URL and the department_mylist string
        // resource.
        Request req = RequestFactory.instance().getPostRequest(App.BASE_WEB_URL.concat(getResources().getString(R.string.department_mylist)), params,
                new ObjectResonseListener<GroupList.ResponseModel>(GroupList.ResponseModel.class) {
                    @Override
                    public void onReceiveResponseModel(GroupList.ResponseModel responseModel) {
                        // A null model only shows a toast.
                        if (responseModel == null) {
                            String message = "获取列表失败";
                            DialogToast.showToastShort(JoinedGroupListActivity.this, message);
                        } else {
                            if (!responseModel.status) {
                                // On a refresh, a false status shows the server message and clears
                                // the adapter's rows.
                                if (!loadMore) {
                                    String msg = (responseModel == null) ? "获取列表失败" : responseModel.message;
                                    DialogToast.showToastShort(JoinedGroupListActivity.this, msg);
                                    // 清除adapter里的数据
                                    adapter.clear();
                                } else {
                                    // On a load-more, a false status is the end of the list, and
                                    // the page step is undone.
                                    DialogToast.showToastShort(JoinedGroupListActivity.this, "没有更多了");
                                    curPage--;
                                }
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        // A failed request shows a toast, and a load-more gives its page back so a
                        // retry asks for the same one.
                        DialogToast.showToastShort(JoinedGroupListActivity.this, "网络请求失败");
                        if (loadMore) {
                            curPage--;
                        }
                    }

                    @Override
                    public void onRequestFinished() {
                        // Stops both list indicators and dismisses the dialog after every request.
                        super.onRequestFinished();
                        refreshableListView.finishLoading();
                        refreshableListView.finishRefreshing();
                        DialogToast.dialogdismiss();
                    }
                });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    /**
     * Resets the navigation bar, makes its back icon finish this activity, and sets the title.
     */
    private void customNavBar(CustomNavView customNav) {
        customNav.reset();
        customNav.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        customNav.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinedGroupListActivity.this.finish();
            }
        });
        customNav.getTitleView().setText("加入组织");
    }

    /**
     * Sends a logged-out user to login instead of opening the list.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, JoinedGroupListActivity.class);
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(context);
        } else {
            context.startActivity(intent);
        }

    }
}
