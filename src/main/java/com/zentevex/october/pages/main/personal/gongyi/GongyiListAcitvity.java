/*
 * Shows one of several paged personal lists in a pull-to-refresh list, picking the adapter, empty
 * message, request and item-click target from the "title" intent extra. loadData dispatches on
 * that title to a per-list loader; most loaders send a Volley request through RequestFactory,
 * while loadgongyiData and askHelpUrl post through OkGo and parse the reply with Gson. The loaders
 * share curPage: a fresh load resets it to 1, a load-more increments it before sending, and
 * callbacks step it back when a page is refused or the request fails. For the two year-scoped
 * lists, the year dialog posts the chosen index to the static mHandler, which stores year and
 * reloads page 1. Responses may also update the help url, the QR url, the count in tvTitle2 and
 * the empty-state layout.
 */
package com.zentevex.october.pages.main.personal.gongyi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.RongyuTimeAcitivity;
import com.zentevex.october.activity.personal.GongyiTimeAcitivity;
import com.zentevex.october.adapter.GongyiBiAdapter;
import com.zentevex.october.adapter.GongyiTimeAdapter;
import com.zentevex.october.adapter.JoinedActivitiesAdapter;
import com.zentevex.october.adapter.JoinedDepartmentAdapter;
import com.zentevex.october.adapter.ListAdapter;
import com.zentevex.october.adapter.MyCardActivitiesAdapter;
import com.zentevex.october.adapter.MyCommentAdapter;
import com.zentevex.october.adapter.RongyuTimeNewAdapter;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.bean.BaseUrlBean;
import com.zentevex.october.bean.NewGYHoursData;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.CommentRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.activity.ActivityList;
import com.zentevex.october.request.activity.CardActivityList;
import com.zentevex.october.request.group.JoinedDepartment;
import com.zentevex.october.request.personal.HistoryUrl;
import com.zentevex.october.request.personal.Points;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The title extra must equal one of the literals compared in setupView; any other title, or none,
 * leaves adapter null and makes loadData send no request.
 */
public class GongyiListAcitvity extends ExActivity {

    /**
     * Used as the Volley request tag and as the key passed with the pull-to-refresh listener.
     */
    private static String TAG = GongyiListAcitvity.class.getName();

    private ImageView btnRight;
    private ImageView qrCode;
    private RefreshableListView refreshableListView;
    private ListView listView;
    /**
     * Chosen by title in setupView; loaders fill it with setList on a first page, addList on later
     * pages and clearList on an empty first page.
     */
    private ListAdapter adapter;
    private String title;
    /**
     * 1-based page counter shared by every loader, so only one list type is ever paged per screen
     * instance.
     */
    private int curPage = 1;
    /**
     * Set to false only by loadJoinedActitiesA when a load-more page comes back empty.
     */
    private boolean hasMore = true;
    /**
     * Optional count from the intent; when it is non-empty, the loaders leave tvTitle2 alone
     * instead of writing the response's total.
     */
    private String totalcount = "";
    /**
     * Page opened by btnRight; starts from the intent and is overwritten by whichever response
     * last carried a help url.
     */
    private String url;
    /**
     * lin_kong is the empty-state block, shown when a first page has no rows and hidden when rows
     * arrive.
     */
    private LinearLayout lin_year, lin_year_hour, lin_kong;
    private TextView tx_year, tx_year_hour;
    /**
     * Year strings from "2014" to the current year, filled once by getData; the dialog's position
     * indexes into this list.
     */
    private List mArrayList = new ArrayList();
    /**
     * Null until a year is picked, except that loadgongyiData fills in the current year on its
     * first call.
     */
    private String year;
    /**
     * Static so the year dialog's callback can reach it. The message's "what" carries the chosen
     * row index into mArrayList, not a year value. It is set to null when the screen is
     * destroyed, and onChoose checks for that before sending.
     */
    public static Handler mHandler;
    /**
     * Built lazily on the first tap of lin_year and reused for later taps.
     */
    private Dialog dialog;
    private TextView tvTitle2;
    private View mainContent;
    /**
     * Set only from loadGongyiBiData responses; empty until then, so the QR icon opens an empty
     * address before the first reply.
     */
    private String qrcode_url = "";
    /**
     * Hidden by loadrongyuData when its first page is refused.
     */
    private View noMoreData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gongyi_list);
        mainContent = findViewById(R.id.main_content);


        // The handler is created before any loader can run, so a year pick that arrives later
        // always finds it.
        getOrderHandler();
        initData();
        setupView();
        // These lookups sit after setupView but must stay before loadData, which changes lin_year
        // and lin_year_hour, and before any reply, whose callbacks write tx_year_hour and
        // lin_kong.
        lin_year_hour = (LinearLayout) findViewById(R.id.lin_year_hour);
        lin_kong = (LinearLayout) findViewById(R.id.lin_kong);
        tx_year_hour = (TextView) findViewById(R.id.tx_year_hour);
        tx_year = (TextView) findViewById(R.id.tx_year);
        // The label shows the current year while the year field itself stays null until a pick or
        // loadgongyiData sets it.
        tx_year.setText(Calendar.getInstance().get(Calendar.YEAR) + "年");
        lin_year = (LinearLayout) findViewById(R.id.lin_year);
        noMoreData = findViewById(R.id.no_more_data);

        lin_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) {

                    // The dialog holds a reference to mArrayList, which getData has already filled
                    // by the time a tap can happen.
                    dialog = UiCommon.showYearDialog(GongyiListAcitvity.this, mArrayList, new UiCommon.OnYearChooseListener() {
                        @Override
                        public void onChoose(int position) {
                            // mHandler is null once the screen is leaving, so a pick made after
                            // that is dropped.
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(position);
                            }
                        }
                    });

                }
                dialog.show();
            }
        });

        // getData appends to mArrayList, so calling it a second time would duplicate every year in
        // the dialog.
        getData();
        // First page load; loadData shows the loading dialog itself because loadMore is false.
        loadData(false, false);

    }

    /**
     * The no-argument Handler binds to the calling thread's Looper; since onCreate calls this on
     * the main thread, handleMessage runs on the UI thread and may touch views.
     */
    public void getOrderHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.what is a list index, e.g. 0 maps to "2014" and sets the label to that year
                // followed by the year suffix.
                tx_year.setText(mArrayList.get(msg.what).toString() + "年");
                year = mArrayList.get(msg.what).toString();
                // Only the two year-scoped lists react to a pick; each reloads page 1, which
                // resets curPage. Other titles ignore the message.
                if ("信用时数".equalsIgnoreCase(title)) {
                    loadgongyiData(false, false);
                } else if ("公益益币".equalsIgnoreCase(title)) {
                    TextView textView = (TextView) findViewById(R.id.name_year_hour);
                    textView.setText("年度益币");
                    loadGongyiBiData(false, false);
                }
            }
        };
    }

    /**
     * Counts from 2014 up to the current year inclusive, so for current year Y the list holds Y -
     * 2013 entries, index 0 being "2014".
     */
    private List getData() {
        for (int i = 2014; i <= Calendar.getInstance().get(Calendar.YEAR); i++) {
            mArrayList.add(i + "");
        }

        return mArrayList;
    }

    /**
     * title may be null when the extra is absent; every comparison puts the literal first, so a
     * null title simply matches no branch.
     */
    private void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        if (intent.hasExtra("totalcount")) {
            totalcount = intent.getStringExtra("totalcount");
        }

        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
        }
    }

    private void setupView() {

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
        App.me.customNavBarSize3(rl);

        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is cleared after finish so a late year pick cannot reload a closing
                // screen; onDestroy clears it again.
                finish();
                mHandler = null;

            }
        });
        btnRight = (ImageView) findViewById(R.id.btnRight);
        qrCode = (ImageView) findViewById(R.id.qrCode);
        qrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens qrcode_url, which only loadGongyiBiData fills in.
                WebActivity.go(GongyiListAcitvity.this, "", qrcode_url);
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads url at tap time, so it opens whatever the latest response or the intent
                // left there.
                WebActivity.go(GongyiListAcitvity.this, "", url);
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        tvTitle2 = (TextView) findViewById(R.id.tvTitle2);
        // Placeholder "0" until totalcount from the intent or a response's total replaces it;
        // deleteSuccess later parses this text as an integer.
        tvTitle2.setText("0");

        refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();

        // The footer is added before setAdapter, which older ListView versions require, and stays
        // attached whatever the list holds.
        TextView textView = new TextView(this);
        textView.setText("没有更多信息了");
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(0, 10, 0, 0);
        listView.addFooterView(textView);
        listView.setDividerHeight(0);

        // One branch per title chooses adapter and empty message; the two time lists also get a
        // grey background and zero horizontal margins.
        if ("信用时数".equalsIgnoreCase(title)) {
            mainContent.setBackgroundColor(Color.parseColor("#f4f4f4"));
            refreshableListView.setBackgroundColor(Color.parseColor("#f4f4f4"));
            // The cast assumes parent_view sits in a LinearLayout; editing its params in place
            // works here because the first layout pass has not run yet.
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.parent_view).getLayoutParams();
            layoutParams1.rightMargin = 0;
            layoutParams1.leftMargin = 0;

            adapter = new GongyiTimeAdapter(this, title);
            refreshableListView.setEmptyMessage("暂未获得信用时数");
        } else if ("加入的组织".equalsIgnoreCase(title)) {
            adapter = new JoinedDepartmentAdapter(this);
            refreshableListView.setEmptyMessage("暂未加入任何组织");
        } else if ("公益益币".equalsIgnoreCase(title)) {
            TextView textView1 = (TextView) findViewById(R.id.name_year_hour);
            textView1.setText("年度益币");
            adapter = new GongyiBiAdapter(this);
            refreshableListView.setEmptyMessage("暂未获得公益益币");
        } else if ("已签到活动".equalsIgnoreCase(title)) {
            adapter = new MyCardActivitiesAdapter(this, title);
            refreshableListView.setEmptyMessage("暂未签到任何活动");
        } else if ("已报名活动".equalsIgnoreCase(title)) {
            adapter = new JoinedActivitiesAdapter(this, title);
            refreshableListView.setEmptyMessage("暂未报名任何活动");
        } else if ("荣誉时数".equalsIgnoreCase(title)) {
            mainContent.setBackgroundColor(Color.parseColor("#f4f4f4"));
            refreshableListView.setBackgroundColor(Color.parseColor("#f4f4f4"));
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.parent_view).getLayoutParams();
            layoutParams1.rightMargin = 0;
            layoutParams1.leftMargin = 0;
            adapter = new RongyuTimeNewAdapter(this, title);
            refreshableListView.setEmptyMessage("暂未获得荣誉时数");
        } else if ("我的评论".equalsIgnoreCase(title)) {
            adapter = new MyCommentAdapter(this, title);
            // The count is hidden for comments, but deleteSuccess still reads and writes its text.
            tvTitle2.setVisibility(View.GONE);
            refreshableListView.setEmptyMessage("暂未评论");
        }
        listView.setAdapter(adapter);
        // Only the two time lists open a detail screen; taps on other lists do nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("信用时数".equalsIgnoreCase(title)) {
                    Intent intent = new Intent(GongyiListAcitvity.this, GongyiTimeAcitivity.class);
                    // The cast relies on GongyiTimeAdapter holding NewGYHoursData.DataBean rows.
                    NewGYHoursData.DataBean hourData = (NewGYHoursData.DataBean) parent.getItemAtPosition(position);
                    // A tap on the footer yields null here, because addFooterView(view) registers
                    // the footer with null data, so footer taps are skipped.
                    if (hourData != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", hourData.get_id());
                        // The "type" extra tells the detail screen which kind of record the id
                        // refers to; the other branch sends "hisduration".
                        bundle.putString("type", "creditduration");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else if ("加入的组织".equalsIgnoreCase(title)) {

                } else if ("公益益币".equalsIgnoreCase(title)) {

                } else if ("已签到活动".equalsIgnoreCase(title)) {


                } else if ("已报名活动".equalsIgnoreCase(title)) {

                } else if ("荣誉时数".equalsIgnoreCase(title)) {
                    Intent intent = new Intent(GongyiListAcitvity.this, RongyuTimeAcitivity.class);
                    // The cast relies on RongyuTimeNewAdapter holding HistoryUrl.Data rows.
                    HistoryUrl.Data hourData = (HistoryUrl.Data) parent.getItemAtPosition(position);
                    if (hourData != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", hourData._id);
                        bundle.putString("type", "hisduration");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else if ("我的评论".equalsIgnoreCase(title)) {

                }


            }
        });

        // A pull reloads page 1 through loadData, so it also shows the loading dialog and, for
        // time lists, asks for the help url again.
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView v) {
                loadData(false, false);
            }
        }, TAG);
        // A drag past the end requests the next page without the loading dialog.
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                loadData(false, true);
            }
        });

        // A count from the intent wins over the "0" placeholder and over any response total.
        if (!TextUtils.isEmpty(totalcount)) {
            tvTitle2.setText("" + totalcount);
        }
    }

    /**
     * showLoading is only passed through; each call in this file passes false, so the dialog here,
     * shown for fresh loads only, is the one the user sees.
     */
    private void loadData(boolean showLoading, boolean loadMore) {

        if (!loadMore)
            DialogToast.showLoadingDialog(this);
        if ("信用时数".equalsIgnoreCase(title)) {
            // Year selector and yearly total are shown only for the two year-scoped lists.
            lin_year.setVisibility(View.VISIBLE);
            lin_year_hour.setVisibility(View.VISIBLE);
            loadgongyiData(showLoading, loadMore);
            // The help url for time lists comes from a separate request that runs alongside the
            // list request.
            askHelpUrl();
        } else if ("加入的组织".equalsIgnoreCase(title)) {
            loadJoinedData(showLoading, loadMore);
        } else if ("公益益币".equalsIgnoreCase(title)) {
            lin_year.setVisibility(View.VISIBLE);
            lin_year_hour.setVisibility(View.VISIBLE);
            loadGongyiBiData(showLoading, loadMore);
        } else if ("已签到活动".equalsIgnoreCase(title)) {
            loadCardActivitiesData(showLoading, loadMore);
        } else if ("已报名活动".equalsIgnoreCase(title)) {
            loadJoinedActitiesA(showLoading, loadMore);
        } else if ("荣誉时数".equalsIgnoreCase(title)) {
            loadrongyuData(showLoading, loadMore);
            askHelpUrl();
        } else if ("我的评论".equalsIgnoreCase(title)) {
            loadMyComments(showLoading, loadMore);
        }
    }

    /**
     * 获取加入部门
     */
    public void loadJoinedData(boolean showLoading, boolean loadMore) {
        JoinedDepartment.Params params = new JoinedDepartment.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        // Pre-increment, e.g. curPage 1 becomes 2 and page 2 is requested; callbacks undo this if
        // nothing comes back.
        if (loadMore) {
            params.page = ++curPage;
        } else {
            params.page = 1;
            curPage = 1;
        }

        if (showLoading) {
            DialogToast.showLoadingDialog(this);
        }
        Request req = RequestFactory.instance().getPostRequest(JoinedDepartment.getUrl(), params, new ObjectResonseListener<JoinedDepartment.ResponseModel>(JoinedDepartment.ResponseModel.class) {
            @Override
            public void onReceiveResponseModel(JoinedDepartment.ResponseModel model) {

                if (model != null) {

                    // The help url comes with each page; INVISIBLE keeps the button's space in the
                    // bar.
                    url = model.help_url;
                    if (!TextUtils.isEmpty(url)) {
                        btnRight.setVisibility(View.VISIBLE);
                    } else {
                        btnRight.setVisibility(View.INVISIBLE);
                    }

                    // status false means no rows: a first page empties the list, while a load-more
                    // toasts and steps curPage back, e.g. 2 to 1, so the next drag retries page 2.
                    if (!model.status) {
                        if (!loadMore) {
                            adapter.clearList();
                        } else {
                            DialogToast.showToastShort(GongyiListAcitvity.this, "没有更多了");
                            curPage--;
                        }
                    } else {
                        if (loadMore) {
                            adapter.addList(model.data);
                        } else {
                            // Uses the response's total, spelled totoalcount in the model, only
                            // when the intent gave no count.
                            if (TextUtils.isEmpty(totalcount)) {
                                tvTitle2.setText("" + model.totoalcount);
                            }
                            adapter.setList(model.data);
                        }
                    }

                } else {
                    String message = "获取列表失败";
                    DialogToast.showToastShort(GongyiListAcitvity.this, message);
                }

            }


            @Override
            public void onRequestFailed(VolleyError error) {
                // A failed load-more rolls the page back so it can be retried.
                if (loadMore) {
                    curPage--;
                }
                DialogToast.showToastShort(GongyiListAcitvity.this, "网络请求失败");
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                refreshableListView.finishLoading();
                refreshableListView.finishRefreshing();
                DialogToast.dialogdismiss();
            }
        });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    /**
     * Asks the server for the help page of the current time list; the "constant" value picks
     * which, and any other title sends an empty map.
     */
    private void askHelpUrl() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<String, String>();

        if ("信用时数".equalsIgnoreCase(title)) {
            params.put("constant", "creditduration");
        } else if ("荣誉时数".equalsIgnoreCase(title)) {
            params.put("constant", "hisduration");
        }


        // Tagged with the activity so onDestroy's cancelTag(this) drops it.
        PostRequest request = OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.help_url)))//
                .tag(this)//
                .params(ZyhHttp.getPostRequest(params));

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Gson gson = new Gson();
                    // A TypeToken keeps the generic argument, which a plain class literal would
                    // lose, so getData returns a BaseUrlBean.
                    BaseBean<BaseUrlBean> urlBean = gson.fromJson(s, new TypeToken<BaseBean<BaseUrlBean>>() {

                    }.getType());
                    // "0000" is the success code used by every OkGo reply in this file.
                    if (urlBean.getErrCode().equals("0000")) {
                        url = urlBean.getData().getUrl();
                        if (TextUtils.isEmpty(url)) {
                            // GONE here removes the button's space, unlike the INVISIBLE used by
                            // the Volley loaders.
                            btnRight.setVisibility(View.GONE);
                        } else {
                            btnRight.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // On any other code the server's message is shown and url keeps its
                        // previous value.
                        DialogToast.showFailureToastShort(urlBean.getMessage());
                    }

                }
                DialogToast.dialogdismiss();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }


            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
            }
        });

    }

    /**
     * Runs after onCreate as well, so on first open the coin list is requested both here and from
     * loadData; it also refreshes on every return to the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if ("公益益币".equalsIgnoreCase(title)) {
            TextView textView = (TextView) findViewById(R.id.name_year_hour);
            textView.setText("年度益币");
            loadGongyiBiData(false, false);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels OkGo calls tagged with this activity, i.e. askHelpUrl and loadgongyiData.
        OkGo.getInstance().cancelTag(this);
        // The static handler would otherwise keep this activity reachable after destruction.
        mHandler = null;
        super.onDestroy();
    }

    /**
     * 信用时数
     */
    public void loadgongyiData(boolean showLoading, boolean loadMore) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        // Defaults to the current year and stores it, so later pages and reloads keep using it
        // until a pick changes it.
        if (TextUtils.isEmpty(year)) {
            year = Calendar.getInstance().get(Calendar.YEAR) + "";
        }
        params.put("year", year + "");
        // Constant flags for the endpoint: a total-related flag of 1 and a page size of 10.
        params.put("isUnNeedTotal", 1 + "");
        params.put("rows", 10 + "");
        if (loadMore) {
            params.put("page", ++curPage + "");
        } else {
            params.put("page", 1 + "");
            curPage = 1;
        }

        if (showLoading) {
            DialogToast.showLoadingDialog(this);
        }


        PostRequest request = OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.card_activity_hours_list_new)))//
                .tag(this)//
                .params(ZyhHttp.getPostRequest(params));

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Gson gson = new Gson();
                    NewGYHoursData model = gson.fromJson(s, NewGYHoursData.class);

                    // A non-"0000" code skips the list update and shows the server message.
                    if (model.getErrCode().equals("0000")) {
                        DialogToast.dialogdismiss();
                        if (model != null) {
                            // The help button is shown on success even before askHelpUrl reports,
                            // so it may open the intent url at first.
                            btnRight.setVisibility(View.VISIBLE);
                            btnRight.setEnabled(true);
                            // status is a string here, so only the exact text "true" counts as
                            // rows present.
                            if ("true".equals(model.getStatus())) {
                                // The yearly total is written on every successful page.
                                tx_year_hour.setText(model.getHours() + "");
                                if (loadMore) {
                                    lin_kong.setVisibility(View.GONE);
                                    adapter.addList(model.getData());
                                } else {
                                    if (TextUtils.isEmpty(totalcount)) {
                                        tvTitle2.setText("" + model.getTotoalcount());
                                    }
                                    // An empty first page shows the empty-state block; rows hide
                                    // it.
                                    if (model.getData().size() > 0) {
                                        lin_kong.setVisibility(View.GONE);
                                    } else {
                                        lin_kong.setVisibility(View.VISIBLE);
                                    }
                                    adapter.setList(model.getData());
                                }
                            } else {
                                // No rows: a first page still shows the yearly total, then empties
                                // the list; a load-more toasts and rolls curPage back.
                                if (!loadMore) {
                                    tx_year_hour.setText(model.getHours() + "");
                                    lin_kong.setVisibility(View.VISIBLE);
                                    adapter.clearList();
                                } else {
                                    lin_kong.setVisibility(View.GONE);
                                    DialogToast.showToastShort(GongyiListAcitvity.this, "没有更多了");
                                    curPage--;
                                }
                            }
                        } else {
                            String message = "获取列表失败";
                            DialogToast.showToastShort(GongyiListAcitvity.this, message);

                        }
                    } else {
                        // A failing code on a load-more also rolls back, so the same page is asked
                        // for again next time.
                        if (loadMore) {
                            curPage--;
                        }
                        DialogToast.showFailureToastShort(model.getMessage());
                    }


                }
                // Unlike the Volley loaders, this OkGo callback has no finish hook. The indicators
                // are reset here on success and again in the error path below.
                DialogToast.dialogdismiss();
                refreshableListView.finishLoading();
                refreshableListView.finishRefreshing();
            }


            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }


            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Transport errors roll back a load-more and reset indicators, mirroring the
                // success path.
                if (loadMore) {
                    curPage--;
                }
                DialogToast.dialogdismiss();
                refreshableListView.finishLoading();
                refreshableListView.finishRefreshing();
            }
        });

    }

    /**
     * 荣誉时数
     */
    public void loadrongyuData(boolean showLoading, boolean loadMore) {
        HistoryUrl.Params params = new HistoryUrl.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        if (loadMore) {
            params.page = ++curPage;
        } else {
            params.page = 1;
            curPage = 1;
        }

        if (showLoading) {
            DialogToast.showLoadingDialog(this);
        }
        Request req = RequestFactory.instance().getPostRequest(HistoryUrl.getUrl(), params, new ObjectResonseListener<HistoryUrl.ResponseModel>(HistoryUrl.ResponseModel.class) {
            @Override
            public void onReceiveResponseModel(HistoryUrl.ResponseModel model) {
                // Dismissed as soon as a reply arrives; onRequestFinished dismisses again.
                DialogToast.dialogdismiss();
                if (model != null) {
                    // The button is shown on any reply; this loader takes no url from the response
                    // and relies on askHelpUrl for it.
                    btnRight.setVisibility(View.VISIBLE);
                    if (model.errCode.equals("0000")) {
                        if (loadMore) {
                            lin_kong.setVisibility(View.GONE);
                            adapter.addList(model.data);
                        } else {
                            if (TextUtils.isEmpty(totalcount)) {
                                tvTitle2.setText("" + model.totoalcount);
                            }
                            if (model.data.size() > 0) {
                                lin_kong.setVisibility(View.GONE);
                            } else {
                                lin_kong.setVisibility(View.VISIBLE);
                            }
                            adapter.setList(model.data);
                        }

                    } else {
                        // A refused first page shows the empty state, hides noMoreData and clears;
                        // a refused load-more toasts and rolls curPage back.
                        if (!loadMore) {
                            lin_kong.setVisibility(View.VISIBLE);
                            noMoreData.setVisibility(View.GONE);
                            adapter.clearList();
                        } else {
                            lin_kong.setVisibility(View.GONE);
                            DialogToast.showToastShort(GongyiListAcitvity.this, "没有更多了");
                            curPage--;
                        }
                    }
                } else {
                    String message = "获取列表失败";
                    DialogToast.showToastShort(GongyiListAcitvity.this, message);
                }

            }


            // Network failure: a load-more is rolled back and a toast is shown.
            @Override
            public void onRequestFailed(VolleyError error) {
                if (loadMore) {
                    curPage--;
                }
                DialogToast.dialogdismiss();
                DialogToast.showToastShort(GongyiListAcitvity.this, "网络请求失败");

            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                refreshableListView.finishLoading();
                refreshableListView.finishRefreshing();

                DialogToast.dialogdismiss();
            }
        });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);

    }

    /**
     * Sends token and id for a page of history hours; only a non-"0000" reply has an effect,
     * showing its message as a failure toast.
     */
    void loadRyTime(boolean showLoading, boolean loadMore) {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));

        // Shares curPage with the other loaders, so calling it moves the same counter.
        if (loadMore) {
            params.put("page", ++curPage + "");
        } else {
            params.put("page", 1 + "");
            curPage = 1;
        }


        PostRequest request = OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.new_zyz_history_hours)))//
                .params(ZyhHttp.getPostRequest(params));

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Gson gson = new Gson();
                    PublicBean publicBean = gson.fromJson(s, PublicBean.class);
                    if (publicBean.getErrCode().equals("0000")) {
                    } else {
                        DialogToast.showFailureToastShort(publicBean.getMessage());
                    }

                }
                DialogToast.dialogdismiss();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }


            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
            }
        });

    }

    /**
     * String adapter with centered text: drop-down rows use black text, the closed view white
     * text, both built from the platform's simple spinner row.
     */
    private class SpinnerAdapter extends ArrayAdapter<String> {
        List<String> items = new ArrayList<>();
        Context context;

        public SpinnerAdapter(Context context, int res, List<String> items) {
            super(context, res, items);
            this.items = items;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when there is none to reuse; recycled rows just get new text
            // and style.
            if (convertView == null) {
                LayoutInflater li = LayoutInflater.from(context);
                convertView = li.inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            TextView tv = (TextView) convertView
                    .findViewById(android.R.id.text1);
            tv.setText(items.get(position));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(dip2px(GongyiListAcitvity.this, 15));
            return convertView;
        }


        /**
         * Rounds dp to pixels, e.g. 15 dp at density 2.0 gives 15 * 2.0 + 0.5 = 30.5, cast to 30.
         */
        public int dip2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater li = LayoutInflater.from(context);
                convertView = li.inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            TextView tv = (TextView) convertView
                    .findViewById(android.R.id.text1);
            tv.setText(items.get(position));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(dip2px(GongyiListAcitvity.this, 15));
            return convertView;
        }
    }

    //公益益币
    private void loadGongyiBiData(boolean showLoading, boolean loadMore) {

        Points.Params params = new Points.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        // year is sent as it stands, which is null until the user picks one, since this title
        // never runs loadgongyiData.
        params.year = year;
        if (loadMore) {
            params.page = ++curPage;
        } else {
            params.page = 1;
            curPage = 1;
        }

        if (showLoading) {
            DialogToast.showLoadingDialog(this);
        }
        Request req = RequestFactory.instance().getPostRequest(Points.getUrl(), params, new ObjectResonseListener<Points.ResponseModel>(Points.ResponseModel.class) {
            @Override
            public void onReceiveResponseModel(Points.ResponseModel model) {
                DialogToast.dialogdismiss();
                if (model != null) {
                    url = model.help_url;
                    // Only this loader fills qrcode_url; an empty value hides the QR icon but
                    // keeps its space.
                    qrcode_url = model.qrcode_url;
                    if (!TextUtils.isEmpty(url)) {
                        btnRight.setVisibility(View.VISIBLE);
                    } else {
                        btnRight.setVisibility(View.INVISIBLE);
                    }

                    if (!TextUtils.isEmpty(qrcode_url)) {
                        qrCode.setVisibility(View.VISIBLE);
                    } else {
                        qrCode.setVisibility(View.INVISIBLE);
                    }
                    // No rows: a first page shows yearly points when present, shows the empty
                    // state and clears; a load-more toasts and rolls back.
                    if (!model.status) {
                        if (!loadMore) {
                            if (model.year_points != null) {
                                tx_year_hour.setText(model.year_points + "");
                            }
                            lin_kong.setVisibility(View.VISIBLE);
                            adapter.clearList();
                        } else {
                            lin_kong.setVisibility(View.GONE);
                            DialogToast.showToastShort(GongyiListAcitvity.this, "没有更多了");
                            curPage--;
                        }
                    } else {
                        // Points present hide the empty state; the first-page branch below then
                        // decides again from the row count.
                        if (model.year_points != null) {
                            lin_kong.setVisibility(View.GONE);
                            tx_year_hour.setText(model.year_points + "");
                        }
                        if (loadMore) {
                            adapter.addList(model.data);
                        } else {
                            if (TextUtils.isEmpty(totalcount)) {
                                tvTitle2.setText("" + model.totoalcount);
                            }
                            // Empty first page shows lin_kong even if year_points hid it just
                            // above.
                            if (model.data.size() > 0) {
                                lin_kong.setVisibility(View.GONE);
                            } else {
                                lin_kong.setVisibility(View.VISIBLE);
                            }
                            adapter.setList(model.data);
                        }
                    }

                } else {
                    String message = "获取列表失败";
                    DialogToast.showToastShort(GongyiListAcitvity.this, message);

                }

            }


            @Override
            public void onRequestFailed(VolleyError error) {
                if (loadMore) {
                    curPage--;
                }
                DialogToast.dialogdismiss();
                DialogToast.showToastShort(GongyiListAcitvity.this, "网络请求失败");
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                refreshableListView.finishLoading();
                refreshableListView.finishRefreshing();
                DialogToast.dialogdismiss();
            }
        });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }


    //已签到活动
    private void loadCardActivitiesData(boolean showLoading, boolean loadMore) {
        CardActivityList.Params params = new CardActivityList.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        if (loadMore) {
            params.page = ++curPage;
        } else {
            params.page = 1;
            curPage = 1;
        }

        if (showLoading) {
            DialogToast.showLoadingDialog(this);
        }
        Request req = RequestFactory.instance().getPostRequest(CardActivityList.getUrl(), params, new ObjectResonseListener<CardActivityList.ResponseModel>(CardActivityList.ResponseModel.class) {
            @Override
            public void onReceiveResponseModel(CardActivityList.ResponseModel model) {
                DialogToast.dialogdismiss();
                if (model != null) {
                    url = model.help_url;
                    if (!TextUtils.isEmpty(url)) {
                        btnRight.setVisibility(View.VISIBLE);
                    } else {
                        btnRight.setVisibility(View.INVISIBLE);
                    }

                    if (!model.status) {
                        if (!loadMore) {
                            adapter.clearList();
                        } else {
                            DialogToast.showToastShort(GongyiListAcitvity.this, "没有更多了");
                            curPage--;
                        }
                    } else {
                        if (loadMore) {
                            adapter.addList(model.data);
                        } else {
                            if (TextUtils.isEmpty(totalcount)) {
                                tvTitle2.setText("" + model.totoalcount);
                            }
                            adapter.setList(model.data);
                        }
                    }

                } else {
                    String message = "获取列表失败";
                    DialogToast.showToastShort(GongyiListAcitvity.this, message);
                }

            }


            @Override
            public void onRequestFailed(VolleyError error) {
                if (loadMore) {
                    curPage--;
                }
                DialogToast.dialogdismiss();
                DialogToast.showToastShort(GongyiListAcitvity.this, "网络请求失败");
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                refreshableListView.finishLoading();
                refreshableListView.finishRefreshing();
                DialogToast.dialogdismiss();
            }
        });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    //已报名活动
    private void loadJoinedActitiesA(boolean showLoading, boolean loadMore) {
        ActivityList.Params params = new ActivityList.Params();
        params.zyzid = App.me.loginCenter.getUserId();
        if (loadMore) {
            params.page = ++curPage;
        } else {
            params.page = 1;
            curPage = 1;
        }

        if (showLoading) {
            DialogToast.showLoadingDialog(this);
        }
        // The Type overload of ObjectResonseListener is used here; the result is the same model
        // class as the other loaders' class-literal form.
        Type modetype = new TypeToken<ActivityList.ResponseModel>() {
        }.getType();

        Request req = RequestFactory.instance().getPostRequest(ActivityList.getJoinedActsUrl(), params, new ObjectResonseListener<ActivityList.ResponseModel>(modetype) {
            @Override
            public void onReceiveResponseModel(ActivityList.ResponseModel model) {
                DialogToast.dialogdismiss();
                // Returns early so the url and list code below never see a null model.
                if (model == null) {
                    String message = "获取列表失败";
                    DialogToast.showToastShort(GongyiListAcitvity.this, message);
                    return;
                }
                url = model.help_url;
                if (!TextUtils.isEmpty(url)) {
                    btnRight.setVisibility(View.VISIBLE);
                } else {
                    btnRight.setVisibility(View.INVISIBLE);
                }

                // An empty load-more page sets hasMore false and shows the shared no-more message
                // without rolling curPage back, so the next drag asks for the page after it.
                if (loadMore) {
                    if (model.data == null || model.data.isEmpty()) {
                        hasMore = false;
                        DialogToast.showNoMoreMsg(GongyiListAcitvity.this);
                    } else {
                        adapter.addList(model.data);
                    }

                } else {
                    if (TextUtils.isEmpty(totalcount)) {
                        tvTitle2.setText("" + model.totoalcount);
                    }
                    // A first page replaces the list with whatever data holds, with no status
                    // check.
                    adapter.setList(model.data);
                }

            }


            @Override
            public void onRequestFailed(VolleyError error) {
                if (loadMore) {
                    curPage--;
                }
                DialogToast.dialogdismiss();
                // This loader uses a plain Toast with its own text instead of DialogToast.
                Toast.makeText(GongyiListAcitvity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                refreshableListView.finishRefreshing();
                refreshableListView.finishLoading();

                DialogToast.dialogdismiss();

            }
        });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }


//我的评论
    private void loadMyComments(boolean showLoading, boolean loadMore) {
        CommentRequest.Params params = new CommentRequest.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.list_type = "my";
        if (loadMore) {
            params.page = ++curPage;
        } else {
            params.page = 1;
            curPage = 1;
        }

        if (showLoading) {
            DialogToast.showLoadingDialog(this);
        }
        Request req = RequestFactory.instance().getPostRequest(CommentRequest.getUrl(), params, new ObjectResonseListener<CommentRequest.ResponseModel>(CommentRequest.ResponseModel.class) {
            @Override
            public void onReceiveResponseModel(CommentRequest.ResponseModel model) {
                DialogToast.dialogdismiss();
                if (model != null) {
                    url = model.help_url;
                    if (!TextUtils.isEmpty(url)) {
                        btnRight.setVisibility(View.VISIBLE);
                    } else {
                        btnRight.setVisibility(View.INVISIBLE);
                    }

                    // status false on a first page leaves the current rows in place; only a
                    // load-more reacts, with a toast and a rollback.
                    if (!model.status) {
                        if (loadMore) {
                            DialogToast.showToastShort(GongyiListAcitvity.this, "没有更多了");
                            curPage--;
                        }
                    } else {
                        if (loadMore) {
                            adapter.addList(model.data);
                        } else {
                            if (TextUtils.isEmpty(totalcount)) {
                                tvTitle2.setText("" + model.totoalcount);
                            }
                            adapter.setList(model.data);
                        }
                    }

                } else {
                    String message = "获取列表失败";
                    DialogToast.showToastShort(GongyiListAcitvity.this, message);
                }

            }


            @Override
            public void onRequestFailed(VolleyError error) {
                if (loadMore) {
                    curPage--;
                }
                DialogToast.dialogdismiss();
                DialogToast.showToastShort(GongyiListAcitvity.this, "网络请求失败");
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                refreshableListView.finishLoading();
                refreshableListView.finishRefreshing();
                DialogToast.dialogdismiss();
            }
        });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    /**
     * Decrements the shown count after a comment is removed, e.g. "5" becomes "4"; non-numeric
     * text throws NumberFormatException.
     */
    public void deleteSuccess() {
        int count = Integer.parseInt(tvTitle2.getText().toString());
        tvTitle2.setText("" + (count - 1));
        // When the last row is gone, page 1 is reloaded so the server can refill the list.
        if (adapter.getList().size() == 0) {
            loadMyComments(false, false);
        }
    }

    /**
     * Opens the screen with only a title; count and url then come from responses.
     */
    public static void go(Context context, String title) {
        Intent intent = new Intent(context, GongyiListAcitvity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Passes a count that pins tvTitle2 and an initial help url that later responses may replace.
     */
    public static void go(Context context, String title, String totalcount, String url) {
        Intent intent = new Intent(context, GongyiListAcitvity.class);
        intent.putExtra("title", title);
        intent.putExtra("totalcount", totalcount);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

}
