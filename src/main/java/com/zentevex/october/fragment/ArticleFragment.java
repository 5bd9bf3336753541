/*
 * Shows a paged, pull-to-refresh list of news articles for the selected city and opens
 * WebArticleActivity with the tapped article's id. Its flow matches ActivityFragment: initView
 * keeps one inflated view, init attaches a fresh adapter and listeners and calls refresh, and
 * getData posts the query, then replaces or extends list. Paging here uses the page field, which
 * pull resets, drag raises and a failed load-more lowers. Requests are tagged with the fragment
 * and cancelled in onDestroy.
 */
package com.zentevex.october.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.zentevex.october.activity.WebArticleActivity;
import com.zentevex.october.adapter.ArticleAdapter;
import com.zentevex.october.bean.NewsListBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ArticleFragment extends BaseFragment {
    private static String TAG = ArticleFragment.class.getName();
    private View view;
    ArticleAdapter adapter;
    private ListView listView;
    private int ordertype = 1;
    private RefreshableListView refreshableListView;
    private int curPage=1;
    boolean hasMore = true;
    /**
     * Rows shown by the adapter and read directly on tap; null until a successful response, and
     * kept for a reused view.
     */
    List<NewsListBean.DataBean> list;
    /**
     * Last parsed response, overwritten by each successful reply.
     */
    NewsListBean newsListBean;
    Area.City city;
    Area.Sub sub;
    private Boolean newlyInflated = false;

    String categoryid = "";
    String search="";
    /**
     * Page actually sent to the server, starting at 1.
     */
    int page=1;
    private Area.City curCity;

    @Override
    public View initView() {
        if (view == null) {
            view = View.inflate(mContext, R.layout.fragment_news_list, null);
            newlyInflated=true;
        }
        else {
            newlyInflated=false;
        }
        curCity = App.me.Loc_City;
        Bundle bundle = getArguments();
        // The fragment must be created with arguments; "name" becomes the category and "seach",
        // when present, the search title.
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

    @Override
    public void initData() {

    }

    private void init(View rootView) {
        refreshableListView=(RefreshableListView)rootView.findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        listView.setDividerHeight(0);
        // mContext must be an Activity or this cast throws ClassCastException.
        adapter = new ArticleAdapter((Activity) mContext);
        listView.setAdapter(adapter);
        //点击查看文章详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), WebArticleActivity.class);
                // Indexes list directly, relying on the adapter holding the same list in the same
                // order.
                intent.putExtra("id",list.get(position).getId());
                startActivity(intent);
            }
        });
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView v) {
                // Pull-to-refresh asks for page 1 with hasMore false, so the reply replaces list.
                page = 1;
                refresh(false,false);
            }
        }, TAG);
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                // Raised before the request; getData lowers it back if the request fails.
                page++;
                refresh(true,false);
            }
        });
        refreshableListView.setEmptyMessage("暂无数据");
        city = App.me.select_city;
        if (newlyInflated) { refresh(false,true);}else{ refresh(false,true);}
    }

    /*刷新数据*/
    private void refresh(boolean hasMore,boolean init){
        if(init){
            // Same rule as in ActivityFragment: a new view fetches, a reused one gets the cached
            // list, and pull or drag always fetches.
            if (newlyInflated) { getData(hasMore);}else{ adapter.setList(list);}}
        else{
            getData(hasMore);}
    }

    /*获取最新数据*/
    private void getData(final boolean hasMore) {
        // The label 文章 is sent as an empty categoryid, and other values are sent as given. The
        // change is stored in the field, so later requests also send it empty.
        if (categoryid.equals("文章")){
            categoryid="";
        }
        HashMap<String, String> map = new HashMap<>();
        // select_city is read here without a null check, so a city must be selected before any
        // request.
        map.put("city", App.me.select_city.id);
        map.put("pagesize", "10");
        map.put("categoryid", categoryid);
        map.put("search_title",search );
        map.put("zyzid", "");
        map.put("page", ""+page);
        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.benefit_news_list))
                .tag(this)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if (s != null) {
                            newsListBean = gson.fromJson(s, NewsListBean.class);
                            // Success is judged by the status flag, not by an error code.
                            if (newsListBean != null && newsListBean.isStatus()) {
                                // As in ActivityFragment, load-more appends to list; a list that
                                // no earlier refresh filled becomes the new page.
                                if (hasMore && list != null) {
                                    if (newsListBean.getData() != null)
                                        list.addAll(newsListBean.getData());
                                } else
                                    list = newsListBean.getData();

                                adapter.setList(list);
                                refreshableListView.finishRefreshing();
                                refreshableListView.finishLoading();
                            } else {
                                if (hasMore) {
                                    // Undoes the drag increment: if page 4 fails, page goes back
                                    // to 3 and the next drag retries 4.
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
                            page--;
                        }
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                        // Unlike ActivityFragment, a failure shows no toast; it only closes any
                        // progress dialog.
                        DialogToast.dialogdismiss();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancels pending tagged requests so no callback runs against the destroyed view.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

}
