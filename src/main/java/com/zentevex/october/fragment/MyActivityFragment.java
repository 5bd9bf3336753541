/*
 * Shows a paged list of activity records fetched from the server in a SmoothListView that supports
 * pull-to-refresh and load-more. initView keeps one inflated view across recreations and detaches
 * it from any old parent, then init wires the widgets and either fetches or redisplays the held
 * list. update posts the login id, the type argument, the location and the page, and its callback
 * either replaces or appends to list, then stops the indicator that started the request. page is
 * shared state: onRefresh resets it, onLoadMore advances it before the request, and a failed
 * load-more steps it back. onDestroy cancels every request tagged with this fragment.
 */
package com.zentevex.october.fragment;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.MyActivityAdapter;
import com.zentevex.october.bean.MyActivityBean;
import com.zentevex.october.listviewdemo.SmoothListView;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.PublicHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyActivityFragment extends BaseFragment implements SmoothListView.ISmoothListViewListener {

    public static String BUNDLE_KEY_ACTIVITY_ID = "BUNDLE_KEY_ACTIVITY_ID";

    private View view;
    private SmoothListView smoothListView;
    MyActivityAdapter adapter;
    private int filterViewPosition = 4;
    private boolean isScrollIdle = true;
    PublicHeader publicHeader;
    private String activityid = "";
    public static Handler mHandler;

    private LinearLayout lin_nodata;
    private LinearLayout lin_nowifi;
    private TextView wifi_again;

    private Dialog dialog;

    /**
     * The 1-based page sent with each request. It goes back to 1 on refresh, rises by one per
     * load-more, and drops by one when a load-more fails.
     */
    private int page = 1;
    /**
     * The rows on screen. The field outlives view recreation so init can show them again without a
     * request. A refresh replaces it with the response's own list, and a load-more appends to it.
     */
    private List<MyActivityBean.DataBean> list = new ArrayList<>();
    /**
     * Copied from the fragment arguments on every initView and sent unchanged as the request's
     * type parameter.
     */
    private String type = "";
    private Boolean newlyInflated = false;

    @Override
    public View initView() {
        // newlyInflated is true only on the first inflate; init uses it to choose between a network fetch
        // and redisplaying the list already held.
        if (view == null) {
            view = View.inflate(mContext, R.layout.my_activity_fragment, null);
            newlyInflated = true;

        } else {

            newlyInflated = false;
        }
        // getArguments() must not be null here, so arguments have to be set before the view is
        // first created.
        type = getArguments().getString("type");
        // 因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        // Runs on every initView, so even a reused view gets new listeners and a new adapter.
        init(view);
        return view;
    }

    private void init(View rootView) {
        smoothListView = (SmoothListView) rootView.findViewById(R.id.listView);
        lin_nodata = (LinearLayout) rootView.findViewById(R.id.lin_nodata);
        lin_nowifi = (LinearLayout) rootView.findViewById(R.id.lin_nowifi);
        wifi_again = (TextView) rootView.findViewById(R.id.wifi_again);
        wifi_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_nowifi.setVisibility(View.GONE);
                smoothListView.setVisibility(View.VISIBLE);
                // Retry fetches in replace mode with page as it stands; it does not reset page to
                // 1.
                update(true, false);
            }
        });
        // The adapter is recreated on every init, which is why the reuse path must hand it list
        // again.
        adapter = new MyActivityAdapter(getActivity());
        smoothListView.setAdapter(adapter);

        smoothListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Index of the last header view. For example, two headers give 1, and no headers give -1.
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
                // Holds true only while the list is at rest, and false during touch scrolls and
                // flings.
                isScrollIdle = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        if (newlyInflated) {
            update(true, false);
        } else {
            adapter.setList(list);
        }
    }

    /**
     * showLoading opens a blocking dialog, which either callback dismisses. loadMore is final so
     * the callbacks can read it. It chooses append or replace and decides which indicator gets
     * stopped.
     */
    private void update(Boolean showLoading, final Boolean loadMore) {
        if (showLoading)
            DialogToast.showLoadingDialog(getActivity());
        String sUrl = App.VMS_URL.concat(App.me.getResources().getString(R.string.recruit_myList));
        //组装接口请求参数
        HashMap<String, String> params = new HashMap<>();
        // The stored login id is sent as zyzid unless it is missing, empty, or the literal text
        // "null". In those cases an empty string is sent.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) &&
                !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("zyzid", "");
        }

        params.put("type", type);

        params.put("earth_lat", "" + App.me.earth_lat);
        // The earth_lng parameter takes its value from the earth_lnt field.
        params.put("earth_lng", "" + App.me.earth_lnt);

        params.put("page", "" + page);
        // The page size is fixed at 10, and the no-more check in the callback compares against the
        // same 10.
        params.put("rows", "10");

        // Tagging with this fragment lets onDestroy cancel the request.
        OkGo.<String>post(sUrl).tag(this).params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        lin_nowifi.setVisibility(View.GONE);

                        if (null != s) {
                            Gson gson = new Gson();
                            MyActivityBean myActivityBean = gson.fromJson(s, MyActivityBean.class);
                            // Any code other than "0000" leaves the list unchanged and stops
                            // the indicator that started the request.
                            if (myActivityBean.getErrCode().equals("0000")) {
                                // An empty load-more page shows a toast and leaves list untouched.
                                if (loadMore) {
                                    if (myActivityBean.getData().size() == 0) {
                                        DialogToast.showFailureToastShort("没有更多了");
                                    } else {
                                        list.addAll(myActivityBean.getData());
                                        adapter.setList(list);
                                    }
                                    smoothListView.stopLoadMore();
                                } else {
                                    // After this, list is the response's own list object, and
                                    // later appends go into it.
                                    list = myActivityBean.getData();
                                    if (list.size() < 1) {
                                        lin_nodata.setVisibility(View.VISIBLE);
                                    } else {
                                        lin_nodata.setVisibility(View.GONE);
                                    }

                                    adapter.setList(list);
                                    smoothListView.stopRefresh();
                                }
                                // Trace of the check: a page of 7 rows with list non-empty calls
                                // setNoMore(0). An empty load-more page over a non-empty list also
                                // gives 0, since 0 < 10. A full page of 10 rows, or an empty
                                // refresh, calls setNoMore(1).
                                if (myActivityBean.getData().size() < 10 && list.size() > 0) {
                                    smoothListView.setNoMore(0);
                                } else {
                                    smoothListView.setNoMore(1);
                                }
                                // stopRefresh runs after both branches, including load-more.
                                smoothListView.stopRefresh();
                            } else if (loadMore) {
                                page--;
                                smoothListView.stopLoadMore();
                            } else {
                                smoothListView.stopRefresh();
                            }
                        }
                        // The dismiss runs for every response, including ones where showLoading
                        // was false and no dialog was opened.
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        // Stops only the indicator that started this request; a failed load-more
                        // steps page back, so the next attempt asks for that page again.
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
        // Resetting page before update makes the replace request ask for the first page.
        page = 1;
        update(false, false);
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the request; onError steps it back, an empty
        // result does not.
        page++;
        update(false, true);
    }

    @Override
    public void onDestroy() {
        // Cancelling by tag stops pending update requests, so their callbacks do not touch this
        // fragment's views after destroy.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
