/*
 * Shows the logged-in user's goods order records in a pull-to-refresh list, reusing the same
 * header layout as the points screen with its own title text. onCreate builds the navigation bar,
 * the adapter and the detached header. It maps pull-down to a page-one reload and drag-up to a
 * next-page load, then runs the first load with a loading dialog. loadData posts a GoodsOrder
 * request, and its callbacks replace or extend the adapter list, roll curPage back when a
 * next-page load ends, and stop the list indicators. onDestroy cancels this screen's queued
 * requests and closes the dialog, and go opens the screen only for logged-in users.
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
import com.zentevex.october.adapter.personal.OrderListAdapter;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.personal.GoodsOrder;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

public class ShoppingRecordActivity_v2 extends Activity {

    private static final String TAG = ShoppingRecordActivity_v2.class.getSimpleName();

    OrderListAdapter adapter;
    RefreshableListView refreshableListView;

    /**
     * Last requested page; it is 1 again after every page-one load.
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
        adapter = new OrderListAdapter();
        refreshableListView.getListView().setAdapter(adapter);
        
        // Detached from the activity layout first, because the list can take only a view without a
        // parent.
        View header = findViewById(R.id.header);
        ((ViewGroup)header.getParent()).removeView(header);
        // Wraps the header's size in AbsListView.LayoutParams, the type ListView expects for its
        // rows and headers.
        android.widget.AbsListView.LayoutParams params = new AbsListView.LayoutParams(header.getLayoutParams());
        header.setLayoutParams(params);
        refreshableListView.getListView().addHeaderView(header);
        
    	TextView total_num = (TextView) header.findViewById(R.id.total_number);
        
        TextView total_title = (TextView) header.findViewById(R.id.total_title);
        total_title.setText("消费积分");
        
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView refreshableListView) {

                // Pull-down reloads page 1 and replaces the rows.
                loadData(false, false);
            }
        }, TAG);
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                // Drag-up appends the next page.
                loadData(false, true);
            }
        });
        loadData(true, false);
    }
    
    /**
     * first decides only whether the loading dialog shows, and append selects the next page.
     * Example: after two successful appends curPage is 3; a third append that fails requests page
     * 4 and then drops back to 3.
     */
    @SuppressWarnings("unchecked")
    private void loadData(boolean first, boolean append) {
    	GoodsOrder.Params params = new GoodsOrder.Params();
        // The user id comes from shared preferences and is null when the key is absent.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        if (append) {
            // Pre-increment: the page number is reserved before the request is sent, and rolled
            // back on a "no more" reply or a failed request.
            params.page = ++curPage;
        } else {
            params.page = 1;
            curPage = 1;
        }
        
        if (first)
            DialogToast.showLoadingDialog(this);
        
        Request req = RequestFactory.instance().getPostRequest(GoodsOrder.getUrl(), params,
                new ObjectResonseListener<GoodsOrder.ResponseModel>(GoodsOrder.ResponseModel.class) {
            @Override
            public void onReceiveResponseModel(GoodsOrder.ResponseModel response) {
                // A null model is reported with a generic failure toast, and the list is left
                // unchanged.
                if (response == null) {
                    String msg = "获取列表失败";
                    DialogToast.showToastShort(ShoppingRecordActivity_v2.this, msg);
                } else {
                    // On page one a false status shows the server's message and empties the list;
                    // on a next-page load it means there are no more pages, and curPage is
                    // restored.
                    if (!response.status) {
                        if (!append) {
                            String msg = response == null ? "获取列表失败" : response.message;
                            DialogToast.showToastShort(ShoppingRecordActivity_v2.this, msg);
                            adapter.clear();
                        } else {
                            DialogToast.showToastShort(ShoppingRecordActivity_v2.this, "没有更多了");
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
                DialogToast.showToastShort(ShoppingRecordActivity_v2.this, "网络请求失败");
                if (append) {
                    curPage--;
                }
            }
            
            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                // Both indicators are stopped whichever gesture started the call.
                refreshableListView.finishLoading();
                refreshableListView.finishRefreshing();
                DialogToast.dialogdismiss();
            }
        });

        // The tag lets onDestroy cancel every request this screen queued.
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag stops Volley from delivering pending responses, so no callback reaches
        // this activity's views after it is gone; the dialog is closed because a first load may
        // still be showing it.
        App.me.mRequestQueue.cancelAll(TAG);
        DialogToast.dialogdismiss();
        super.onDestroy();
    }
    
    private void customNavBar(CustomNavView navBar) {
    	navBar.reset();
    	navBar.getLeftItemImageView().setImageResource(R.drawable.return_icon);
    	// The back icon is made visible again right after reset.
    	navBar.getLeftItemImageView().setVisibility(View.VISIBLE);
    	navBar.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        navBar.getTitleView().setText("兑换记录");
    }
    
    public static void go(Context context) {
        Intent intent = new Intent(context, ShoppingRecordActivity_v2.class);
        // Not logged in: login is launched instead, and this screen is not started.
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(context);
            return;
        }
        context.startActivity(intent);
    }
}
