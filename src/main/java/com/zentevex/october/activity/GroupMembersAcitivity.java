/*
 * Lists the members of a chat group in two parts: an administrator list inside a list header,
 * loaded once, and a paged member list of 10 rows per request with pull-to-refresh and load-more.
 * Both requests post groupid through ZyhHttp.getPostRequest, which adds the signing fields, and
 * both parse the reply into HXUserDataBean, treating errCode "0000" as success. The page counter
 * and the accumulated list are shared between onRefresh, onLoadMore and update's callback.
 * Requests are tagged with the activity so that onDestroy can cancel them.
 */
package com.zentevex.october.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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
import com.zentevex.october.adapter.HxUserAdapter;
import com.zentevex.october.bean.HXUserDataBean;
import com.zentevex.october.listviewdemo.SmoothListView;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;
import com.zentevex.october.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 群成员
 */

public class GroupMembersAcitivity extends ExActivity implements SmoothListView.ISmoothListViewListener {

    private SmoothListView smoothListView;
    private int filterViewPosition = 4;
    /**
     * True only while the list is in SCROLL_STATE_IDLE; updated by the scroll listener below.
     */
    private boolean isScrollIdle = true;
    private String activityid = "";
    /**
     * 1-based page to request; onLoadMore raises it before the request and failures lower it
     * again, so a failed page is asked for again on the next load-more.
     */
    private  int page = 1;
    /**
     * All rows loaded so far: replaced on refresh, extended on load-more.
     */
    private List<HXUserDataBean.DataBean> list = new ArrayList<>();
    private List<HXUserDataBean.DataBean> list_admin = new ArrayList<>();
    HxUserAdapter adapter;
    HxUserAdapter adminAdapter;
    private String groupId;
    private LinearLayout lin_nodata;
    private LinearLayout lin_nowifi;
    private TextView wifi_again;
    private MyListView admin_list;
    private Dialog dialog;
    DialogPublicHeader publicHeader;
    public static Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_members);
        Intent intent = getIntent();
        // The starting Intent must carry extras with groupId; an absent value is later sent as an
        // empty groupid.
        groupId = intent.getExtras().getString("groupId");
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();

        smoothListView = (SmoothListView) findViewById(R.id.listView);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated against the list to get matching layout params, but not attached; it is added
        // as a header further down.
        View top = inflater.inflate(R.layout.hx_admin_list_header, smoothListView, false);
        admin_list = (MyListView) top.findViewById(R.id.admin_list);
        adminAdapter = new HxUserAdapter(GroupMembersAcitivity.this);
        admin_list.setAdapter(adminAdapter);

        lin_nodata = (LinearLayout) findViewById(R.id.lin_nodata);
        lin_nowifi = (LinearLayout) findViewById(R.id.lin_nowifi);
        wifi_again = (TextView) findViewById(R.id.wifi_again);
        wifi_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_nowifi.setVisibility(View.GONE);
                smoothListView.setVisibility(View.VISIBLE);
                update(true,false);
            }
        });

        adapter = new HxUserAdapter(GroupMembersAcitivity.this);
        smoothListView.setAdapter(adapter);
        // Counted before the admin header is added below, so that header is not included.
        filterViewPosition = smoothListView.getHeaderViewsCount() - 1;
        smoothListView.setDividerHeight(0);
        smoothListView.addHeaderView(top);
        smoothListView.setRefreshEnable(true);
        smoothListView.setLoadMoreEnable(true);
        smoothListView.setSmoothListViewListener(this);

        // 记录列表是否处于静止状态
        smoothListView.setOnScrollListener(new SmoothListView.OnSmoothScrollListener() {

            @Override
            public void onSmoothScrolling(View view) {
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                isScrollIdle = scrollState == SCROLL_STATE_IDLE;
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // The admin request and the first page request run at the same time, in no fixed order;
        // both callbacks call DialogToast.dialogdismiss for the loading dialog opened by update.
        getData();
        update(true,false);
    }

    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("群成员");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void getData() {
        String sUrl = App.VMS_URL + App.me.getResources().getString(R.string.easemob_AdminUserList);
        HashMap<String, String> parmValues = new HashMap<>();
        // A missing, empty or literal "null" group id is sent as an empty groupid.
        if(!TextUtils.isEmpty(groupId) && !groupId.equals("null")) {
            parmValues.put("groupid", groupId);
        }else {
            parmValues.put("groupid", "");
        }
        OkGo.<String>post(sUrl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(parmValues))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        if (s != null) {
                            Gson gson=new Gson();
                            HXUserDataBean sa=gson.fromJson(s,HXUserDataBean.class);
                            // Only errCode "0000" replaces the admin rows; any other code leaves
                            // the current admin list as it is.
                            if (sa.getErrCode().equals("0000")){
                                adminAdapter.setList(sa.getData());
                            }
                        }
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });

    }



    /**
     * showLoading opens the loading dialog first; loadMore chooses between appending the next page
     * and replacing the whole list.
     */
    private void update(Boolean showLoading,Boolean loadMore) {
        if (showLoading){
            DialogToast.showLoadingDialog(this);
        }
        String sUrl = App.VMS_URL + App.me.getResources().getString(R.string.easemob_UserList);
        HashMap<String, String> parmValues = new HashMap<>();
        if(!TextUtils.isEmpty(groupId) && !groupId.equals("null")) {
            parmValues.put("groupid", groupId);
        }else {
            parmValues.put("groupid", "");
        }
        parmValues.put("page", page + "");
        // Page size is fixed at 10, which the no-more check below relies on.
        parmValues.put("rows", "10");
        OkGo.<String>post(sUrl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(parmValues))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        lin_nowifi.setVisibility(View.GONE);
                        if (s!=null){
                            Gson gson=new Gson();
                            HXUserDataBean sa=gson.fromJson(s,HXUserDataBean.class);
                            if (sa.getErrCode().equals("0000")) {
                                if (loadMore) {
                                    // An empty extra page only shows the no-more toast; the list
                                    // and adapter stay unchanged.
                                    if (sa.getData().size() == 0) {
                                        DialogToast.showFailureToastShort("没有更多了");
                                    } else {
                                        list.addAll(sa.getData());
                                        adapter.setList(list);
                                    }
                                    smoothListView.stopLoadMore();
                                } else {
                                    // A refresh takes the server list as the new list and shows
                                    // the no-data panel when that list is empty.
                                    list = sa.getData();
                                    if (list.size()<1){
                                        lin_nodata.setVisibility(View.VISIBLE);
                                    }else {
                                        lin_nodata.setVisibility(View.GONE);
                                    }
                                    adapter.setList(list);
                                    smoothListView.stopRefresh();
                                }
                                // setNoMore(0) is chosen when this reply held fewer than 10 rows
                                // and the list is non-empty, otherwise 1; e.g. 24 rows so far with
                                // 4 in the last reply gives 0, a full reply of 10 gives 1, and an
                                // empty first page gives 1.
                                if (sa.getData().size()<10 && list.size() > 0 ) {
                                    smoothListView.setNoMore(0);
                                }else {
                                    smoothListView.setNoMore(1);
                                }
                                // stopRefresh runs in both modes here, after stopLoadMore in the
                                // load-more case.
                                smoothListView.stopRefresh();
                            } else if (loadMore) {
                                // A server-side failure on load-more steps the page back, e.g.
                                // from 3 to 2, so the next load-more asks for page 3 again.
                                page--;
                                smoothListView.stopLoadMore();
                            } else {
                                smoothListView.stopRefresh();
                            }
                        }
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network failure unwinds the same way as a server error: a refresh just
                        // stops, and a load-more also steps the page back.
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

    // 下拉刷新
    @Override
    public void onRefresh() {
        smoothListView.setRefreshTime("");

                // Refresh restarts from the first page and does not open the loading dialog.
                page = 1;
                update(false,false);

    }

    // 上拉加载更多
    @Override
    public void onLoadMore() {
                // The page is raised before the request, so update sends the next page number.
                page ++;
                update(false,true);

    }

    @Override
    protected void onDestroy() {
        // Cancels every request still running under this activity's tag before the activity goes
        // away.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
