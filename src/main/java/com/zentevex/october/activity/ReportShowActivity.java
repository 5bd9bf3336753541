/*
 * Builds a report screen. It fetches the list of report subjects from the dictionary endpoint,
 * shows them as a single-choice checklist and submits the chosen subject. onCreate sets up the
 * title, then the RecyclerView and adapter, then starts the fetch, so the adapter exists before
 * setNewData is called. Tapping a row stores that subject's name in reportContentList and rechecks
 * the rows so that only one is marked. The report button sends that name with the Intent's "type"
 * and "type_id" extras and the stored login value. On errCode "0000" it shows a success toast and
 * closes the screen.
 */
package com.zentevex.october.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.BaseBeanWHY;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.bean.ReportBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.PublicHeader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 举报页面
 */
public class ReportShowActivity extends Activity {

    /**
     * Holds at most one name, because addReportContent clears it before adding; it stays null
     * until the first row is tapped.
     */
    List<String> reportContentList;

    /**
     * Filled from the response data on a successful fetch; the row-click and check-refresh code
     * index into it by adapter position.
     */
    private List<ReportBean> reportsData;
    RecyclerView rvReport;
    MyReportAdapter myReportAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_show);
        initTitle();
        initView();
        initData();

    }

    /**
     * The request sends val "report-subject"; when status is false, the server message is shown
     * and the list stays as it was.
     */
    private void initData() {
        DialogToast.showLoadingDialog(this);

        final HashMap<String, String> params = new HashMap<>();
        params.put("val", "report-subject");

        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_dict)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseBeanWHY<List<ReportBean>>>() {
                            }.getType();
                            BaseBeanWHY<List<ReportBean>> sa = gson.fromJson(s, type);
                            if (sa.isStatus()) {
                                reportsData = sa.getData();
                                myReportAdapter.setNewData(reportsData);
                            } else {
                                DialogToast.showFailureToastShort(sa.getMessage());
                            }
                        }
                        // Dismissed outside the null check, so the dialog closes even when the
                        // body is null.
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

    private void initView() {
        rvReport = (RecyclerView) findViewById(R.id.rv_report);
        rvReport.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created while reportsData is still unset; rows only appear after
        // setNewData in the fetch callback.
        myReportAdapter = new MyReportAdapter(R.layout.item_report, reportsData);
        rvReport.setAdapter(myReportAdapter);
        rvReport.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the row position to look up the name, so it relies on reportsData being the
                // list the adapter shows.
                addReportContent(reportsData.get(position).getName(), position);
            }
        });

        findViewById(R.id.do_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting is blocked until a row has been tapped; the null check covers the
                // case where no row was ever tapped.
                if (reportContentList != null &&
                        reportContentList.size() > 0) {
                    doReport();
                } else {
                    DialogToast.showToastShort("请选择举报内容！");
                }
            }
        });
    }

    private void doReport() {
        DialogToast.showLoadingDialog(this);

        final HashMap<String, String> params = new HashMap<>();

        params.put("type", getIntent().getStringExtra("type"));
        params.put("type_id", getIntent().getStringExtra("type_id"));
        // Sent as null when no login value is stored under "KEY_LOGIN_INFO2".
        params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        // The single selected subject name is sent as the report content.
        params.put("content", reportContentList.get(0));

        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.report)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();
                            PublicBean sa = gson.fromJson(s, PublicBean.class);
                            // On "0000" the activity finishes right after the toast; on any other
                            // code the user stays on the screen and can submit again.
                            if (sa.getErrCode().equals("0000")) {
                                DialogToast.showSuccessToastShort("举报提交成功");
                                finish();
                            } else {
                                DialogToast.showFailureToastShort(sa.getMessage());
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

    private void initTitle() {
        PublicHeader publicHeader = (PublicHeader) findViewById(R.id.public_header);
        publicHeader.getTitleView().setText("举报");
        publicHeader.getTitleView().setTextColor(Color.parseColor("#333333"));
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        // The lambda only finishes the activity; any pending request is then cancelled in
        // onDestroy.
        publicHeader.getBtn_return().setOnClickListener(v -> finish());
    }


    private void addReportContent(String s, int position) {
        if (reportContentList == null) {
            reportContentList = new ArrayList<>();
        }
        // Clearing first turns repeated taps into single selection: tapping row A and then row B
        // leaves only B's name.
        reportContentList.clear();
        reportContentList.add(s);
        refreshListCheckStatus(position);
    }

    /**
     * 刷新列表选中状态
     */
    private void refreshListCheckStatus(int position) {

        // Every item is unchecked and only the one whose index equals position is checked; for
        // example, position 2 leaves just the third row checked.
        for (ReportBean reportBean : reportsData) {
            reportBean.setChecked(false);
            if (reportsData.indexOf(reportBean) == position) {
                reportBean.setChecked(true);
            }
        }
        // A full refresh makes convert run again for the visible rows, so their checkboxes match
        // the new flags.
        myReportAdapter.notifyDataSetChanged();
    }

    /**
     * 举报内容列表适配器
     */
    class MyReportAdapter extends BaseQuickAdapter<ReportBean, BaseViewHolder> {

        List<ReportBean> data;

        public MyReportAdapter(int layoutResId, List<ReportBean> data) {
            super(layoutResId, data);
            this.data = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, ReportBean item) {

            // Each row shows the item's name, and its checkbox reflects the flag set in
            // refreshListCheckStatus.
            helper.setText(R.id.text_report, item.getName());
            helper.setChecked(R.id.cb_report, item.isChecked());

        }
    }

    @Override
    protected void onDestroy() {
        // Cancels both the dictionary and report requests, since both were tagged with this
        // activity.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
