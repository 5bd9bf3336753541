/*
 * Shows a paged list of the volunteers for one activity, fetched from the server ten rows at a
 * time. onCreate reads the id, time and type extras and sets up the header. init then binds the
 * SmoothListView to the adapter from newAdapter and makes the first request. Pull-to-refresh
 * resets the page to 1 and replaces the rows, while load-more advances the page and appends to
 * them. Each reply is parsed with Gson into the class from beanClass. Requests are tagged with the
 * activity and cancelled in onDestroy.
 */
package com.zentevex.october.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.ListAdapter;
import com.zentevex.october.adapter.VolunteerMoreAdapter;
import com.zentevex.october.bean.PageBean;
import com.zentevex.october.bean.VolunteerMoreBean;
import com.zentevex.october.listviewdemo.SmoothListView;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class VolunteerMoreListActivity extends ExActivity implements SmoothListView.ISmoothListViewListener  {
    private DialogPublicHeader publicHeader;
    SmoothListView smoothListView;
    private ListAdapter volunteeradapter;
    /**
     * One-based page number sent with each request. onRefresh resets it to 1 and onLoadMore raises
     * it before requesting. A failed load-more lowers it again, so the next attempt asks for the
     * same page.
     */
    private  int page = 1;
    private  Context mContext;
    String status = "";
    private String id,time,type;
    /**
     * True while the list is at rest; onScrollStateChanged updates it.
     */
    private boolean isScrollIdle = true;
    /**
     * Overwritten in init with the list's header count minus one.
     */
    private int filterViewPosition = 4;
    /**
     * Rows currently shown, handed to the adapter after every change: a refresh replaces it with
     * the reply's data and a load-more appends to it.
     */
    private List list=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_more);
        mContext = this;

        // The intent must carry extras; the three values become the activityid, time and type
        // request parameters.
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        time = bundle.getString("time");
        type = bundle.getString("type");
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        publicHeader = ((DialogPublicHeader) findViewById(R.id.public_header));
        setupView();
        init();
    }

    private void setupView() {
        this.publicHeader.reset();
        this.publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        this.publicHeader.getTitleView().setText("参与志愿者");
        this.publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VolunteerMoreListActivity.this.finish();
            }
        });
        this.publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VolunteerMoreListActivity.this.finish();
            }
        });
    }
    private void init() {
        smoothListView = (SmoothListView) this.findViewById(R.id.listView);

        // The adapter is set before the first updata call because the reply handler calls setList
        // on it.
        volunteeradapter = newAdapter();
        smoothListView.setAdapter(volunteeradapter);
        // The first load shows the loading dialog and counts as a refresh, so its rows replace the
        // list.
        updata(true,false);

        smoothListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        // For example, with one header view this gives position 0.
        filterViewPosition = smoothListView.getHeaderViewsCount() - 1;

        smoothListView.setRefreshEnable(true);
        // set ListView can load more data
        smoothListView.setLoadMoreEnable(true);
        // set smoothListViewListener
        smoothListView.setSmoothListViewListener(this);
        // set OnSmoothListViewScrollListener, this will callback on scroll, smooth
        // scroll events
        smoothListView
                .setOnScrollListener(new SmoothListView.OnSmoothScrollListener() {
                    @Override
                    public void onSmoothScrolling(View view) {
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                        // State 0 is AbsListView.SCROLL_STATE_IDLE.
                        isScrollIdle = (scrollState == 0);
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                    }
                });
    }
    /**
     * isshowdialog shows the loading dialog first; isSroll marks a load-more, whose rows are
     * appended, rather than a refresh, whose rows replace the list.
     */
    private void updata(Boolean isshowdialog,final Boolean isSroll) {
        if (isshowdialog) {
            DialogToast.showLoadingDialog(mContext);
        }
        String sUrl = App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_hourspublicmore));
        HashMap<String,String> params = new HashMap<>();
        params.put("activityid", id);
        params.put("time", time);
        params.put("type", type);
        params.put("page", page + "");
        // Page size is fixed at 10; the reply handler compares the returned count with it to
        // detect the last page.
        params.put("rows", "10");

        OkGo.post(sUrl).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {


            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A null body skips all list updates, but the dialog is still dismissed below.
                if (s != null) {
                    Gson gson = new Gson();
                    PageBean bean = gson.fromJson(s, beanClass());
                    // Only error code "0000" is handled as success.
                    if (bean.getErrCode().equals("0000")) {
                        if (isSroll) {
                            // An empty page on load-more leaves the list unchanged and shows a "no
                            // more" toast.
                            if (bean.getData().size() == 0) {
                                DialogToast.showFailureToastShort("没有更多了");
                            } else {
                                list.addAll(bean.getData());
                                volunteeradapter.setList(list);
                            }
                            smoothListView.stopLoadMore();
                        } else {
                            list = bean.getData();
                            volunteeradapter.setList(list);
                            smoothListView.stopRefresh();
                        }
                        // With 7 rows returned and a non-empty list, the result is setNoMore(0).
                        // With exactly 10 rows, or when the list is empty after a refresh, the
                        // result is setNoMore(1).
                        if (bean.getData().size() < 10 && list.size()>0 ) {
                            smoothListView.setNoMore(0);
                        } else {
                            smoothListView.setNoMore(1);
                        }

                        smoothListView.stopRefresh();
                    } else {
                        // Undoing the increment from onLoadMore makes a retry request the same
                        // page.
                        if (isSroll) {
                            page--;
                        }
                        // Both indicators are stopped because the failed request may have been
                        // either a refresh or a load-more.
                        smoothListView.stopRefresh();
                        smoothListView.stopLoadMore();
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
                if (isSroll) {
                    // Same rollback as a failure code, so the page number stays at the last page
                    // that loaded.
                    page--;
                }
                smoothListView.stopRefresh();
                smoothListView.stopLoadMore();
                DialogToast.dialogdismiss();
            }

        });
    }
    // Hooks: the rows' adapter and the reply's bean (VolunteerHisMoreListActivity shows honour hours).
    protected ListAdapter newAdapter() {
        return new VolunteerMoreAdapter(this);
    }

    /**
     * The Gson target must extend PageBean, since the reply handler calls getErrCode and getData
     * on it.
     */
    protected Class<? extends PageBean> beanClass() {
        return VolunteerMoreBean.class;
    }

    @Override
    public void onRefresh() {
        page=1;
        updata(true,false);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; both failure paths in updata lower it again.
        page++;
        updata(false,true);
    }

    @Override
    protected void onDestroy() {
        // Cancels the requests that updata tagged with this activity before the activity is torn
        // down.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
