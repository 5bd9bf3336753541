/*
 * Shows a paged list of posts loaded by POST from the server, and lets the user pull to reload it
 * or drag to fetch more. onCreate reads the optional "type" and "type_id" extras, builds the
 * navigation bar and list, and then requests page one. Pull-to-refresh reloads from page one, and
 * drag-to-load asks for the next page. curPage is kept in step across these calls. onDestroy
 * cancels requests still tagged to this activity. The static go methods start the activity, either
 * with no extras or with a type and type id.
 */
package com.zentevex.october.pages.main.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.GongyiShowAdapter;
import com.zentevex.october.bean.GongYiShowBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 公益秀列表
 */
public class MyGongyiShowActivity extends ExActivity {

    /**
     * Passed as the key when the refresh listener is registered, and used in onDestroy to cancel
     * anything queued in App.me.mRequestQueue under it.
     */
    private static String TAG = MyGongyiShowActivity.class.getName();

    CustomNavView navView;

    GongyiShowAdapter adapter;

    ListView listView;

    RefreshableListView refreshableListView;

    int ordertype = 1;
    /**
     * Page number sent with each request. It is reset to 1 on refresh and raised before a
     * load-more. It is lowered again when a load-more fails or returns a false status, so it
     * points back at the last page that was accepted.
     */
    int curPage=1;
    boolean hasMore=true;
    Area.City city;
    private TextView filterBtn;
    private TextView locationBtn;
    /**
     * Stays "my" when the intent has no "type" extra. It picks the title and is sent as the "type"
     * parameter.
     */
    private String type="my";
    /**
     * Stays empty unless the intent has a "type_id" extra, and is sent unchanged.
     */
    private String type_id="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gongyishow);
        // Must run before setupView, because customNavBar reads type to choose the title.
        initData();
        setupView();
        loadData(false,false);
    }
    private void initData(){
        // loadData reads App.me.select_city again on every call, so a newly selected city is used
        // on the next refresh.
        city = App.me.select_city;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if(bundle.containsKey("type")){
                // If the extra was stored as null, for example by go(ctx, null, null), type
                // becomes null and the general title is shown.
                type=bundle.getString("type");
            }
            if(bundle.containsKey("type_id")){
                type_id=bundle.getString("type_id");
            }
        }
    }
    private void setupView() {
        CustomNavView customNav = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(customNav);
        customNavBar(customNav);

        refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        // A divider height of zero lets rows sit flush against each other.
        listView.setDividerHeight(0);
        adapter = new GongyiShowAdapter(MyGongyiShowActivity.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Pull-to-refresh always starts again from page one.
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView refreshableListView) {
                loadData(false,false);
            }
        },TAG);
        // Dragging at the bottom requests the page after curPage.
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                loadData(false,true);
            }
        });
        refreshableListView.setEmptyMessage("暂无数据");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both cancels keep late responses from calling into the views of a destroyed activity.
        App.me.mRequestQueue.cancelAll(TAG);
        OkGo.getInstance().cancelTag(this);
    }

    private void customNavBar(CustomNavView customNav) {
        customNav.reset();

        customNav.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        customNav.getLeftItemImageView().setVisibility(View.VISIBLE);
        customNav.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyGongyiShowActivity.this.finish();
            }
        });;

        // The check ignores case, so "MY" also gets the personal title. Any other value, or null,
        // gets the general one.
        if ("my".equalsIgnoreCase(type)){
            customNav.getTitleView().setText("我的公益秀");
        }else {
            customNav.getTitleView().setText("公益秀");
        }

    }

    /**
     * 加载公益秀列表
     * @param loadMore    为true时加载下一页，为false时从第一页刷新
     */
    private void loadData(boolean scrollToTop,boolean loadMore){
        // The loading dialog is dismissed in both onSuccess and onError.
        DialogToast.showLoadingDialog(MyGongyiShowActivity.this);
        city = App.me.select_city;
        HashMap<String,String> params = new HashMap<>();
        // The stored login value is sent as zyzid only when it is non-empty and not the literal
        // text "null". Otherwise an empty zyzid is sent.
        if(!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2",null))&&!App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2",null).equals("null")){
            params.put("zyzid",App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2",null));
        }else{
            params.put("zyzid","");
        }
        // App.me.select_city must be set before a load, because city.id is read without a null
        // check.
        params.put("city",city.id);
        params.put("type",type);
        params.put("display_type","all");
        params.put("type_id",type_id);
        // Example: after pages 1 and 2 have loaded, curPage is 2, so a drag sends page 3. If that
        // request fails, curPage drops back to 2.
        if(loadMore){
            curPage++;
        }else{
            curPage=1;
        }
        params.put("page",curPage+"");
        // The request is tagged with this activity, so OkGo.cancelTag in onDestroy drops it. The
        // URL is the base address joined with a string resource.
        OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.weibo_list)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();

                        Gson gson = new Gson();
                        // For an empty body Gson returns null, so the adapter is left alone, but
                        // the indicators below are still stopped.
                        GongYiShowBean showBean = gson.fromJson(s,GongYiShowBean.class);
                        if(showBean!=null){
                            // When the status flag is false, a first-page load replaces the list,
                            // while a load-more shows "no more" and steps curPage back so the next
                            // drag asks for the same page again.
                            if(!showBean.isStatus()){
                                if(!loadMore){
                                    if(showBean!=null){
                                        String msg = showBean.getMessage();
                                    }
                                    adapter.setList(showBean.getData());
                                }else{
                                    DialogToast.showToastShort(MyGongyiShowActivity.this,"没有更多了");
                                    curPage--;
                                }
                            }else{
                                // When the status flag is true, a load-more appends the returned
                                // data and a first-page load replaces the list with it.
                                if(loadMore){
                                    adapter.addList(showBean.getData());
                                }else{
                                    adapter.setList(showBean.getData());
                                }
                            }
                        }
                        // Both indicators are stopped whichever action started the request,
                        // because only one of them is active at a time.
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                    }

                    // On failure the list is left as it was, and a load-more steps curPage back.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The dialog is closed last here, after the indicators, so both callbacks
                        // leave the screen idle.
                        super.onError(call, response, e);
                        if(loadMore){
                            curPage--;
                        }
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                        DialogToast.dialogdismiss();
                    }
                });
    }
    /**
     * 跳转到本Activity的方法
     */
    public static void go(Context packageContext){
        // With no extras, the new activity keeps type "my" and an empty type_id.
        Intent intent=new Intent(packageContext, MyGongyiShowActivity.class);
        packageContext.startActivity(intent);
    }
    public static void go(Context packageContext,String type,String typeid){
        // typeid is stored under the "type_id" key, which is the key initData reads back.
        Intent intent=new Intent(packageContext, MyGongyiShowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("type_id", typeid);
        intent.putExtras(bundle);
        packageContext.startActivity(intent);
    }
}
