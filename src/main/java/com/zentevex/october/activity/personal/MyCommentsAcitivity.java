/*
 * Shows the signed-in user's own comments in a list that supports pull-to-refresh and load-more,
 * filled from a paged POST request. init wires the header back buttons, the retry button on the
 * no-network panel, the adapter and the list listeners, then starts the first load. update builds
 * the request from the shared `page` counter and the stored login value. Its callback either
 * replaces or appends to `list` before handing that list to the adapter. onRefresh resets `page`
 * to 1 and onLoadMore advances it before calling update, and failed load-more requests roll the
 * counter back; requests still pending are cancelled by tag in onDestroy.
 */
package com.zentevex.october.activity.personal;

import android.app.Dialog;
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
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.MyCommentsAdapter;
import com.zentevex.october.bean.MyCommentsBean;
import com.zentevex.october.listviewdemo.SmoothListView;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyCommentsAcitivity extends ExActivity implements SmoothListView.ISmoothListViewListener {

    public static Handler mHandler;

    DialogPublicHeader publicHeader;

    private View view;
    private SmoothListView smoothListView;
    private LinearLayout lin_nodata,lin_nowifi;
    private TextView wifi_again;

    private int filterViewPosition = 4;

    /**
     * 标识是否空闲状态
     */
    private boolean isScrollIdle = true;
    private String activityid="";
    public static String BUNDLE_KEY_ACTIVITY_ID = "BUNDLE_KEY_ACTIVITY_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comments);

        init();
    }


    MyCommentsAdapter adapter;
    /**
     * 1-based page number sent with every request; onRefresh sets it to 1, onLoadMore increments
     * it before requesting, and a failed load-more decrements it so the next attempt asks for the
     * same page again.
     */
    private int page=1;
    /**
     * Rows currently shown: a refresh replaces this reference with the parsed data, while
     * load-more appends to it; the adapter is handed this same list each time.
     */
    private List<MyCommentsBean.DataEntity> list=new ArrayList<>();
    private String type="";
    private Boolean FLAG = false;
    private int curPage = 1;
    private Dialog dialog;
    private void init() {

        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("我的评论");

        // Both the header's text and its icon close the screen; the icon's listener is set twice
        // below, and the later call replaces the earlier one.
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //返回
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        smoothListView=(SmoothListView)findViewById(R.id.listView);
        lin_nodata=(LinearLayout)findViewById(R.id.lin_nodata);
        lin_nowifi=(LinearLayout)findViewById(R.id.lin_nowifi);
        wifi_again= (TextView) findViewById(R.id.wifi_again);
        // Retry hides the no-network panel and reloads with the loading dialog, using whatever
        // value `page` currently holds rather than resetting it.
        wifi_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_nowifi.setVisibility(View.GONE);
                smoothListView.setVisibility(View.VISIBLE);
                update(true,false);
            }
        });

        adapter=new MyCommentsAdapter(MyCommentsAcitivity.this);
        smoothListView.setAdapter(adapter);
        smoothListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            }

        });



        // Header count minus one, so with no list headers this is -1.
        filterViewPosition = smoothListView.getHeaderViewsCount() - 1;

        smoothListView.setRefreshEnable(true);
        smoothListView.setLoadMoreEnable(true);
        // This activity receives the list's onRefresh and onLoadMore callbacks below.
        smoothListView.setSmoothListViewListener(this);
        smoothListView.setOnScrollListener(new SmoothListView.OnSmoothScrollListener() {
            @Override
            public void onSmoothScrolling(View view) {


            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // True only while the list is not scrolling at all; any touch-scroll or fling sets
                // it false.
                isScrollIdle = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }
        });

        // Initial load: page 1, loading dialog shown, treated as a refresh so the result replaces
        // the list.
        update(true,false);
    }


    /*
      *showLoading 标记是否显示dialogLoading
      */
    private void update(Boolean showLoading,final Boolean loadMore){
        // Only the first load and the retry pass true; refresh and load-more rely on the list's
        // own indicators instead.
        if (showLoading){
            DialogToast.showLoadingDialog(this);
        }
        String sUrl= App.me.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.message_list));
        HashMap<String, String> params = new HashMap<String, String>();
        // A missing, empty or literal "null" stored login value is sent as an empty zyzid.
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", "");
        } else {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }

        // Requests 10 rows per page; the size check in onSuccess depends on this same 10.
        params.put("list_type","my");
        params.put("page",""+page);
        params.put("rows","10");

        // Tagging with the activity lets onDestroy cancel this call.
        OkGo.<String>post(sUrl).tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        lin_nowifi.setVisibility(View.GONE);
                        // With a null body the list's refresh or load-more indicator is not
                        // stopped; only the dialog is dismissed.
                        if (s != null) {
                            Gson gson=new Gson();
                            MyCommentsBean sa=gson.fromJson(s,MyCommentsBean.class);
                            if (sa.isStatus()){
                                if (loadMore) {
                                    // An empty page on load-more shows a "no more" toast and
                                    // leaves the list untouched.
                                    if(sa.getData().size()==0){
                                        DialogToast.showFailureToastShort("没有更多了");
                                    }else {
                                        list.addAll(sa.getData());
                                        adapter.setList(list);
                                    }
                                    smoothListView.stopLoadMore();
                                } else {
                                    // On refresh the list reference is replaced, and the no-data
                                    // panel is shown only when the new list is empty.
                                    list=sa.getData();
                                    if(list.size()<1){
                                        lin_nodata.setVisibility(View.VISIBLE);
                                    }else {
                                        lin_nodata.setVisibility(View.GONE);
                                    }
                                    adapter.setList(list);
                                    smoothListView.stopRefresh();
                                }
                                // Fewer than 10 new rows with something already shown sets no-more
                                // mode 0; otherwise 1. For example, a refresh returning 7 rows
                                // gives 0, 10 rows gives 1, and 0 rows on an empty list gives 1.
                                if (sa.getData().size()<10&&list.size()>0){
                                    smoothListView.setNoMore(0);
                                }else {
                                    smoothListView.setNoMore(1);
                                }
                                // Called for both branches, so after a load-more both stopLoadMore
                                // and stopRefresh run.
                                smoothListView.stopRefresh();
                            }else {
                                // When the server reports failure, a load-more gives its page
                                // number back and only the matching indicator is stopped.
                                if (loadMore) {page--; smoothListView.stopLoadMore();}
                                else {smoothListView.stopRefresh();}
                            }
                        }
                        // Dismissing is unconditional, even when no dialog was shown.
                        DialogToast.dialogdismiss();
                    }

                    // 请求异常后的回调方法
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network or parse errors mirror the failure branch: a refresh just stops,
                        // a load-more also steps `page` back by one.
                        if (!loadMore) {smoothListView.stopRefresh();}
                        else {page--; smoothListView.stopLoadMore();}
                        DialogToast.dialogdismiss();
                    }

                });
    }


    @Override
    public void onRefresh() {
        smoothListView.setRefreshTime("");
        // Resetting to page 1 makes update take the replace path, since loadMore is false.
        page=1;
        update(false,false);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; update undoes this on failure.
        page++;
        update(false,true);
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with this activity in update that are still in flight.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

}
