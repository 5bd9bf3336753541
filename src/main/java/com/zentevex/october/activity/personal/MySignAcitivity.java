/*
 * Shows the signed-in user's list of signed activities in a paged pull-to-refresh list, loaded by
 * POST requests of 10 rows per page. onCreate sets up the header, the retry button and item
 * clicks, then loads page 1 behind a loading dialog. Pull-to-refresh resets the page to 1 and
 * replaces the rows, while load-more advances the page and appends. The page counter and the row
 * list are shared between these callbacks and the network response handlers. Requests are tagged
 * with the activity so they can be cancelled when it is destroyed.
 */
package com.zentevex.october.activity.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.MySignAdapter;
import com.zentevex.october.bean.MySignBean;
import com.zentevex.october.listviewdemo.SmoothListView;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MySignAcitivity extends ExActivity implements SmoothListView.ISmoothListViewListener {
    public static Handler mHandler;
    public static String BUNDLE_KEY_ACTIVITY_ID = "BUNDLE_KEY_ACTIVITY_ID";
    MySignAdapter adapter;
    private Dialog dialog;
    private LinearLayout lin_nodata, lin_nowifi;
    private TextView wifi_again;
    /**
     * Starts at 4 but is overwritten in onCreate with the list's header count minus one.
     */
    private int filterViewPosition = 4;
    private boolean isScrollIdle = true;
    private String activityid = "";
    DialogPublicHeader publicHeader;
    /**
     * 1-based page number sent with every request; onRefresh and onLoadMore change it before
     * calling update, which reads it.
     */
    private int page = 1;
    /**
     * Rows shown so far; the adapter gets this list, and item clicks index into it.
     */
    private List<MySignBean.DataBean> list = new ArrayList<MySignBean.DataBean>();
    private SmoothListView smoothListView;    //list展示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysign);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        publicHeader = (DialogPublicHeader) this.findViewById(R.id.public_header);
        setUpCustomNavBar();
        smoothListView = (SmoothListView) findViewById(R.id.listView);
        lin_nodata = (LinearLayout) findViewById(R.id.lin_nodata);
        lin_nowifi = (LinearLayout) findViewById(R.id.lin_nowifi);
        wifi_again = (TextView) findViewById(R.id.wifi_again);
        // Retry hides the no-network panel, shows the list again and reloads the current page with
        // the loading dialog.
        wifi_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_nowifi.setVisibility(View.GONE);
                smoothListView.setVisibility(View.VISIBLE);
                update(true, false);
            }
        });
        adapter = new MySignAdapter(this);
        smoothListView.setAdapter(adapter);
        smoothListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one before indexing, so list row position
                // 1 opens entry 0.
                SignActivityDetailActivity.go(MySignAcitivity.this, list.get(position - 1).getCard_activityid());
            }
        });
        filterViewPosition = smoothListView.getHeaderViewsCount() - 1;
        smoothListView.setRefreshEnable(true);
        smoothListView.setLoadMoreEnable(true);
        smoothListView.setSmoothListViewListener(this);
        smoothListView.setOnScrollListener(new SmoothListView.OnSmoothScrollListener() {
            @Override
            public void onSmoothScrolling(View view) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                isScrollIdle = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        // First load uses whatever page holds, which is 1 here.
        update(true, false);
    }

    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("已签到活动");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySignAcitivity.this.finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySignAcitivity.this.finish();
            }
        });
    }


    /**
     * Posts a request for the current page; loadMore picks append (true) or replace (false) when
     * the response arrives, and showLoading only controls the modal dialog.
     */
    private void update(Boolean showLoading, final Boolean loadMore) {
        if (showLoading) {
            DialogToast.showLoadingDialog(this);
        }
        App me = App.me;
        String sUrl = App.VMS_URL.concat(App.me.getResources().getString(R.string.activity_myList));
        HashMap<String, String> params = new HashMap<>();
        // The user id is sent only if the stored value is non-empty and not the literal text
        // "null"; otherwise an empty zyzid is sent.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));

        } else {
            params.put("zyzid", "");
        }
        params.put("page", page + "");
        // Page size is fixed at 10, which the no-more check in onSuccess also uses.
        params.put("rows", "10");
        ((PostRequest) ((PostRequest) OkGo.post(sUrl).tag(this))
                .params(ZyhHttp.getPostRequest(params))).execute(new StringCallback() {

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Any successful response hides the no-network panel, even one that fails to parse
                // to a success code.
                lin_nowifi.setVisibility(View.GONE);
                if (s != null) {
                    Gson gson = new Gson();

                    MySignBean sa = gson.fromJson(s, MySignBean.class);
                    // Only error code "0000" updates the list; any other code leaves the rows as
                    // they were, and the dialog is still dismissed below.
                    if (sa != null && sa.getErrCode().equals("0000")) {
                        if (loadMore) {

                            // An empty extra page shows a "no more" toast and keeps the existing
                            // rows.
                            if (sa.getData().size() == 0) {
                                DialogToast.showFailureToastShort("没有更多了");
                            } else {
                                list.addAll(sa.getData());
                                adapter.setList(list);
                            }
                            smoothListView.stopLoadMore();

                        } else {
                            // A refresh replaces the field with the server's list, so later
                            // load-more pages are appended to that new list.
                            list = sa.getData();
                            if (list.size() < 1) {
                                lin_nodata.setVisibility(View.VISIBLE);
                            } else {
                                lin_nodata.setVisibility(View.GONE);
                            }
                            adapter.setList(list);
                            smoothListView.stopRefresh();
                        }
                        // Example: page 2 returns 7 rows with 17 loaded, so setNoMore(0); a full
                        // page of 10 gives setNoMore(1), as does an empty list.
                        if (sa.getData().size() < 10 && list.size() > 0) {
                            smoothListView.setNoMore(0);
                        } else {
                            smoothListView.setNoMore(1);
                        }
                        smoothListView.stopRefresh();

                    }
                }
                // Dismissed on every successful response, whatever the content.
                DialogToast.dialogdismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On failure a refresh only stops the spinner, while a load-more undoes its page
                // increment so the next attempt asks for the same page again.
                if (!loadMore) {
                    smoothListView.stopRefresh();
                } else {
                    page--;
                    smoothListView.stopLoadMore();
                }
                DialogToast.dialogdismiss();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Page is reset before update, which reads it when building the request.
        smoothListView.setRefreshTime("");
        page = 1;
        update(false, false);
    }

    @Override
    public void onLoadMore() {

        // The page counter is advanced before the request; it is rolled back on error but not on an
        // empty page.
        page++;
        update(false, true);
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with this activity so their callbacks no longer run after it is
        // destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
