/*
 * Drives a pull-to-refresh list of public-welfare show topics for the city in App.me.select_city.
 * Pulling down reloads page 1, dragging up fetches the next page, and bringing the controller to
 * the front reloads with a loading dialog. All three go through loadData, which sends a tagged
 * Volley request and then replaces or appends the adapter's list. curPage is moved before each
 * request and rolled back when a load-more fails. Between onAttach and onDetach the controller is
 * on the bus: a login success reloads the list, and UpdateGongyiEvent patches or removes a single
 * row in place.
 */
package com.zentevex.october.pages.main.gongyishow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.R;
import com.zentevex.october.adapter.GongyiShowAdapter;
import com.zentevex.october.pages.activity.ActivityListActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.pages.login.events.LoginFailureEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.pages.main.gongyishow.event.UpdateGongyiEvent;
import com.zentevex.october.request.GongyiRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.ViewController;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.lang.reflect.Type;
import java.util.List;

public class GongyiShowViewController extends ViewController implements CustomNavView.ICustomNavBar {

    GongyiShowAdapter adapter;
    private ListView listView;
    private static String TAG = GongyiShowViewController.class.getName();
    private RefreshableListView refreshableListView;

    /**
     * Snapshot of the selected city, read again at the start of every load.
     */
    Area.City city;

    int ordertype = 1;
    /**
     * Last page requested, starting at 1; a load-more increments it before sending, and a failed
     * load-more undoes that so the next drag asks for the same page again.
     */
    int curPage = 1;
    boolean hasMore = true;
    Area.County county;

    public GongyiShowViewController(Context context, ViewGroup parent) {
        super(context,parent);
        init();
    }
    /**
     * Takes the context from the container itself.
     */
    public GongyiShowViewController(ViewGroup container){
        this(container.getContext(),container);
    }

    private void init(){

        // attachToRoot is false, so inflating does not add the view to mParentView; setView hands
        // it to the base controller.
        View v = LayoutInflater.from(mContext).inflate(R.layout.activity_gongyishow, mParentView,false);
        setView(v);
        refreshableListView = (RefreshableListView) v.findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        listView.setDividerHeight(0);
        // The cast requires mContext to be an Activity.
        adapter = new GongyiShowAdapter((Activity) mContext);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView v) {
                // A pull-down reloads from page 1 without the loading dialog.
                loadData(false, false);
            }
        }, TAG);

        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                // Dragging up at the end of the list asks for the next page.
                loadData(false, true);
            }
        });
        refreshableListView.setEmptyMessage("暂未找到公益秀");

        // No request is sent here; the first load happens in onViewControllerBringtoFront.
        city = App.me.select_city;
    }


    @Override
    public void customNavBar(CustomNavView navView) {
        App.me.customNavBarSize(navView);
        navView.reset();
        navView.getTitleView().setText("公益秀");
        navView.setBackgroundColor(mContext.getResources().getColor(R.color.green));
    }

    private void loadData(final boolean showLoading, final boolean loadMore) {
        // Reading the city again lets a city change take effect on the next load.
        city = App.me.select_city;
        GongyiRequest.Params params = new GongyiRequest.Params();
        params.zyzid = App.me.loginCenter.getUserId();
        params.city = city.id;
        params.type="all";
        // For example, with curPage at 3 a load-more sends page 4 and stores 4, and a failure sets
        // it back to 3; a refresh sets both the parameter and curPage to 1.
        if (loadMore) {
            params.page = ++curPage;
        } else {
            params.page = curPage = 1;
        }
        if (showLoading) {
            DialogToast.showLoading(mContext);
        }
        Type modetype = new TypeToken<GongyiRequest.ResponseModel>() {
        }.getType();
        Request request = RequestFactory.instance().getObjectRequest(GongyiRequest.getUrl(), params, new ObjectResonseListener<GongyiRequest.ResponseModel>(modetype) {
            @Override
            public void onReceiveResponseModel(GongyiRequest.ResponseModel model) {
                // A null reply leaves the list as it is and only rolls back a load-more page.
                if (null == model) {
                    String msg = "获取列表失败";
                    DialogToast.showToastShort(mContext, msg);
                    if (loadMore) {
                        curPage = curPage - 1;
                    }
                    return;
                }
                // On a refresh, status false still replaces the list with model.data and shows the
                // server message; on a load-more it is read as the end of the list, showing "no
                // more" and rolling back the page.
                if (model.status == false) {
                    if (loadMore == false) {
                        String msg = "获取列表失败";
                        if (model != null) {
                            msg = model.message;
                        }
                        adapter.setList(model.data);
                        DialogToast.showToastShort(mContext, msg);
                    } else {
                        DialogToast.showToastShort(mContext, "没有更多了");
                        curPage = curPage - 1;
                    }
                } else {
                    // On success a load-more appends the rows and a refresh replaces them.
                    if (loadMore) {
                        adapter.addList(model.data);
                    } else {
                        adapter.setList(model.data);
                    }
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                // On a network failure only the page is rolled back; the rows already shown stay.
                if (loadMore) {
                    curPage = curPage - 1;
                }
                Toast.makeText(mContext, "请求数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                // Both the refresh and the load indicators are stopped, whichever gesture started
                // the request.
                refreshableListView.finishRefreshing();
                refreshableListView.finishLoading();
                DialogToast.dismiss();
            }
        });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    @Override
    public void onAttach(View v) {
        super.onAttach(v);
        // The controller receives bus events only while attached; onDetach unregisters it and
        // cancels its requests by tag.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDetach(View v) {
        super.onDetach(v);
        BusProvider.getInstance().unregister(this);
        App.me.mRequestQueue.cancelAll(TAG);
    }

    @Override
    public void onViewControllerBringtoFront() {
        super.onViewControllerBringtoFront();
        // Each return to the front reloads from page 1, so paging starts again.
        loadData(true,false);
    }


    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The target screen is chosen by comparing the button label with loginAction and
            // otherAction; any other label starts nothing.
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
    private String loginAction = "登录",otherAction= "查看活动";

    @Subscribe
    public void onLoginSucess(LoginSuccessEvent event) {
    // After a login the list is fetched again, now with the new user id in the request.
    loadData(true,false);
    }

    @Subscribe
    public void onLoginFailed(LoginFailureEvent event) {

    }

    @Subscribe
    public void updateGongyi(UpdateGongyiEvent event){
         GongyiRequest.Data data = event.data;
        List<GongyiRequest.Data> temps = adapter.getList();
        if(null !=temps) {
            // The loop walks from the end and stops at the first row whose topicid matches,
            // ignoring case, so at most one row changes. Type 0 copies the like state, like total
            // and comment count into that row, and type 1 removes it. Walking backward keeps
            // remove(i) from shifting rows that have not been checked yet.
            for (int i = temps.size() - 1; i >= 0; i--) {
                if (data.topicid.equalsIgnoreCase(temps.get(i).topicid)&& event.type==0) {
                    // 更新 点赞情况
                    temps.get(i).is_click = data.is_click;
                    temps.get(i).click_total = data.click_total;
                    temps.get(i).comments = data.comments;
                    break;
                }else if(data.topicid.equalsIgnoreCase(temps.get(i).topicid)&& event.type==1){
                    // 删除
                    temps.remove(i);
                    break;
                }
            }
            // The adapter is notified even when no row matched.
            adapter.notifyDataSetChanged();
        }
    }
}
