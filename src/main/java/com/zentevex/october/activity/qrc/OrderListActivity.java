/*
 * Shows the user's order records as a paged list with pull-to-refresh and load-more, fetching ten
 * records per page from the account-orders endpoint. The optional showType extra "pay_aider"
 * switches both the title and the adapter's mode. page, list and the adapter are shared state.
 * onRefresh resets page to 1 and replaces list, onLoadMore advances page and appends, and the
 * callbacks in update undo that advance when nothing new arrives. A failed refresh swaps the list
 * for a retry panel; its button restores the list and requests again with a loading dialog.
 */
package com.zentevex.october.activity.qrc;

import android.os.Bundle;
import android.os.Handler;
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
import com.zentevex.october.adapter.OrderListAdapter;
import com.zentevex.october.bean.OrderListBean;
import com.zentevex.october.listviewdemo.SmoothListView;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class OrderListActivity extends ExActivity implements SmoothListView.ISmoothListViewListener {

    DialogPublicHeader publicHeader;
    private SmoothListView smoothListView;
    private LinearLayout lin_nodata;
    private LinearLayout lin_nowifi;
    private TextView wifi_again;
    public static Handler mHandler;
    OrderListAdapter adapter;

    private int filterViewPosition = 4;
    private boolean isScrollIdle = true;
    public static String BUNDLE_KEY_ACTIVITY_ID = "BUNDLE_KEY_ACTIVITY_ID";
    private boolean isPayAider;
    private int page = 1;
    private List<OrderListBean.DataBean.ListBean> list = new ArrayList<OrderListBean.DataBean.ListBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        // A missing extra, or any value other than "pay_aider", leaves isPayAider false.
        String showType = getIntent().getStringExtra("showType");
        if(showType != null){
            isPayAider = showType.equals("pay_aider");
        }else{
            isPayAider = false;
        }

        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();
        smoothListView = (SmoothListView) findViewById(R.id.listView);
        lin_nodata = (LinearLayout) findViewById(R.id.lin_nodata);
        lin_nowifi = (LinearLayout) findViewById(R.id.lin_nowifi);
        wifi_again = (TextView) findViewById(R.id.wifi_again);
        wifi_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this retry path makes the list visible again after onError hid it. It
                // requests whatever value page currently holds.
                lin_nowifi.setVisibility(View.GONE);
                smoothListView.setVisibility(View.VISIBLE);
                update(true, false);
            }
        });

        adapter = new OrderListAdapter(this, isPayAider);
        smoothListView.setAdapter(adapter);
        smoothListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // This is the index of the last header view, so with no headers it is -1.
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
                isScrollIdle = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The first load shows the loading dialog and asks for page 1.
        update(true, false);
    }

    public void setUpCustomNavBar() {

        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText(isPayAider ? "支付助手" : "交易记录");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts the login token, the current page and a fixed page size of 10. showLoading only
     * controls the dialog, and loadMore chooses between appending to list and replacing it.
     */
    private void update(Boolean showLoading, final Boolean loadMore) {
        if(showLoading){
            DialogToast.showLoadingDialog(this);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        params.put("page", "" + page);
        params.put("pageSize", "10");

        PostRequest request = (PostRequest) OkGo
                .post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_account_orders)));
        request.params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String value, Call call, Response response) {
                lin_nowifi.setVisibility(View.GONE);
                if (value != null) {
                    Gson gson = new Gson();
                    OrderListBean bean = gson.fromJson(value, OrderListBean.class);
                    if (bean.getErrCode().equals("0000")) {
                        if (loadMore) {
                            // An empty page on load-more keeps the list and only tells the user
                            // there is nothing more. page steps back, so the next load-more
                            // asks for the same page again.
                            if (bean.getData().getList().size() == 0) {
                                page--;
                                DialogToast.showFailureToastShort("没有更多了");
                            } else {
                                list.addAll(bean.getData().getList());
                                adapter.setList(list);
                            }
                            smoothListView.stopLoadMore();
                        } else {
                            // A refresh replaces list with the page just received. Earlier pages
                            // are dropped, and later load-mores append to this new list.
                            list = bean.getData().getList();
                            if (list.size() < 1) {
                                lin_nodata.setVisibility(View.VISIBLE);
                            } else {
                                lin_nodata.setVisibility(View.GONE);
                            }
                            adapter.setList(list);
                            smoothListView.stopRefresh();
                        }
                        // This checks the size of the page just received, not of the whole list. A
                        // refresh that returns 7 records gives setNoMore(0), and a full page of 10
                        // gives setNoMore(1). An empty refresh also gives 1, because list is then
                        // empty.
                        if(bean.getData().getList().size() < 10 && list.size() > 0){
                            smoothListView.setNoMore(0);
                        }else{
                            smoothListView.setNoMore(1);
                        }
                        smoothListView.stopRefresh();
                    } else if (loadMore) {
                        smoothListView.stopLoadMore();
                    } else {
                        smoothListView.stopRefresh();
                    }
                }
                // Runs after any success response, including non-"0000" codes, where the list is
                // left as it was.
                DialogToast.dialogdismiss();
            }
            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Ends whichever indicator this request started; page is stepped back after a
                // failed load-more.
                if (!loadMore) {
                    smoothListView.stopRefresh();
                    // onSuccess hides this panel again but does not show the list; that happens
                    // only through the retry button.
                    lin_nowifi.setVisibility(View.VISIBLE);
                    smoothListView.setVisibility(View.GONE);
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
        // Pull-to-refresh shows its own indicator, so no loading dialog is requested. page returns
        // to 1 before update reads it.
        smoothListView.setRefreshTime("");
        page = 1;
        update(false, false);
    }

    @Override
    public void onLoadMore() {
        // page is raised before update reads it. After page 2 has loaded this asks for 3, and
        // update lowers it back to 2 if page 3 comes back empty or the request fails.
        page++;
        update(false, true);
    }
}
