/*
 * Shows the logged-in user's points history in a pull-to-refresh list, under a header that shows
 * the current points total from the app's person info. onCreate builds the navigation bar, the
 * adapter and the header. It then maps pull-down to a page-one reload and drag-up to a next-page
 * load, and starts the first load with a loading dialog. loadData serves all three cases: it picks
 * the page from curPage and posts a request through the shared Volley queue. Its callbacks replace
 * or extend the adapter's list, and roll curPage back when a next-page load brings nothing. go is
 * the entry point and sends users who are not logged in to login instead.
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
import com.zentevex.october.adapter.personal.PointsListAdapter;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.personal.Points;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

public class PointsListActivity extends Activity{

    private static final String TAG = PointsListActivity.class.getSimpleName();

    PointsListAdapter adapter;
    RefreshableListView refreshableListView;
    
    /**
     * Highest page requested so far; it starts at 1 because the first load fetches page 1, and
     * loadData moves it forward before a next-page request and back when that request brings
     * nothing.
     */
    int curPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_hours);
        
        CustomNavView navBar = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navBar);
        customNavBar(navBar);
        refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);
        adapter = new PointsListAdapter();
        refreshableListView.getListView().setAdapter(adapter);
        
        // The header is declared in the activity layout, so it has to be detached from its parent
        // before the list can take it; a view that still has a parent cannot be added again.
        View header = findViewById(R.id.header);
        ((ViewGroup)header.getParent()).removeView(header);
        // ListView rows and headers need AbsListView.LayoutParams; copying the width and height
        // into that type keeps the header's size and avoids a class-cast failure when the list
        // lays it out.
        android.widget.AbsListView.LayoutParams params = new AbsListView.LayoutParams(header.getLayoutParams());
        header.setLayoutParams(params);
        refreshableListView.getListView().addHeaderView(header);
        
        TextView total_num = (TextView) header.findViewById(R.id.total_number);
        // The total is read once from the cached person info at creation; later loads do not
        // update it.
        total_num.setText(String.valueOf(App.me.mPersonInfoCenter.getPoints()));
        
        TextView total_title = (TextView) header.findViewById(R.id.total_title);
        total_title.setText("总益币");
        
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView refreshableListView) {

                // Pull-down reloads page 1 and replaces the list, without the blocking dialog.
                loadData(false, false);
            }
        }, TAG);
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                // Drag-up requests the next page and appends its rows.
                loadData(false, true);
            }
        });
        // Only this initial load shows the loading dialog.
        loadData(true, false);
    }
    
    private void customNavBar(CustomNavView navBar) {
    	navBar.reset();
    	navBar.getLeftItemImageView().setImageResource(R.drawable.return_icon);
    	navBar.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        navBar.getTitleView().setText("益币");
    }
    
    /**
     * first controls only the loading dialog, and append chooses between next page and page one.
     * Example: with curPage 3, an append call requests page 4 and sets curPage to 4, while a
     * refresh requests page 1 and resets curPage to 1.
     */
    @SuppressWarnings("unchecked")
    private void loadData(boolean first, boolean append) {
        Points.Params params = new Points.Params();
        // The user id comes from shared preferences and is null when the key is absent.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        if (append) {
            params.page = ++curPage;
        } else {
            params.page = 1;
            curPage = 1;
        }
        if (first)
            DialogToast.showLoadingDialog(this);
        
        Request req = RequestFactory.instance().getPostRequest(Points.getUrl(), params,
                new ObjectResonseListener<Points.ResponseModel>(Points.ResponseModel.class) {
            @Override
            public void onReceiveResponseModel(Points.ResponseModel response) {
                // A null model counts as a failed load; for a next-page load curPage goes back, so
                // the same page is requested again next time.
                if (response == null) {
                    String msg = "获取列表失败";
                    DialogToast.showToastShort(PointsListActivity.this, msg);
                    if (append)
                        curPage--;
                } else {
                    // A false status on a page-one load shows the server's message and empties the
                    // list; on a next-page load it is taken as the end of the data.
                    if (!response.status) {
                        if (!append) {
                            String msg = response == null ? "获取列表失败" : response.message;
                            DialogToast.showToastShort(PointsListActivity.this, msg);
                            adapter.clear();
                        } else {
                            DialogToast.showToastShort(PointsListActivity.this, "没有更多了");
                            curPage--;
                        }
                    } else {
                        if (append) {
                            adapter.addDataList(response.data);
                        } else {
                            adapter.setDataList(response.data);
                        }
                    }
                }
            }
            
            @Override
            public void onRequestFailed(VolleyError error) {
                DialogToast.showToastShort(PointsListActivity.this, "网络请求失败");
                if (append)
                    curPage--;
            }
            
            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                // Both indicators are stopped whichever gesture started the call, and the loading
                // dialog is dismissed as well.
                refreshableListView.finishLoading();
                refreshableListView.finishRefreshing();
                DialogToast.dialogdismiss();
            }
        });

        // The tag groups this screen's requests in the queue so they can be cancelled together.
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }
    
    public static void go(Context context) {
        Intent intent = new Intent(context, PointsListActivity.class);
        // The intent is built first but started only for a logged-in user; otherwise login is
        // launched and this screen is not opened.
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(context);
            return;
        }
        context.startActivity(intent);
    }
}
