/*
 * Shows a paged, refreshable list of showcase posts for one category, whose id and name arrive in
 * the launching intent. initData posts the volunteer id, city, category, display type and page
 * number, appends the returned items to data, and hands the list to the adapter. A page with at
 * least 10 items marks more as available and advances page; a shorter page ends paging.
 * Pull-to-refresh resets page and the list before calling initData again, and load-more calls it
 * only while more pages remain. A static weak reference lets finishActivity close the most
 * recently created instance from elsewhere.
 */
package com.zentevex.october.activity.show;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.GongyiShowRVAdapter;
import com.zentevex.october.bean.GongYiShowBean;
import com.zentevex.october.listviewdemo.DensityUtil;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.PublicHeader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ActivityGYShowActivity extends ExActivity implements OnRefreshListener, OnLoadMoreListener {
    private List<GongYiShowBean.DataBean> data = new ArrayList<>();
    private GongyiShowRVAdapter adapter;
    PublicHeader publicHeader;
    private SmartRefreshLayout smartRefresh;
    private RecyclerView rvFinishedActivity;
    private int page = 1;
    private int pageSize = 10;
    private boolean hasMore = false;
    private View noDataView;
    private View mainContent;
    String year;
    private String type = "all";
    private String acName="";
    private String type_id="";
    private String typeName="";
    /**
     * A weak reference lets finishActivity reach the newest instance without keeping a finished
     * one in memory.
     */
    private static WeakReference<ActivityGYShowActivity> weakReference;

    /**
     * 结束本 activity 的方法
     */
    public static void finishActivity() {
        // finishActivity does nothing if no instance was ever created or the last one has been
        // collected.
        if (weakReference != null && weakReference.get() != null) {
            weakReference.get().finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_gy_show);
        weakReference = new WeakReference<>(this);
        // type_id and typeName are read before the views are built, because initHeader shows
        // typeName and initData sends type_id.
        type_id = getIntent().getStringExtra("type_id");
        typeName = getIntent().getStringExtra("typeName");
        initTitle();
        initView();
        initData();
    }
    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", ""));
        // The city id is sent only if it is non-empty and not the literal text "null"; an id of
        // "null" is sent as city "".
        if (!TextUtils.isEmpty(App.me.select_city.id) && !App.me.select_city.id.equals("null")) {
            params.put("city",App.me.select_city.id);
        } else {
            params.put("city","");
        }
        params.put("type_id",type_id);
        params.put("display_type", type);
        // page starts at 1 and rises only after a full page, so each load-more asks for the next
        // unseen page.
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        String url = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.weibo_list));
        OkGo.<String>post(url).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Gson gson = new Gson();
                    GongYiShowBean showBean = gson.fromJson(s, GongYiShowBean.class);
                    if (showBean.isStatus()) {
                        data.addAll(showBean.getData());
                        // The check uses the literal 10, not pageSize; both are 10 here. If page 1
                        // returns 10 items, hasMore is true and page becomes 2. If it returns 7,
                        // no-more-data is shown and page stays.
                        hasMore = showBean.getData().size() >= 10;
                        smartRefresh.setNoMoreData(!hasMore);
                        // An empty list shows the no-data view and hides the main content; any
                        // item reverses this.
                        noDataView.setVisibility(data == null || data.size() == 0 ? View.VISIBLE : View.GONE);
                        mainContent.setVisibility(data == null || data.size() == 0 ? View.GONE : View.VISIBLE);
                        // setNewData is needed because onRefresh replaces data with a new list;
                        // this rebinds the adapter to the current instance.
                        adapter.setNewData(data);
                        adapter.notifyDataSetChanged();
                        if (hasMore) {
                            page++;
                        }
                    } else {
                        DialogToast.showFailureToastShort(showBean.getMessage());
                    }
                }
                // Both the refresh and load-more indicators are stopped, since this one method
                // serves both gestures. The error path stops them as well.
                smartRefresh.finishRefresh();
                smartRefresh.finishLoadMore();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                smartRefresh.finishRefresh();
                // finishLoadMore(false) ends the load-more indicator and marks the attempt as
                // failed.
                smartRefresh.finishLoadMore(false);
            }
        });
    }

    /**
     * 首次加载配置页面
     */
    private void initView() {
        mainContent = findViewById(R.id.main_content);
        noDataView = findViewById(R.id.no_data_view);
        rvFinishedActivity = findViewById(R.id.rv_finished_activity);
        smartRefresh = findViewById(R.id.smart_refresh);
        smartRefresh.setOnRefreshListener(this);
        smartRefresh.setOnLoadMoreListener(this);
        rvFinishedActivity.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on the same list instance as data and is given type "all".
        adapter = new GongyiShowRVAdapter(R.layout.gongyi_show_item, data, this,type);
        rvFinishedActivity.setAdapter(adapter);
        initHeader();
    }

    /**
     * Builds a 35dp grey row of icon, category name, icon. It is added as an adapter header, so it
     * scrolls with the items. The name is kept to one line of at most 18 ems and cut with an
     * ellipsis at the end.
     */
    private void initHeader() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
        // DensityUtil.dip2px converts dp values to pixels for the screen's density.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 35));
        linearLayout.setLayoutParams(layoutParams);
        ImageView leftNav = new ImageView(this);
        leftNav.setImageResource(R.mipmap.activity_type);
        ImageView rightNav = new ImageView(this);
        rightNav.setImageResource(R.mipmap.activity_type);
        LinearLayout.LayoutParams navLp = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 14), DensityUtil.dip2px(this, 14));
        leftNav.setLayoutParams(navLp);
        rightNav.setLayoutParams(navLp);
        TextView textView = new TextView(this);
        textView.setTextSize(12);
        textView.setTextColor(getResources().getColor(R.color.tvtext));
        textView.setLines(1);
        textView.setMaxEms(18);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(typeName);
        LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tvlp.leftMargin = DensityUtil.dip2px(this, 3);
        tvlp.rightMargin = DensityUtil.dip2px(this, 3);
        tvlp.bottomMargin = 1;
        textView.setLayoutParams(tvlp);
        linearLayout.addView(leftNav);
        linearLayout.addView(textView);
        linearLayout.addView(rightNav);
        adapter.addHeaderView(linearLayout);
    }

    /**
     * 标题
     */
    private void initTitle() {
        publicHeader = findViewById(R.id.public_header);
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("公益秀");
        publicHeader.getTitleView().setTextColor(Color.parseColor("#333333"));
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh starts again from page 1 with a fresh empty list, so the response replaces the
        // old items instead of adding to them.
        page = 1;
        pageSize = 10;
        data = new ArrayList<>();
        initData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (hasMore) {
            initData();
        } else {
            // With no further pages, the load-more indicator ends as successful without sending a
            // request.
            smartRefresh.finishLoadMore(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests tagged with this activity are cancelled before the activity is
        // destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
