/*
 * Shows a paged, pull-to-refresh list of groups fetched from the server, and opens a group's
 * detail screen on tap. initView caches and re-parents the inflated view and reads the search text
 * from the arguments. init then wires the list, its refresh and load-more listeners, and triggers
 * the first refresh. refresh chooses between a network fetch and reusing the list already held,
 * and getData posts the page request and either replaces or extends list. curPage is shared state:
 * pull-down resets it to 1, pull-up advances it, and a failed load-more rolls it back.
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
import com.lzy.okgo.request.PostRequest;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.adapter.GroupListAdapter;
import com.zentevex.october.bean.GroupListBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GroupFragment extends BaseFragment {

    private static String TAG = GroupFragment.class.getName();
    private RefreshableListView refreshableListView;
    private ListView listView;
    private View view;
    GroupListAdapter adapter;
    List<GroupListBean.DataBean> list;
    private int ordertype = 1;
    private int curPage = 1;//列表的当前滚动到的页
    boolean hasMore = true;
    private Boolean newlyInflated = false;
    String categoryid = "";
    String search = "";

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View src) {
            Button btn = (Button) src;
            Intent intent = null;
            if (loginAction.equals(btn.getText())) {
                intent = new Intent(mContext, LoginActivity.class);
            } else if (otherAction.equals(btn.getText())) {
                intent = new Intent(mContext, ActivityListActivity.class);
            }
            if (intent != null) {
                mContext.startActivity(intent);
            }
        }
    };
    private String loginAction = "登录";
    private String otherAction = "查看活动";


    @Override
    public View initView() {
        // The inflated view is cached across initView calls. newlyInflated records whether it was newly
        // inflated, which decides whether the first refresh fetches data or reuses list.
        if (view == null) {
            view = View.inflate(mContext, R.layout.activity_search_fragment, null);
            newlyInflated = true;
        } else {
            newlyInflated = false;
        }
        Bundle bundle = getArguments(); //从activity传过来的Bundle
        // getArguments must be non-null here, because the bundle is read without a check.
        // categoryid is stored from "name", but getData does not send it.
        categoryid = bundle.getString("name");

        // search keeps its previous value, initially empty, when the "seach" key is absent;
        // getData sends it as search_title.
        if (bundle.getString("seach") != null) {
            search = bundle.getString("seach");
        }


        // A cached view may still be attached to the container of an earlier creation. A View can
        // have only one parent, so it is detached before being returned again.
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeView(view);
        }
        init(view);
        return view;
    }

    private void init(View view) {

        refreshableListView = (RefreshableListView) view
                .findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        listView.setDividerHeight(0);
        adapter = new GroupListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The cast requires the row item that GroupListAdapter supplies to be a
                // GroupListBean.DataBean; its department id selects the group to open.
                GroupListBean.DataBean groupData = (GroupListBean.DataBean) adapterView.getItemAtPosition(i);
                GroupDetailActivity.go(mContext, groupData.getDepartmentid());

            }
        });
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {

            @Override
            public void onRefresh(RefreshableListView refreshableListView) {
                // Pull-down starts over at page 1 and passes hasMore=false, so the response
                // replaces list rather than appending to it.
                curPage = 1;
                refresh(false, false);
            }
        }, TAG);
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                // Pull-up asks for the next page and passes hasMore=true, so the response is
                // appended; getData steps curPage back if the request fails.
                curPage++;
                refresh(true, false);
            }
        });
        refreshableListView.setEmptyMessage("暂无数据");

        city = App.me.select_city;
        // Both branches do the same thing; the newlyInflated check that matters is inside refresh.
        if (newlyInflated) {
            refresh(false, true);
        } else {
            refresh(false, true);
        }
    }

    Area.City city;
    Area.Sub sub;

    private void refresh(boolean hasMore, boolean isFirst) {

        // isFirst is true only for the call from init. A newly inflated view fetches data. A
        // reused view hands the list kept from the earlier fetch straight to the adapter, with no
        // request.
        if (isFirst) {
            if (newlyInflated) {
                this.getData(hasMore);
            } else {
                adapter.setList(list);
            }

        } else {
            this.getData(hasMore);
        }
    }

    private void getData(final boolean hasMore) {

        HashMap<String, String> params = new HashMap<String, String>();

        // Each location field falls back to an empty string, so an unset value goes out as an
        // empty parameter; ordertype and category are always sent empty.
        params.put("county", TextUtils.isEmpty(App.me.relative_county)? "":App.me.relative_county);
        params.put("city", TextUtils.isEmpty(App.me.relative_city)? "":App.me.relative_city);
        params.put("province", TextUtils.isEmpty(App.me.relative_province)? "":App.me.relative_province);
        params.put("ordertype", "");
        params.put("category", "");
        params.put("earth_lat", App.me.earth_lat + "");
        params.put("earth_lng", App.me.earth_lnt + "");
        params.put("pagesize", "10");
        params.put("page", curPage + "");
        params.put("search_title", search);
        params.put("isUnNeedTotal", "true");

        PostRequest request = OkGo.post(App.VMS_URL
                + App.me.getResources().getString(R.string.department_list_new));


        // Tagging the request with this fragment lets onDestroy cancel it through cancelTag if it
        // is still in flight.
        request.tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if (s != null) {
                            GroupListBean model = gson.fromJson(s, GroupListBean.class);

                            // Only errCode "0000" counts as success. Any other code, or a body
                            // that Gson maps to null, falls to the else branch.
                            if (model != null && "0000".equals(model.getErrCode())) {

                                if (hasMore && list != null) {
                                    if (model.getData() != null) {
                                        // An append that arrives while list is still null (no
                                        // earlier replace) takes the replace below instead.
                                        list.addAll(model.getData());
                                    }
                                } else {
                                    list = model.getData();

                                }
                                // Both finish calls are made because the callback does not know
                                // whether pull-down or pull-up started the request.
                                adapter.setList(list);
                                refreshableListView.finishRefreshing();
                                refreshableListView.finishLoading();
                            } else {


                                // A rejected load-more undoes its increment. For example, pull-up
                                // moves curPage from 3 to 4, a non-"0000" reply moves it back to
                                // 3, and the next pull-up asks for page 4 again.
                                if (hasMore) {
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
                        // On network failure the spinners stop, and a load-more steps curPage back
                        // so the next pull-up asks for the same page.
                        super.onError(call, response, e);
                        if (hasMore) {
                            curPage--;
                        }
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                        DialogToast.dialogdismiss();
                        Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                }

        );

    }

    @Override
    public void onDestroy() {
        // Cancels every OkGo request tagged with this fragment, which includes each one started by
        // getData.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

}
