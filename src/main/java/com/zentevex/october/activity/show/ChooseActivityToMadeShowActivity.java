/*
 * Shows a paged, pull-to-refresh list of the logged-in volunteer's activities for a chosen year,
 * fetched by POST, and opens AddGYShowActivity with the tapped activity's id, name and _id.
 * onCreate runs initTitle before initData because initTitle sets year, which every request sends.
 * Refresh, load-more and the year dialog all lead into initData. initData appends each successful
 * page to data, hands that list back to the adapter, and advances page only when more rows may
 * follow. A static weak reference lets other screens close this one through finishActivity without
 * keeping it alive.
 */
package com.zentevex.october.activity.show;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.pages.main.gongyishow.AddGYShowActivity;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.PublicHeader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.utils.TimeUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 制作公益秀选择活动
 */
public class ChooseActivityToMadeShowActivity extends ExActivity implements OnRefreshListener,OnLoadMoreListener{
    private View mainContent;
    private View noDataView;
    private RecyclerView rvFinishedActivity;
    /**
     * Backing list for the adapter. onRefresh and the year choice swap in a new empty list, and
     * initData passes whichever list is current to the adapter with setNewData after each success.
     */
    private List<ActivityBean> data = new ArrayList<>();
    private MyChooseActivityAdapter adapter;


    PublicHeader publicHeader;


    private SmartRefreshLayout smartRefresh;
    /**
     * One-based page number sent with each request. It is reset to 1 on refresh or a year change,
     * and incremented only after a page that signals more data.
     */
    private int page=1;
    /**
     * Rows requested per page: 50 on the first load, 20 after any refresh or year change.
     */
    private int pageSize=50;
    /**
     * Derived from the size of the last page received. It gates onLoadMore and drives the footer's
     * no-more-data state.
     */
    private boolean hasMore=false;

    /**
     * Held weakly so the static field does not keep a finished activity in memory. It is set in
     * onCreate.
     */
    private static WeakReference<ChooseActivityToMadeShowActivity> weakReference;

    /**
     * Finishes the live instance if there is one. It does nothing before onCreate has run or once
     * the instance has been collected.
     */
    public static void finishActivity() {
        if (weakReference != null && weakReference.get() != null) {
            weakReference.get().finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_to_made_show);
        weakReference=new WeakReference<ChooseActivityToMadeShowActivity>(this);
        initTitle();
        initView();
        initData();

    }

    /**
     * Requests one page for volunteerId, year, page and pageSize. The volunteer id is the value
     * stored under KEY_LOGIN_INFO2, or null when that key is absent. A loading dialog stays up
     * until either callback dismisses it.
     */
    private void initData(){
        DialogToast.showLoadingDialog(this);
        HashMap<String,String> params=new HashMap<>();
        params.put("volunteerId",App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2",null));
        params.put("year",year);
        params.put("page",page+"");
        params.put("pageSize",pageSize+"");
        // The endpoint path comes from a string resource appended to App.VMS_URL. Tagging the
        // request with this activity lets onDestroy cancel it.
        PostRequest request = OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.weibo_aclist)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params));
        request
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String jsonData, Call call, Response response) {
                        if (jsonData != null) {
                            Gson gson = new Gson();
                            TypeToken<BaseBean<ResultList>> typeToken = new TypeToken<BaseBean<ResultList>>() {
                            };
                            BaseBean<ResultList> baseBean = gson.fromJson(jsonData, typeToken.getType());
                            // "0000" is the success code; only then is the page merged into data.
                            if (baseBean.getErrCode().equals("0000")) {
                                data.addAll(baseBean.getData().getList());
                                // A page with fewer than 15 rows is treated as the last one. For
                                // example, 14 rows leaves hasMore false and the footer shows no
                                // more data, while 15 or more rows keeps load-more enabled.
                                hasMore=baseBean.getData().getList().size()<15?false:true;
                                smartRefresh.setNoMoreData(!hasMore);//没有更多的数据
                                // Visibility is judged on the accumulated list, not on this page
                                // alone. So an empty later page still shows earlier rows.
                                noDataView.setVisibility((data == null || data.size() == 0) ? View.VISIBLE : View.GONE);
                                mainContent.setVisibility((data == null || data.size() == 0) ? View.GONE : View.VISIBLE);
                                adapter.setNewData(data);
                                adapter.notifyDataSetChanged();
                                // Relabels the header button because year may have just changed
                                // through the dialog.
                                publicHeader.getBtn_right().setText(year+"年▼");
                                // Advancing here means the next load-more asks for the following
                                // page. After a short page the number stays where it is.
                                if (hasMore) {
                                    page++;
                                }
                            } else {
                                // "0001" shows the empty placeholder when nothing has accumulated
                                // yet, with no toast. Any other code shows the server's message
                                // instead.
                                if (baseBean.getErrCode().equals("0001")){
                                        noDataView.setVisibility((data == null || data.size() == 0) ? View.VISIBLE : View.GONE);
                                        mainContent.setVisibility((data == null || data.size() == 0) ? View.GONE : View.VISIBLE);
                                }else {
                                    DialogToast.showFailureToastShort(baseBean.getMessage());

                                }
                            }
                        }
                        // Both finish calls run on every success path, so whichever indicator
                        // started the request, refresh or load-more, stops spinning.
                        smartRefresh.finishRefresh();
                        smartRefresh.finishLoadMore();
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On failure the same indicators and dialog are ended, while data, page
                        // and hasMore keep their previous values.
                        super.onError(call, response, e);
                        smartRefresh.finishRefresh();
                        smartRefresh.finishLoadMore();
                        DialogToast.dialogdismiss();
                    }
                });

    }

    /**
     * Binds the views, registers this activity as both the refresh and the load-more listener, and
     * attaches an adapter over the current data list.
     */
    private void initView() {
        mainContent = findViewById(R.id.main_content);
        noDataView = findViewById(R.id.no_data_view);
        rvFinishedActivity = (RecyclerView) findViewById(R.id.rv_finished_activity);
        smartRefresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        smartRefresh.setOnRefreshListener(this);
        smartRefresh.setOnLoadMoreListener(this);
        rvFinishedActivity.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyChooseActivityAdapter(R.layout.item_choosed_activity, data);
        // Row taps are caught by an item touch listener on the RecyclerView, which passes the
        // adapter position to this handler.
        rvFinishedActivity.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ChooseActivityToMadeShowActivity.this, AddGYShowActivity.class);
                // The row position indexes into the list the adapter currently shows.
                ActivityBean item = ChooseActivityToMadeShowActivity.this.adapter.getData().get(position);
                // AddGYShowActivity receives the activity id, the activity name and the row's _id
                // under these three keys.
                intent.putExtra("card_activityid", item.getActivityid());
                intent.putExtra("activity_name", item.getActivityname());
                intent.putExtra("signId", item.get_id());
                startActivity(intent);
            }
        });
        rvFinishedActivity.setAdapter(adapter);
    }


    /**
     * Sets up the header and sets year to the current calendar year, which initData then reads.
     */
    private void initTitle() {
        publicHeader = (PublicHeader) findViewById(R.id.public_header);
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("活动选择");
        publicHeader.getTitleView().setTextColor(Color.parseColor("#333333"));
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Calendar date = Calendar.getInstance();
        year=String.valueOf(date.get(Calendar.YEAR));
        publicHeader.getBtn_right().setText(year+"年▼");
        publicHeader.getBtn_right().setVisibility(View.VISIBLE);
        publicHeader.getBtn_right().setTextColor(Color.parseColor("#333333"));
        List<String> years = new ArrayList<String>();
        years.add(year);
        // The dialog offers two choices only: index 0 is the current year and index 1 the previous
        // one, matching the position passed to onChoose.
        years.add((date.get(Calendar.YEAR)-1)+"");
        publicHeader.getBtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiCommon.
                        showYearDialog(ChooseActivityToMadeShowActivity.this, years,
                        new UiCommon.OnYearChooseListener() {
                            @Override
                            public void onChoose(int position) {
                                // Picking a year works like a refresh: it goes back to page 1 with
                                // 20 rows and a new empty list, then reloads for the chosen year.
                                page=1;
                                pageSize=20;
                                year=years.get(position);
                                data=new ArrayList<ActivityBean>();
                                initData();
                            }
                        }).show();


            }
        });
    }

    /**
     * Year as a string, set first in initTitle. It is sent as the year parameter and shown on the
     * header button with a trailing marker.
     */
    String year;
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page=1;
        pageSize=20;
        data=new ArrayList<ActivityBean>();
        initData();

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (hasMore){
            initData();
        }else{
            smartRefresh.finishLoadMore(true);

        }

    }

    /**
     * Binds each row. The name is always set; the time range is set only when both the sign-in and
     * sign-out values are non-empty.
     */
    class MyChooseActivityAdapter extends BaseQuickAdapter<ActivityBean, BaseViewHolder> {

        public MyChooseActivityAdapter(int layoutResId, @Nullable List<ActivityBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ActivityBean item) {
            helper.setText(R.id.ac_name, item.getActivityname());
            if (!TextUtils.isEmpty(item.getSignintime())&& !TextUtils.isEmpty(item.getSignouttime()) ) {

                // Both values are parsed as longs, so a non-numeric string throws
                // NumberFormatException. The end time shows only hour and minute, so a row reads
                // like start date and time, dash, end time.
                helper.setText(R.id.ac_time_area,
                        TimeUtils.timeFormat(Long.parseLong(item.getSignintime()), "yyyy-MM-dd HH:mm") +
                                "-" + TimeUtils.timeFormat(Long.parseLong(item.getSignouttime()), "HH:mm"));
            }

        }
    }

    /**
     * Gson target for the response's data object, holding one page of activities in list.
     */
    public class ResultList {
        private List<ActivityBean> list;

        public List<ActivityBean> getList() {
            return list;
        }

        public void setList(List<ActivityBean> list) {
            this.list = list;
        }
    }

    /**
     * Gson row model with no annotations, so field names must match the JSON keys exactly. Its _id
     * is forwarded as signId.
     */
    public class ActivityBean {
        private String activityid;
        private String activityname;
        private String signintime;
        private String signouttime;
        private String _id;

        public String getActivityid() {
            return activityid;
        }

        public void setActivityid(String activityid) {
            this.activityid = activityid;
        }

        public String getActivityname() {
            return activityname;
        }

        public void setActivityname(String activityname) {
            this.activityname = activityname;
        }

        public String getSignintime() {
            return signintime;
        }

        public void setSignintime(String signintime) {
            this.signintime = signintime;
        }

        public String getSignouttime() {
            return signouttime;
        }

        public void setSignouttime(String signouttime) {
            this.signouttime = signouttime;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still tagged with this activity before teardown, so no callback
        // reaches the views after the activity is destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
