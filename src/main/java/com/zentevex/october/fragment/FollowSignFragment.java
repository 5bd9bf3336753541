/*
 * Shows a paged, pull-to-refresh list of followed entries of type "card_activity", requested by
 * POST from the follow-list endpoint; tapping a row opens SignActivityDetailActivity with the
 * entry's id. initView reuses or inflates the root view and picks up the category and search text
 * from the arguments. init sets up the list, the refresh and load-more listeners and a search
 * Handler, then makes the first refresh call. refresh sends each request through getData, whose
 * callback either replaces list or appends to it and passes it to the adapter. curPage, list and
 * search are shared between these calls, the listeners and the Handler.
 */
package com.zentevex.october.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.adapter.FollowSignAdapter;
import com.zentevex.october.bean.FollowSignBean;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @description 活动
 */
public class FollowSignFragment extends BaseFragment {
    private static String TAG = FollowSignFragment.class.getName();
    private View view;

    private RefreshableListView refreshableListView;
    private ListView listView;
    FollowSignAdapter adapter;

    /**
     * Null until a successful response brings data; the row-click handler reads it by position,
     * and getData replaces it or appends pages to it.
     */
    List<FollowSignBean.DataBean> list;
    private int ordertype = 1;
    private int curPage = 1;//每次加载更多进行自增
    boolean hasMore = true;//是否还有数据
    private Boolean newlyInflated = false;

    Area.City city;//全局城市
    Area.Sub sub;//全局子条目
    String categoryid = "";
    /**
     * Goes out as search_title. The "seach" argument sets it when present, otherwise it is kept,
     * and each search Handler message overwrites it.
     */
    String search = "";

    /**
     * 点击事件
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast needs the clicked view to be a Button; its text selects the screen, and
            // text matching neither constant leads nowhere.
            Button btn = (Button) v;

            Intent i = null;
            if (loginAction.equals(btn.getText())) {
                i = new Intent(mContext, LoginActivity.class);
            } else if (otherAction.equals(btn.getText())) {
                i = new Intent(mContext, ActivityListActivity.class);
            }
            if (i != null) {
                mContext.startActivity(i);
            }
        }
    };

    private String loginAction = "登录";
    private String otherAction = "查看活动";
    /**
     * Static and therefore shared by all instances; each init stores the newest instance's Handler
     * here, so that is the only one other code can post to.
     */
    public static Handler mHandler;
    private Handler orderHandler;

    /**
     * Runs on every init and publishes a new Handler in mHandler. A message's data bundle holds
     * the search text under "context" (null if missing); handling it goes back to page 1 and
     * fetches a result that replaces list.
     */
    public void getOrderHandler() {
        mHandler = orderHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle b = msg.getData();
                search = b.getString("context");
                curPage = 1;
                refresh(false, false);
            }
        };
    }


    @Override
    public View initView() {
        // Inflates once and keeps the view; newlyInflated marks a fresh inflate, which is the only case
        // where the first refresh fetches data.
        if (view == null) {
            view = View.inflate(mContext, R.layout.activity_search_fragment, null);
            newlyInflated = true;
        } else {
            newlyInflated = false;
        }

        // getArguments must be non-null. search is only replaced when "seach" exists, so text set
        // earlier by the Handler is kept across re-inits.
        Bundle bundle = getArguments();
        categoryid = bundle.getString("name");//获取列表传过来的分类
        if (bundle.getString("seach") != null) {
            search = bundle.getString("seach");//获取传过来的搜索内容
        }
        // The reused view may still sit in its old container, and Android rejects adding a view
        // that already has a parent, hence the removal.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        init(view);
        return view;
    }


    private void init(View rootView) {
        getOrderHandler();
        refreshableListView = (RefreshableListView) rootView.findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        listView.setDividerHeight(0);
        adapter = new FollowSignAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used as a direct index into list, which must therefore hold what the
                // adapter last received.
                SignActivityDetailActivity.go(mContext, list.get(position).getId());
            }
        });
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView refreshableListView) {
                curPage = 1;
                refresh(false, false);
            }
        }, TAG);
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                // The page number advances before the request and is reverted on failure, so after
                // a failure the next drag requests the failed page again, e.g. 2 fails, then 2 is
                // asked for.
                curPage++;
                refresh(true, false);
            }
        });
        refreshableListView.setEmptyMessage("暂无数据");
        city = App.me.select_city;
        // Same call on both branches; refresh decides from newlyInflated whether to fetch.
        if (newlyInflated) {
            refresh(false, true);
        } else {
            refresh(false, true);
        }
    }

    /**
     * @param hasMore
     * @param first
     * @description 请求网络数据
     */
    private void refresh(boolean hasMore, boolean first) {

        // hasMore is the parameter, not the field: true appends the response, false replaces list.
        // first is true only when init calls; the pull, load-more and Handler paths pass false and
        // fetch every time.
        if (first) {
            if (newlyInflated) {
                getData(hasMore);
            } else {
                // Reusing the kept view (newlyInflated false) redisplays the cached list without a request;
                // it may be null if nothing loaded before.
                adapter.setList(list);
            }

        } else {
            getData(hasMore);
        }

    }

    private void getData(final boolean hasMore) {
        HashMap<String, String> map = new HashMap<>();


        // zyzid becomes an empty string when the stored login value is missing, empty or the text
        // "null"; any other value is sent unchanged.
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) ||
                App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            map.put("zyzid", "");
        } else {
            map.put("zyzid", "" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }

        // Ten rows per page; page sends curPage, e.g. 4 after three load-more drags following a
        // refresh.
        map.put("pagesize", "10");
        map.put("page", "" + curPage);
        // This type is all that separates the request from the department and recruit lists, which
        // post the same fields to the same endpoint.
        map.put("type", "card_activity");
        map.put("search_title", search);

        OkGo.post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.zyz_follow_list))
                .tag(this)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if (s != null) {
                            FollowSignBean model = gson.fromJson(s, FollowSignBean.class);
                            if (model != null && model.isStatus()) {
                                // Load-more with an existing list appends, e.g. 20 rows plus a
                                // page of 10 gives 30. An empty page adds nothing, and curPage
                                // keeps its advanced value.
                                if (hasMore && list != null) {
                                    if (model.getData() != null) {
                                        list.addAll(model.getData());
                                    }
                                } else {
                                    // A refresh assigns the server's page directly, possibly null;
                                    // load-more after that takes its page as the list.
                                    list = model.getData();
                                }
                                // The adapter always gets this same list object, even when only
                                // its contents grew.
                                adapter.setList(list);
                                refreshableListView.finishRefreshing();
                                refreshableListView.finishLoading();
                            } else {
                                // A failed status or unparsed body rolls back curPage only for
                                // load-more, since a refresh left it at page 1.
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
                        super.onError(call, response, e);
                        if (hasMore) {
                            curPage--;
                        }
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                        // Closes any dialog shown through DialogToast and shows a short failure
                        // toast on the application context App.me.
                        DialogToast.dialogdismiss();
                        Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancels all requests still pending under this fragment's tag.
        OkGo.getInstance().cancelTag(this);
        // Nulls the static slot only when it still holds this fragment's Handler, so a Handler
        // from a newer instance stays published.
        if (mHandler == orderHandler) {
            mHandler = null;
        }
        super.onDestroy();
    }
}
