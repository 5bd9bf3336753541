/*
 * Shows a paged list of the user's submitted articles from the contribute-list endpoint inside a
 * RefreshableListView, using curPage as the page counter. initView reads the arguments, keeps and
 * reattaches one view, and init wires the refresh and load listeners. refresh either fetches or
 * redisplays the retained list. A static Handler lets other code send a search text that resets
 * curPage and reloads. Responses replace or append to list. Failed loads step curPage back, and
 * network errors also show a toast. onDestroy cancels tagged requests and clears the static
 * handler when it still belongs to this instance.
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
import com.zentevex.october.adapter.MyArticleSubmissionAdapter;
import com.zentevex.october.bean.MyArticleBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能：文章列表
 */

public class MyArticleSubmissionFragment extends BaseFragment {

    private RefreshableListView refreshableListView;
    private ListView listView;
    private View view;
    MyArticleSubmissionAdapter adapter;
    private static String TAG = MyArticleSubmissionFragment.class.getName();
    Area.City city;

    private int ordertype = 1;
    private int curPage = 1;
    boolean hasMore = true;
    String categoryid = "";

    Area.Sub sub;
    private Boolean newlyInflated = false;
    List<MyArticleBean.DataBean> list;

    /**
     * Shared by every instance. Each init overwrites it with the newest instance's handler.
     */
    public static Handler mHandler;
    /**
     * This instance's own handler, kept so onDestroy can tell whether mHandler still points here.
     */
    private Handler orderHandler;

    /**
     * Returns nothing. It builds a new Handler on the looper of the calling thread and stores it
     * in both fields.
     */
    public void getOrderHandler() {
        mHandler = orderHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle b = msg.getData();
                // The message's "context" string replaces search. A missing key sets search to
                // null.
                search = b.getString("context");
                // A message resets to page 1 and reloads in replace mode.
                curPage = 1;
                refresh(false, false);
            }
        };
    }

    @Override
    public View initView() {

        if (view == null) {
            view = View.inflate(mContext, R.layout.activity_search_fragment, null);
            newlyInflated = true;

        } else {

            newlyInflated = false;
        }

        Bundle bundle = getArguments();
        // getArguments() must not be null here; the "name" value is stored as categoryid.
        categoryid = bundle.getString("name");
        // search is overwritten only when the "seach" key is present, so a value from an earlier
        // message survives otherwise.
        if (bundle.getString("seach") != null) {
            search = bundle.getString("seach");
        }

        // 因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        init(view);
        return view;
    }

    private void init(View rootView) {
        // Runs on every init, so each view creation publishes a fresh handler.
        getOrderHandler();
        refreshableListView = (RefreshableListView) rootView.findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        listView.setDividerHeight(0);
        adapter = new MyArticleSubmissionAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView v) {
                // A pull resets to page 1 so the replace request fetches the first page.
                curPage = 1;
                refresh(false, false);
            }
        }, TAG);

        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                // curPage is raised before the request, and a failure or false status lowers it
                // again.
                curPage++;
                refresh(true, false);
            }
        });
        refreshableListView.setEmptyMessage("暂无数据");
        city = App.me.select_city;
        if (newlyInflated) {
            refresh(false, true);
        } else {
            refresh(false, true);

        }
    }

    /**
     * hasMore means append mode. first is true only from init, where a reused view refills the
     * adapter from list without a request.
     */
    private void refresh(boolean hasMore, boolean first) {
        if (first) {
            if (newlyInflated) {
                getData(hasMore);
            } else {
                adapter.setList(list);
            }
        } else {
            getData(hasMore);
        }
    }

    String search = "";
    private void getData(final boolean hasMore) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) &&
                !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("zyzid", "");
        }
        // Pages are requested 10 rows at a time.
        params.put("pagesize", "10");
        params.put("page", "" + curPage);

        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.contribute_list))).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                if (s != null) {
                    MyArticleBean model = gson.fromJson(s, MyArticleBean.class);
                    if (model != null && model.isStatus()) {
                        // Append needs a list from an earlier replace. Without one, the fetched
                        // page becomes the whole list.
                        if (hasMore && list != null) {
                            if (model.getData() != null) {
                                list.addAll(model.getData());
                            }
                        } else {
                            // A replace may store null; adapter.setList then receives null and a
                            // later append takes its page as the list.
                            list = model.getData();
                        }
                        adapter.setList(list);
                        // Both indicators are finished whichever gesture started the request.
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                    } else {
                        // A false status undoes the page increment only for loads.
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
                DialogToast.dialogdismiss();
                // Unlike a false status, a network error also shows a short toast, using the
                // application context.
                Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

        });
    }


    /**
     * The clicked view must be a Button. Its text is compared with the two labels below, and any
     * other text starts no activity.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button btn = (Button) v;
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

    /**
     * These labels are read only at click time, so declaring them after listener does not affect
     * it.
     */
    private String loginAction = "登录";
    private String otherAction = "查看活动";

    @Override
    public void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        // The static handler is cleared only if it is still this instance's own, so a newer
        // instance's handler stays in place.
        if (mHandler == orderHandler) {
            mHandler = null;
        }
        super.onDestroy();
    }
}
