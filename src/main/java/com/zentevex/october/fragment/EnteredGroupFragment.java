/*
 * Shows a paged, pull-to-refresh list of the departments the user belongs to, filtered by the
 * "type" argument. initView keeps one inflated view and detaches it from any previous parent, then
 * init wires the list, adapter and retry button. Data is fetched only when the view is new; a
 * reused view puts the kept list back into the adapter. update() posts the user id, type, page and
 * a page size of 10. A refresh replaces the list, a load-more appends to it, and a failed
 * load-more moves the page back.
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
import com.zentevex.october.adapter.MyGroupAdapter;
import com.zentevex.october.bean.EnteredGroupBean;
import com.zentevex.october.listviewdemo.SmoothListView;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.PublicHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我参与的部门的fragment
 */
public class EnteredGroupFragment extends BaseFragment implements
        SmoothListView.ISmoothListViewListener {
    public static Handler mHandler;
    public static String BUNDLE_KEY_ACTIVITY_ID = "BUNDLE_KEY_ACTIVITY_ID";
    private View view;
    private SmoothListView smoothListView;
    private int filterViewPosition = 4;
    /**
     * True when the list's scroll state is 0, which is AbsListView's idle state.
     */
    private boolean isScrollIdle = true;
    private String activityid = "";
    /**
     * One-based page number sent with each request. onRefresh resets it to 1, onLoadMore
     * increments it and a failed load-more decrements it.
     */
    private int page = 1;
    private LinearLayout lin_nodata,lin_nowifi;
    private TextView wifi_again;
    MyGroupAdapter adapter;
    PublicHeader publicHeader;
    /**
     * Items shown so far. It outlives the view rebuilds, so a reused view can refill the adapter
     * without a request.
     */
    private List<EnteredGroupBean.DataBean> list = new ArrayList<>();
    private String type = "";
    private Dialog dialog;
    private Boolean newlyInflated = false;

    @Override
    public View initView() {
        // The inflated view is kept across calls; newlyInflated records whether it is new, so data is
        // loaded only on first creation and reused afterwards.
        if(view==null){
            view = View.inflate(mContext, R.layout.my_activity_fragment,
                    null);
            newlyInflated = true;
        }else{
            newlyInflated = false;
        }
        // Requires the fragment to have been given arguments; the type is re-read each time the
        // view is requested.
        type = getArguments().getString("type");


        // A reused view may still be attached to its old container, and adding it again would
        // throw, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        init(view);
        return view;

   }

    private void init(View view) {

        smoothListView = (SmoothListView) view.findViewById(R.id.listView);
        lin_nodata=(LinearLayout)view.findViewById(R.id.lin_nodata);
        lin_nowifi=(LinearLayout)view.findViewById(R.id.lin_nowifi);
        wifi_again=(TextView)view.findViewById(R.id.wifi_again);
        // Retry hides the no-network layout and reloads the current page with a loading dialog.
        wifi_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_nowifi.setVisibility(View.GONE);
                smoothListView.setVisibility(View.VISIBLE);
                update(true,false);
            }
        });
        adapter = new MyGroupAdapter(getActivity());
        smoothListView.setAdapter(adapter);

        smoothListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });

        filterViewPosition = smoothListView.getHeaderViewsCount() -1;

        smoothListView.setRefreshEnable(true);
        smoothListView.setLoadMoreEnable(true);
        smoothListView.setSmoothListViewListener(this);

        smoothListView.setOnScrollListener(new SmoothListView.OnSmoothScrollListener() {

            @Override
            public void onSmoothScrolling(View view) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                isScrollIdle = (scrollState == 0);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


            }
        });

        // A fresh view loads with a dialog, and a reused one shows the retained list.
        if(newlyInflated){
            update(true,false);
        }else {
            adapter.setList(list);
        }

    }

    /**
     * showLoading only controls the dialog. loadMore decides whether the reply is appended to the
     * list or replaces it.
     */
    private void update(Boolean showLoading,final Boolean loadMore) {
        if(showLoading){
            DialogToast.showLoadingDialog(getActivity());
        }
        String sUrl = App.me.getResources().getString(R.string.department_myDepartment);
        sUrl = App.VMS_URL.concat(sUrl);
        HashMap<String, String> mHashMap = new HashMap<String, String>();
        // The user id is sent as an empty string when none is saved or it is the literal "null".
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            mHashMap.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }else {
            mHashMap.put("zyzid", "");
        }

        mHashMap.put("type", type);
        mHashMap.put("page", page + "");
        mHashMap.put("rows", "10");
        OkGo.<String>post(sUrl)//
                .tag(this)
                .params(ZyhHttp.getPostRequest(mHashMap))//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        lin_nowifi.setVisibility(View.GONE);
                        if (s != null) {
                            Gson gson = new Gson();
                            EnteredGroupBean model = gson.fromJson(s, EnteredGroupBean.class);
                            if (model.getErrCode().equals("0000")) {
                                // An empty load-more page shows a "no more" toast and keeps the
                                // list; otherwise the new items are appended.
                                if(loadMore){
                                    if(model.getData().size()==0){
                                        DialogToast.showFailureToastShort("没有更多了");
                                    }else {

                                        list.addAll(model.getData());
                                        adapter.setList(list);
                                    }
                                    smoothListView.stopLoadMore();
                                }else {
                                    // A refresh takes the server's list object itself, and an
                                    // empty result shows the no-data layout.
                                    list = model.getData();
                                    if(list.size()<1){
                                        lin_nodata.setVisibility(View.VISIBLE);
                                    }else {
                                        lin_nodata.setVisibility(View.GONE);
                                    }
                                    adapter.setList(list);
                                    smoothListView.stopRefresh();
                                }
                                // setNoMore(0) is chosen when the reply holds fewer than 10 items
                                // and the list is not empty, otherwise setNoMore(1). For example,
                                // 7 items give 0, while exactly 10 items, or an empty list, give
                                // 1.
                                if(model.getData().size()<10&&list.size()>0){
                                    smoothListView.setNoMore(0);
                                }else {
                                    smoothListView.setNoMore(1);
                                }
                                smoothListView.stopRefresh();
                            }else if(loadMore){
                                page--;
                                smoothListView.stopLoadMore();
                            }else {
                                smoothListView.stopRefresh();
                            }
                        }
                        // The loading dialog is dismissed on every successful reply, including an
                        // empty body.
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override

                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a network error a refresh just stops its header, while a load-more
                        // also moves the page number back.
                        if(!loadMore){
                            smoothListView.stopRefresh();
                        }else {
                            page--;
                            smoothListView.stopLoadMore();
                        }
                        DialogToast.dialogdismiss();

                    }
                });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 without a loading dialog.
        smoothListView.setRefreshTime("");
        page = 1;
        update(false,false);
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request, and update() rolls it back if that
        // request fails.
        page++;
        update(false,true);

    }

    @Override
    public void onDestroy() {
        // Cancels the pending requests tagged with this fragment before it is destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
