/*
 * Shows a paged article list from the news-list endpoint inside a RefreshableListView. initView
 * keeps the inflated view and reattaches it, then init wires pull-to-refresh and drag-to-load. A
 * pull resets page to 1 and replaces the list; a drag advances page and appends. refresh either
 * requests data or redisplays the retained list, and getData posts the login id, page size and
 * page. On a response whose status is true, the callback replaces or appends to list; on a failure
 * it steps page back for loads only. Every response with a body, and every error, finishes both
 * the refresh and the load indicators.
 */
package com.zentevex.october.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.ArticleAdapter;
import com.zentevex.october.bean.NewsListBean;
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

public class MyArticleReleaseFragment extends BaseFragment {

    /**
     * Article list shown under a pull-to-refresh container, using the same retained-view and newlyInflated
     * pattern.
     */
    private RefreshableListView refreshableListView;
    private ListView listView;
    private View view;
    ArticleAdapter adapter;
    private static String TAG = MyArticleReleaseFragment.class.getName();
    Area.City city;

    private int ordertype = 1;
    private int curPage = 1;
    boolean hasMore = true;

    Area.Sub sub;
    private Boolean newlyInflated = false;
    /**
     * Null until the first successful fetch. It is kept across view recreation so a reused view
     * can be refilled without a request.
     */
    List<NewsListBean.DataBean> list;
    /**
     * Holds the most recently parsed response.
     */
    NewsListBean newsListBean;

    @Override
    public View initView() {

        if (view == null) {
            view = View.inflate(mContext, R.layout.fragment_news_list, null);
            newlyInflated = true;

        } else {

            newlyInflated = false;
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
        refreshableListView = (RefreshableListView) rootView.findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        listView.setDividerHeight(0);
        // mContext must be an Activity, otherwise this cast throws ClassCastException.
        adapter = new ArticleAdapter((Activity) mContext);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView v) {
                // page is reset before the request, so a pull always replaces the list with page
                // 1.
                page = 1;
                refresh(false, false);
            }
        }, TAG);

        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                // page is raised before the request. A failure or a false status steps it back; a
                // successful empty page does not.
                page++;
                refresh(true, false);
            }
        });
        refreshableListView.setEmptyMessage("暂无数据");
        city = App.me.select_city;
        // Both branches pass first=true; refresh then checks newlyInflated itself to decide between
        // fetching and redisplaying.
        if (newlyInflated) {
            refresh(false, true);
        } else {
            refresh(false, true);
        }
    }
    /**
     * The page counter that the listeners and getData actually send. It starts at 1.
     */
    int page = 1;

    @Override
    public void initData() {
    }

    /**
     * hasMore selects append mode in getData. first is true only when called from init. For
     * example, on a reused view with list held, refresh(false, true) only calls
     * adapter.setList(list).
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

    private void getData(final boolean hasMore) {

        HashMap<String, String> params = new HashMap<>();
        // Pages are requested 10 rows at a time.
        params.put("pagesize", "10");
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) &&
                !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("zyzid", "");
        }
        params.put("page", "" + page);

        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.benefit_news_list))).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                if (s != null) {
                    newsListBean = gson.fromJson(s, NewsListBean.class);
                    if (newsListBean != null && newsListBean.isStatus()) {
                        if (hasMore && list != null) {
                            if (newsListBean.getData() != null) {
                                // Appending needs list set by an earlier replace; a load before
                                // any successful fetch takes the replace below instead.
                                list.addAll(newsListBean.getData());
                            }

                        } else {
                            list = newsListBean.getData();
                        }
                        // In append mode, a response with null data leaves list as it was before
                        // setList.
                        adapter.setList(list);
                        // Both indicators are finished whichever gesture started the request.
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                    } else {
                        // A false status undoes the page increment only for loads, so the next
                        // drag asks for the same page again.
                        if (hasMore) {
                            page--;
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
                    // On error, load requests step page back, while refresh requests leave it at
                    // 1.
                    page--;
                }
                refreshableListView.finishRefreshing();
                refreshableListView.finishLoading();
                DialogToast.dialogdismiss();
            }

        });
    }

    @Override
    public void onDestroy() {
        // Cancels pending getData requests tagged with this fragment before it is destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
