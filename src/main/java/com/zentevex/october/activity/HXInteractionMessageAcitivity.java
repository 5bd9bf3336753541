/*
 * Shows a paged list of system messages fetched from the server, ten rows per page, on a
 * SmoothListView with pull-to-refresh and load-more. onCreate wires the views and starts the first
 * load. onRefresh, onLoadMore and the retry button all go through update, which posts the page
 * request and, in its callback, either replaces or appends to the shared list field before passing
 * it to the adapter. The page field is shared state: onLoadMore raises it before the request and
 * both failure paths lower it again. Tapping a row opens the detail screen with that row's id and
 * creation date, and onDestroy cancels any request still tagged with this activity.
 */
package com.zentevex.october.activity;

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
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.personal.HoursPublicAcitivity;
import com.zentevex.october.adapter.HxSysAdapter;
import com.zentevex.october.bean.HXSystemBean;
import com.zentevex.october.listviewdemo.SmoothListView;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements the list's listener so a pull calls onRefresh and a bottom drag calls onLoadMore.
 */
public class HXInteractionMessageAcitivity extends ExActivity implements SmoothListView.ISmoothListViewListener {
    private SmoothListView smoothListView;
    public static Handler mHandler;
    HxSysAdapter adapter;

    private int filterViewPosition = 4;
    /**
     * Set by the scroll listener: true only while the list reports SCROLL_STATE_IDLE.
     */
    private boolean isScrollIdle = true;
    private Dialog dialog;
    private TextView wifi_again;
    private LinearLayout lin_nodata, lin_nowifi;
    DialogPublicHeader publicHeader;
    private String activityid = "";
    /**
     * 1-based page number sent as "page"; onRefresh resets it to 1, onLoadMore raises it, and a
     * failed or non-"0000" load-more lowers it again.
     */
    private int page = 1;
    /**
     * Rows currently shown: a refresh replaces this reference with the parsed response list, a
     * load-more appends to it, and item clicks index into it.
     */
    private List<HXSystemBean.DataBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hx_system_message);
        Intent intent = this.getIntent();
        intent.getExtras();
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();
        smoothListView = (SmoothListView) findViewById(R.id.listView);
        lin_nodata= (LinearLayout) findViewById(R.id.lin_nodata);
        lin_nowifi= (LinearLayout) findViewById(R.id.lin_nowifi);
        wifi_again = (TextView) findViewById(R.id.wifi_again);
        // The retry button on the no-network panel swaps the panel for the list and reloads with
        // the loading dialog, using the current page value.
        wifi_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_nowifi.setVisibility(View.GONE);
                smoothListView.setVisibility(View.VISIBLE);
                update(true, false);
            }
        });
        adapter = new HxSysAdapter(this);
        smoothListView.setAdapter(adapter);
        smoothListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HXInteractionMessageAcitivity.this, HoursPublicAcitivity.class);
                Bundle bundle = new Bundle();
                // list positions are offset by one for the list view's header
                bundle.putString("id", list.get(position-1).getActivityid());
                // createtime is parsed with Long.valueOf as epoch milliseconds and formatted as
                // yyyy-MM-dd in the device's default time zone, then sent as "signdate" next to
                // the activity id.
                bundle.putString("signdate", new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(list.get(position-1).getCreatetime())));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Index of the last header view, e.g. 0 when the list has one header.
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
                // Any other state, such as touch scrolling or flinging, sets the flag to false.
                isScrollIdle = (scrollState == SCROLL_STATE_IDLE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {
            }
        });
        update(true, false);
    }

    /**
     * Sets the title "系统通知" (system notifications) and makes both the return text and the return
     * icon close the screen.
     */
    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader
                .getTitleView()
                .setText("系统通知");

        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HXInteractionMessageAcitivity.this.finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }

                });
    }

    /**
     * init true shows the blocking loading dialog (first load and retry). loadMore selects append
     * or replace in the callback, and whether stopLoadMore or stopRefresh ends the gesture.
     */
    private void update(Boolean init, final Boolean loadMore) {
        if (init) {
            DialogToast.showLoadingDialog(this);
        }
        String url = App.VMS_URL.concat(App.me.getResources().getString(R.string.im_getSysMessageList));
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // A missing, empty or literal "null" stored login id is sent as an empty userid, not as
        // the text "null".
        if(TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))||App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")){
            hashMap.put("userid", "");
        }else {
            hashMap.put("userid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
        hashMap.put("page", page + "");
        // The page size is fixed at 10; the short-page check in the callback compares against this
        // same number.
        hashMap.put("rows", "10");
        // Tagging the request with this activity lets onDestroy cancel it by that tag.
        OkGo.<String>post(url).tag(this)
                .params(ZyhHttp.getPostRequest(hashMap))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Any successful HTTP response hides the no-network panel, even before the
                        // body is checked.
                        lin_nowifi.setVisibility(View.GONE);
                        if (s != null) {
                            Gson gson = new Gson();
                            HXSystemBean sa = gson.fromJson(s, HXSystemBean.class);
                            // Only errCode "0000" updates the list; other codes leave the list as
                            // it was and only end the pull state.
                            if (sa.getErrCode().equals("0000")) {
                                if (loadMore) {
                                    if (sa.getData().size() == 0) {
                                        // On load-more an empty page only shows the "没有更多了" (no
                                        // more) toast; the list and adapter stay unchanged.
                                        DialogToast.showFailureToastShort("没有更多了");
                                    } else {
                                        list.addAll(sa.getData());
                                        adapter.setList(list);
                                    }
                                    smoothListView.stopLoadMore();
                                } else {
                                    // The refresh path takes the parsed list itself as the new
                                    // backing list, so later load-mores append into that same list
                                    // object.
                                    list = sa.getData();
                                    // An empty first page shows the no-data panel; any rows hide
                                    // it.
                                    if (list.size() < 1) {
                                        lin_nodata.setVisibility(View.VISIBLE);
                                    } else {
                                        lin_nodata.setVisibility(View.GONE);
                                    }
                                    adapter.setList(list);
                                    smoothListView.stopRefresh();
                                }
                                // A page shorter than 10 rows with something on screen calls
                                // setNoMore(0); any other case calls setNoMore(1). For example,
                                // page 3 returning 4 rows onto 20 gives 24 shown and setNoMore(0),
                                // while a refresh returning 0 rows leaves the list empty and gives
                                // setNoMore(1).
                                if (sa.getData().size() < 10 && list.size() > 0) {
                                    smoothListView.setNoMore(0);
                                } else {
                                    smoothListView.setNoMore(1);
                                }
                                // stopRefresh runs here on both branches, after a load-more as
                                // well.
                                smoothListView.stopRefresh();
                            } else {
                                if (loadMore) {
                                    // Undoes the increment from onLoadMore so the next drag asks
                                    // for the same page again.
                                    page--;
                                    smoothListView.stopLoadMore();
                                } else {
                                    smoothListView.stopRefresh();
                                }
                            }
                        }
                        // The loading dialog is dismissed whether the body was null, the code was
                        // not "0000" or the list was updated.
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a network or HTTP failure the list stays as it is, the matching pull
                        // state is ended and a load-more's page increment is undone.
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
        smoothListView.setRefreshTime("");
        // A refresh always restarts from page 1 without the loading dialog, so the callback
        // replaces the whole list.
        page = 1;
        update(false, false);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; both failure paths in update lower it again, e.g.
        // 3 becomes 4 and drops back to 3 on error.
        page++;
        update(false, true);
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests tagged with this activity before teardown, so no callback runs
        // against this screen's views afterwards.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

}
