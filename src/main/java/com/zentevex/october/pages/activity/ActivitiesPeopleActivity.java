/*
 * Shows a paged, pull-to-refresh list of people tied to one item id, in one of two modes picked by
 * the "title" extra. "已报名志愿者" lists signed-up users through ActivityUserRequest and
 * ActivitiesPeopleAdapter, and "点赞详情" lists Zan entries through ZanRequest and ZanPeopleAdapter.
 * The title picks the adapter in setupView and the request in loadData, so both branches must stay
 * in step. Pull-to-refresh reloads page 1 and replaces the rows, while dragging to the end asks
 * for the next page and appends it. Both loaders share curPage and take back the page bump when a
 * load-more call brings no page.
 */
package com.zentevex.october.pages.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.adapter.ActivitiesPeopleAdapter;
import com.zentevex.october.adapter.ListAdapter;
import com.zentevex.october.adapter.ZanPeopleAdapter;
import com.zentevex.october.request.ActivityUserRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.ZanRequest;
import com.zentevex.october.util.DialogToast;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.lang.reflect.Type;

/**
 * 描述：参与志愿者界面
 */
public class ActivitiesPeopleActivity extends ExActivity {
    /**
     * Tags this instance's volunteer-list requests in the shared request queue, and is also handed
     * to the refresh listener as its key.
     */
    private String TAG = this.toString();
    private RelativeLayout rl;
    private int statusBarHeight;
    private ImageView btnLeft;
    private TextView tvTitle;
    private ImageView btnRight;
    private RefreshableListView refreshableListView;
    private ListView listView;
    private ListAdapter adapter;
    private String id;
    /**
     * Compared case-insensitively with the two mode strings; any other value makes loadData send
     * no request at all.
     */
    private String title = "";//1:已报名志愿者 2:点赞详情

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_people);
        // initData has to run first because setupView reads title for the header text and the
        // adapter choice; the first load asks for page 1 without a loading dialog.
        initData();
        setupView();
        loadData(false, false);
    }

    /**
     * 初始化从前一个页面传来的数据
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            title = bundle.getString("title");
        }

    }

    private void setupView() {
        rl = (RelativeLayout) findViewById(R.id.rl);
        statusBarHeight = App.me.customNavBarSize3(rl);
        btnLeft = (ImageView) findViewById(R.id.btnLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnRight = (ImageView) findViewById(R.id.btnRight);
        tvTitle.setText(title);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //刷新界面
        refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        listView.setDividerHeight(0);

        // The adapter picked here is the one the response callbacks fill, so it must match the
        // request that loadData sends for the same title.
        if ("已报名志愿者".equalsIgnoreCase(title)) {
            adapter = new ActivitiesPeopleAdapter(this);
        } else if ("点赞详情".equalsIgnoreCase(title)) {
            adapter = new ZanPeopleAdapter(this);
        }
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        // A pull resets paging to page 1 and replaces the list contents.
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView refreshableListView) {
                loadData(false, false);
            }
        }, TAG);
        // Dragging to the end of the list requests the next page and appends it to the rows
        // already shown.
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                loadData(false, true);

            }
        });
        refreshableListView.setEmptyMessage("暂时还没有报名的人");

    }

    /**
     * 加载数据.
     *
     * @param displayingLoadingDialog 是否显示加载框
     * @param loadMore                加载更多 True 加载更多  False 刷新数据
     */
    private void loadData(boolean displayingLoadingDialog, boolean loadMore) {
        // Dispatches on the same title strings as setupView; the dialog flag is only honoured for
        // the volunteer list, since loadZanData takes no such parameter.
        if ("已报名志愿者".equalsIgnoreCase(title)) {
            loadActivitiesPepole(displayingLoadingDialog, loadMore);
        } else if ("点赞详情".equalsIgnoreCase(title)) {
            loadZanData(loadMore);
        }

    }


    /**
     * Page number shared by both loaders: a refresh sets it to 1, a load-more raises it before
     * sending, and the callbacks lower it again when no page comes back.
     */
    int curPage = 1;

    /**
     * 查看已报名用户
     */
    private void loadActivitiesPepole(boolean displayingLoadingDialog, boolean loadMore) {
        ActivityUserRequest.Params activityUserParams = new ActivityUserRequest.Params();
        activityUserParams.id = id;
        // Example: after page 1 is shown, a drag sends page 2; if the server answers with status
        // false, the callback drops curPage back to 1, so the next drag asks for page 2 again.
        if (loadMore) {
            curPage++;
            activityUserParams.page = curPage;
        } else {
            curPage = 1;
            activityUserParams.page = curPage;

        }
        if (displayingLoadingDialog) {
            DialogToast.showLoadingDialog(this);
        }
        Type modetype = new TypeToken<ActivityUserRequest.ResponseModel>() {
        }.getType();
        Request activityUserReq = RequestFactory.instance().getPostRequest(ActivityUserRequest.getUrl(),
                activityUserParams,
                new ObjectResonseListener<ActivityUserRequest.ResponseModel>(modetype) {
                    @Override
                    public void onReceiveResponseModel(ActivityUserRequest.ResponseModel responseModel) {
                        // A null model only shows a toast and leaves the current rows as they are.
                        if (responseModel == null) {
                            DialogToast.showToastShort(ActivitiesPeopleActivity.this, "获取列表失败");
                        } else if (!responseModel.status) {
                            // On a refresh, a false status shows the server's own message; on a
                            // load-more it is taken as the end of the list.
                            if (!loadMore) {
                                DialogToast.showToastShort(ActivitiesPeopleActivity.this, responseModel == null ? "获取列表失败" : responseModel.message);
                            } else {
                                DialogToast.showToastShort(ActivitiesPeopleActivity.this, "没有更多了");
                                curPage--;
                            }

                        } else {
                            // addList appends the new page after the rows already shown, while
                            // setList replaces them so a refresh does not duplicate rows.
                            if (loadMore) {
                                adapter.addList(responseModel.data);
                            } else {
                                adapter.setList(responseModel.data);
                            }

                        }

                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        // On a network error only a load-more undoes its page bump, because a
                        // refresh already sits at page 1.
                        if (loadMore) {
                            curPage--;
                        }
                        Toast.makeText(ActivitiesPeopleActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();

                    }

                    // Stops both the pull and the drag indicators and dismisses the dialog,
                    // because this listener does not know which gesture started the call.
                    @Override
                    public void onRequestFinished() {

                        super.onRequestFinished();
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                        DialogToast.dialogdismiss();
                    }
                });
        activityUserReq.setTag(TAG);
        App.me.mRequestQueue.add(activityUserReq);

    }

    /**
     * 加载点赞数据
     */
    public void loadZanData(boolean loadMore) {
        ZanRequest.Params params = new ZanRequest.Params();
        // The user id comes from shared preferences under "KEY_LOGIN_INFO2" and is null if nothing
        // is stored; the screen's id goes in as type_id, with type fixed to "card".
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.type_id = id;
        params.type = "card";
        if (loadMore) {
            curPage++;
            params.page = curPage;
        } else {
            curPage = 1;
            params.page = curPage;

        }

        // Response handling mirrors loadActivitiesPepole: the same page rollback,
        // append-or-replace choice and indicator cleanup.
        Type modetype = new TypeToken<ZanRequest.ResponseModel>() {
        }.getType();
        Request zanReq = RequestFactory.instance().getPostRequest(ZanRequest.getUrl(),
                params,
                new ObjectResonseListener<ZanRequest.ResponseModel>(modetype) {
                    @Override
                    public void onReceiveResponseModel(ZanRequest.ResponseModel responseModel) {
                        if (responseModel == null) {
                            DialogToast.showToastShort(ActivitiesPeopleActivity.this, "获取列表失败");
                        } else if (!responseModel.status) {
                            if (!loadMore) {
                                DialogToast.showToastShort(ActivitiesPeopleActivity.this, responseModel == null ? "获取列表失败" : responseModel.message);
                            } else {
                                DialogToast.showToastShort(ActivitiesPeopleActivity.this, "没有更多了");
                                curPage--;
                            }

                        } else {
                            if (loadMore) {
                                adapter.addList(responseModel.data);
                            } else {
                                adapter.setList(responseModel.data);
                            }

                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        if (loadMore) {
                            curPage--;
                        }
                        Toast.makeText(ActivitiesPeopleActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onRequestFinished() {

                        super.onRequestFinished();
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                        DialogToast.dialogdismiss();

                    }
                });

        App.me.mRequestQueue.add(zanReq);

    }


    /**
     * Starts this screen with the id and title extras that initData reads back; title must equal
     * one of the two mode strings for any list to load.
     */
    public static void go(Context context, String id, String title) {
        Intent intent = new Intent(context, ActivitiesPeopleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
