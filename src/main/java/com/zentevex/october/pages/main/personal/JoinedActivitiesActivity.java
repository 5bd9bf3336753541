/*
 * Shows the paged list of activities the logged-in user has signed up for. onCreate builds the
 * view and loads page 1. Pull-to-refresh also loads page 1 and replaces the list, while dragging
 * to the end loads the next page and appends it. curPage is shared by these loads. When the user
 * is not logged in, loading stops the indicators and starts login instead; a LoginSuccessEvent
 * then reloads with a loading dialog, and a ChangeActivitiesEvent reloads page 1. Requests are
 * tagged with TAG and cancelled in onDestroy.
 */
package com.zentevex.october.pages.main.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.adapter.ActivityListAdapter;
import com.zentevex.october.pages.activity.ActivityDetailActivity;
import com.zentevex.october.pages.activity.ActivityListActivity;
import com.zentevex.october.pages.activity.event.ChangeActivitiesEvent;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.pages.login.events.LoginFailureEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.activity.ActivityDetail;
import com.zentevex.october.request.activity.ActivityList;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.lang.reflect.Type;

public class JoinedActivitiesActivity extends ExActivity {
    private static String TAG = JoinedActivitiesActivity.class.getName();
    private RefreshableListView refreshableListView;
    private ListView listView;
    private ActivityListAdapter adapter;
    /**
     * Last page number requested, starting at 1.
     */
    private int curPage = 1;
    /**
     * Cleared when a load-more response comes back with no items.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_joined_activities2);
        setupView();
        // The first load passes isFirstTime false, so no loading dialog is shown here.
        loadData(false, false);
    }

    private void setupView() {
        CustomNavView cnv = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(cnv);
        customNavBar(cnv);
        refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        // setDividerHeight takes pixels, so the gap is 24 px regardless of screen density.
        listView.setDividerHeight(24);
        adapter = new ActivityListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Rows are expected to be ActivityDetail.Data items from ActivityListAdapter. The
                // row's id opens the detail screen.
                ActivityDetail.Data data = (ActivityDetail.Data) adapterView.getItemAtPosition(position);
                ActivityDetailActivity.go(JoinedActivitiesActivity.this, data.id);
            }
        });
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView refreshableListView) {
                loadData(false, false);
            }

        }, TAG);
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                loadData(false, true);
            }
        });
        // The empty view offers the otherAction button. listener chooses its target by comparing
        // the button's text with loginAction and otherAction.
        refreshableListView.setEmpptyAction(otherAction, listener);
        refreshableListView.setEmptyMessage("你还没有报名任何活动");
    }

    private void customNavBar(CustomNavView mCustomNavView) {
        mCustomNavView.reset();
        mCustomNavView.getLeftItemImageView().setImageResource(R.mipmap.toolbarback);
        mCustomNavView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JoinedActivitiesActivity.this.finish();
            }
        });
        mCustomNavView.getTitleView().setText("已报名活动");
    }


    /**
     * isFirstTime only controls the loading dialog. isLoadingMore picks between appending the next
     * page and replacing the list with page 1.
     */
    private void loadData(boolean isFirstTime, boolean isLoadingMore) {
        if (!App.me.loginCenter.isLoggedin()) {
            // Both indicators are stopped so that a pull or drag started while logged out does not
            // keep spinning while login is shown.
            refreshableListView.finishLoading();
            refreshableListView.finishRefreshing();
            App.me.loginCenter.logIn(this);
        } else {
            ActivityList.Params params = new ActivityList.Params();
            params.zyzid = App.me.loginCenter.getUserId();
            if (isLoadingMore) {
                // curPage is incremented before the request is sent and stepped back if the
                // request fails, so the next load-more asks for the same page again.
                params.page = ++this.curPage;
            } else {
                // A refresh resets paging, so the next load-more asks for page 2.
                params.page = this.curPage = 1;
            }
            if (isFirstTime) {
                DialogToast.showLoading(this);
            }

            Type modetype = new TypeToken<ActivityList.ResponseModel>() {
            }.getType();
            Request req = RequestFactory.instance().getObjectRequest(ActivityList.getJoinedActsUrl(), params,
                    new ObjectResonseListener<ActivityList.ResponseModel>(modetype) {
                        @Override
                        public void onRequestFailed(VolleyError error) {
                            // Steps back only if curPage still equals the page this request sent.
                            // For example, if load-more sends page 4 and a refresh sets curPage to
                            // 1 before the failure arrives, 1 differs from 4 and curPage stays 1.
                            if (isLoadingMore && curPage == params.page) {
                                curPage--;
                            }
                            Toast.makeText(JoinedActivitiesActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onReceiveResponseModel(ActivityList.ResponseModel responseModel) {
                            // An empty load-more page keeps the current rows and shows the no-more
                            // message. A non-empty one is appended.
                            if (isLoadingMore) {
                                if (responseModel.data == null || responseModel.data.isEmpty()) {
                                    hasMore = false;
                                    DialogToast.showNoMoreMsg(JoinedActivitiesActivity.this);
                                } else {
                                    adapter.addList(responseModel.data);
                                }
                            } else {
                                // A refresh or first load replaces every row with the returned
                                // page.
                                adapter.setList(responseModel.data);
                            }
                        }

                        @Override
                        public void onRequestFinished() {
                            super.onRequestFinished();
                            // Both indicators are stopped whichever one started this request. Then
                            // the dialog, which only a first-time load shows, is dismissed.
                            refreshableListView.finishRefreshing();
                            refreshableListView.finishLoading();
                            DialogToast.dismiss();
                        }
                    });

            req.setTag(TAG);
            App.me.mRequestQueue.add(req);
        }
    }

    @Subscribe
    public void onLoginSucess(LoginSuccessEvent event) {
        // After login, loading restarts from page 1 with the loading dialog shown.
        loadData(true, false);
    }

    @Subscribe
    public void onLoginFailed(LoginFailureEvent event) {
        //Do nothing.
    }

    @Subscribe
    public void changeActivityies(ChangeActivitiesEvent event) {
        // Any change to activities reloads from page 1 so the list matches the server.
        loadData(false, false);
    }


    private String loginAction = "登录";
    private String otherAction = "查看活动";
    /**
     * The target screen is chosen by the clicked button's text. A button with any other text
     * starts nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Button btn = (Button) view;
            Intent intent = null;
            if (loginAction.equals(btn.getText())) {
                intent = new Intent(JoinedActivitiesActivity.this, LoginActivity.class);
            } else if (otherAction.equals(btn.getText())) {
                intent = new Intent(JoinedActivitiesActivity.this, ActivityListActivity.class);
            }
            if (intent != null) {
                startActivity(intent);
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding list requests tagged with TAG so no response reaches this activity's
        // views after it is destroyed.
        App.me.mRequestQueue.cancelAll(TAG);
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, JoinedActivitiesActivity.class);
        if (!App.me.loginCenter.isLoggedin()) {
            // When logged out, the intent is handed to loginCenter instead of being started here.
            App.me.loginCenter.logIn(context, intent);
        } else {
            context.startActivity(intent);
        }
    }
}
