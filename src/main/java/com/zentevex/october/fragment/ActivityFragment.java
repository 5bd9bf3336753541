/*
 * Shows a paged, pull-to-refresh list of activities near the user's stored location and opens an
 * activity's detail page when a row is tapped. initView keeps one inflated view, and init attaches
 * a fresh adapter and the pull and drag listeners, then calls refresh. refresh fetches for a new
 * view, but for a reused view it puts the cached list into the new adapter. getData posts
 * location, paging and search parameters; its callback replaces or extends list and ends the
 * refresh and load states. Requests are tagged with the fragment so onDestroy can cancel them.
 */
package com.zentevex.october.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.adapter.ActivityAdapter;
import com.zentevex.october.bean.ActivityListBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ActivityFragment extends BaseFragment {
    /**
     * Also used as the key when registering the pull-to-refresh listener.
     */
    private static String TAG = ActivityFragment.class.getName();
    private View view;
    ActivityAdapter adapter;
    private ListView listView;
    private int ordertype = 1;
    private RefreshableListView refreshableListView;
    /**
     * Page sent to the server, starting at 1: pull-to-refresh resets it, drag-to-load raises it
     * before fetching, and a failed load-more lowers it back.
     */
    private int curPage=1;
    boolean hasMore = true;
    /**
     * Rows shown by the adapter; null until a successful response, and kept across initView calls
     * so a reused view shows them again without a request.
     */
    List<ActivityListBean.DataBean> list;
    Area.City city;
    Area.Sub sub;
    private Boolean newlyInflated = false;

    String categoryid = "";
    String search = "";

    @Override
    public View initView() {
        // The inflated view is kept across calls to initView. newlyInflated marks whether this call created
        // it, so data is fetched only for a new view.
        if (view == null) {
            view = View.inflate(mContext, R.layout.activity_search_fragment, null);
            newlyInflated=true;
        }
        else {
            newlyInflated=false;
        }
        // getArguments is used without a null check, so the fragment must be created with
        // arguments; "seach" is optional, and search keeps its previous value when it is absent.
        Bundle bundle = getArguments();
        categoryid = bundle.getString("name");
        if (bundle.getString("seach")!=null){
            search = bundle.getString("seach");
        }
        // 复用的 view 先从原父布局中移除
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeView(view);
        }
        init(view);
        return view;
    }

    private void init(View rootView) {
        refreshableListView=(RefreshableListView)rootView.findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        listView.setDividerHeight(0);
        // A new adapter is made on every init, which is why refresh must either fetch or hand it
        // the cached list.
        adapter = new ActivityAdapter(getActivity());
        listView.setAdapter(adapter);
        //点击查看活动详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row object comes from the adapter, so the id matches what is displayed.
                ActivityListBean.DataBean activityDetail =(ActivityListBean.DataBean) parent.getItemAtPosition(position);
                ActivityDetailActivity.go(mContext,activityDetail.getId());
            }
        });
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView v) {
                // Pull-to-refresh asks for page 1 with hasMore false, so the response replaces
                // list.
                curPage = 1;
                refresh(false,false);
            }
        }, TAG);
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                // The page is raised before the request; getData lowers it again if the request
                // fails.
                curPage++;
                refresh(true,false);
            }
        });
        refreshableListView.setEmptyMessage("暂无数据");
        city = App.me.select_city;
        // Both branches are identical. The real choice happens in refresh, which fetches when newlyInflated
        // is set and otherwise reuses the cached list.
        if (newlyInflated) { refresh(false,true);}else{ refresh(false,true);}
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button b = (Button) v;
            Intent intent = null;
            // Chooses the screen by the button's label; a label that matches neither string starts
            // nothing.
            if (loginAction.equals(b.getText())) {
                intent = new Intent(mContext, LoginActivity.class);
            } else if (otherAction.equals(b.getText())) {
                intent = new Intent(mContext, ActivityListActivity.class);
            }
            if(intent!=null){
                mContext.startActivity(intent);
            }
        }
    };

    /**
     * Read by listener only at click time, so declaring them after it is fine.
     */
    private String loginAction = "登录";
    private String otherAction = "查看活动";


    /*刷新数据*/
    private void refresh(boolean hasMore,boolean init){
        // With init true, a new view fetches and a reused one reuses list; with init false, from
        // pull or drag, it always fetches. hasMore decides whether getData appends or replaces.
        if(init){
            if (newlyInflated) { getData(hasMore);}else{ adapter.setList(list);}}
        else{
            getData(hasMore);}
    }

    /*获取最新数据*/
    private void getData(final boolean hasMore) {
        HashMap<String, String> map = new HashMap<>();
        // Empty or null location fields are sent as empty strings rather than omitted.
        map.put("county", TextUtils.isEmpty(App.me.relative_county) ? "" : App.me.relative_county);
        map.put("city", TextUtils.isEmpty(App.me.relative_city) ? "" : App.me.relative_city);
        map.put("province", TextUtils.isEmpty(App.me.relative_province) ? "" : App.me.relative_province);
        map.put("ordertype", "");
        map.put("category", "");
        map.put("earth_lat",  App.me.earth_lat+"");
        map.put("earth_lng", App.me.earth_lnt+"");
        map.put("status", "2");
        map.put("pagesize","10");
        map.put("page", curPage + "");
        map.put("search_title",search );
        map.put("isUnNeedTotal","true");
        // Tagging with this lets onDestroy cancel pending requests before the callback touches a
        // destroyed view.
        OkGo.<String>post(App.VMS_URL + App.me.getResources().getString(R.string.activity_list_new))
                .tag(this)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        // A null body does nothing, so the refresh and load indicators are left as
                        // they were.
                        if (s != null) {
                            ActivityListBean activityListBeanModel = gson.fromJson(s, ActivityListBean.class);
                            // Success is errCode "0000"; any other code is handled as a failure
                            // below.
                            if (activityListBeanModel != null && activityListBeanModel.getErrCode().equals("0000")) {
                                // Load-more appends to the existing list. If the first page never
                                // loaded, list is still null and the new page becomes the list.
                                if (hasMore && list != null) {
                                    if (activityListBeanModel.getData() != null)
                                        list.addAll(activityListBeanModel.getData());
                                } else
                                    list = activityListBeanModel.getData();

                                adapter.setList(list);
                                // Both indicators are finished, whichever gesture started the
                                // request.
                                refreshableListView.finishRefreshing();
                                refreshableListView.finishLoading();
                            } else {
                                if (hasMore) {
                                    // Undoes the increment from drag-to-load: if page 3 fails,
                                    // curPage returns to 2, so the next drag asks for 3 again.
                                    curPage--;
                                }
                                refreshableListView.finishRefreshing();
                                refreshableListView.finishLoading();
                            }

                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (hasMore) {
                            curPage--;
                        }
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                        // Closes any progress dialog and tells the user the request failed.
                        DialogToast.dialogdismiss();
                        Toast.makeText(App.me,"网络请求失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancels this fragment's tagged requests before the view goes away.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

}
