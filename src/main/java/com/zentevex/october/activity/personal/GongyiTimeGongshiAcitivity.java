/*
 * Shows the detail of one recorded block of hours using the same layout and the same hours-detail
 * request as GongyiTimeAcitivity, but with fewer features. onCreate reads "id" and "type" from the
 * intent, wires the header, the activity row and two handlers whose views it hides, and then calls
 * getData. getData fills only the time, value, name, auditor, audit time and reason fields. This
 * screen has no share button, no status icon, no returned-hours or rejected rows, and no
 * audit-status colouring. The request is tagged with this activity and cancelled in onDestroy.
 */
package com.zentevex.october.activity.personal;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.HoursDetailBean;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class GongyiTimeGongshiAcitivity extends ExActivity {


    String id;
    String type;
    DialogPublicHeader publicHeader;
    TextView authtime, author_name,  day_sign_start, time_sign_start, day_sign_end, time_sign_end, credit_time, name_activity, reason;
    SuperTextView evaluate;
    private String evaluate_flag = "";
    private String activityid = "";
    /**
     * Always the record's _id after a successful response, whatever the evaluation state, because
     * getData sets it before checking is_evaluate.
     */
    private String xinyongid = "";
    RelativeLayout now_activity;



    View check_more;


    private SimpleDateFormat forDay;
    private SimpleDateFormat forTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with GongyiTimeAcitivity; views this screen never touches keep the
        // visibility the layout gives them.
        setContentView(R.layout.activity_volunteer_signdetails);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // id and type are passed unchanged as the two request parameters in getData.
        id = bundle.getString("id");
        type = bundle.getString("type");
        now_activity = (RelativeLayout) findViewById(R.id.now_activity);
        now_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // activityid stays empty until getData succeeds, so an early tap passes an empty
                // string.
                SignActivityDetailActivity.go(GongyiTimeGongshiAcitivity.this, activityid);

            }

        });
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("时数详情");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        day_sign_start = (TextView) findViewById(R.id.day_sign_start);
        time_sign_start = (TextView) findViewById(R.id.time_sign_start);
        day_sign_end = (TextView) findViewById(R.id.day_sign_end);
        time_sign_end = (TextView) findViewById(R.id.time_sign_end);
        credit_time = (TextView) findViewById(R.id.credit_time);
        name_activity = (TextView) findViewById(R.id.name_activity);
        author_name = (TextView) findViewById(R.id.author_name);
        authtime = (TextView) findViewById(R.id.authtime);
        reason = (TextView) findViewById(R.id.reason);
        // No locale is given, so these formats use the device default; they still take epoch
        // milliseconds, as the format calls below pass longs.
        forDay = new SimpleDateFormat("yyyy年MM月dd日");
        forTime = new SimpleDateFormat("HH:mm:ss");
        check_more = findViewById(R.id.check_more);
        check_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the activity id is put in the extras for the next screen.
                Intent intent = new Intent(GongyiTimeGongshiAcitivity.this, HoursPublicAcitivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", activityid);
                if (signInTime != 0) {
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        evaluate = (SuperTextView) findViewById(R.id.evaluate);
        // Both views are hidden as soon as they are found, so the click handlers set on them
        // cannot be reached by a tap while they stay hidden.
        evaluate.setVisibility(View.GONE);
        check_more.setVisibility(View.GONE);
        evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sUrl;
                // "1" opens the page stored under "EVALUEDETAIL", anything else the one under
                // "EVALUEZZB"; both add app_zyzid from "KEY_LOGIN_INFO2" and id=xinyongid, then
                // close this screen.
                if ("1".equals(evaluate_flag)) {//0未评价
                    sUrl = App.me.mSharedPreferences.getString("EVALUEDETAIL", null) + "?app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)
                            + "&id=" + xinyongid;
                } else {
                    sUrl = App.me.mSharedPreferences.getString("EVALUEZZB", null) + "?app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)
                            + "&id=" + xinyongid;
                }
                WebActivity.go(GongyiTimeGongshiAcitivity.this, "", sUrl);
                finish();
            }
        });


        getData();
    }

    private long signInTime = 0;

    public void getData() {
        // The loading dialog is dismissed in both onSuccess and onError.
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("type", type);
        OkGo.<String>post(App.me.VMS_URL + App.me.getResources().getString(R.string.volunteer_hours_detail))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DialogToast.dialogdismiss();
                if (s != null) {
                    Gson gson = new Gson();
                    HoursDetailBean hoursDetailBean = gson.fromJson(s, HoursDetailBean.class);
                    if (hoursDetailBean != null) {
                        // Only error code "0000" fills the views; any other code leaves the layout
                        // defaults in place with the dialog closed.
                        if (hoursDetailBean.getErrCode().equals("0000")) {

                            activityid = hoursDetailBean.getData().getActivityid();//活动ID
                            xinyongid = hoursDetailBean.getData().get_id();
                            signInTime = hoursDetailBean.getData().getSignintime();
                            day_sign_start.setText(forDay.format(hoursDetailBean.getData().getSignintime()));
                            time_sign_start.setText(forTime.format(hoursDetailBean.getData().getSignintime()));
                            // A sign-out time of 0 leaves both end fields blank instead of
                            // formatting the epoch.
                            day_sign_end.setText(hoursDetailBean.getData().getSignouttime() == 0 ? "" : forDay.format(hoursDetailBean.getData().getSignouttime()));
                            time_sign_end.setText(hoursDetailBean.getData().getSignouttime() == 0 ? "" : forTime.format(hoursDetailBean.getData().getSignouttime()));

                            // This preset stays shown if reading or formatting the value throws
                            // inside the try block.
                            credit_time.setText("+0.0");
                            try {
                                double value = hoursDetailBean.getData().getValue();
                                //负数就不给"+",正数加"+"
                                DecimalFormat decimalFormat = new DecimalFormat(
                                        "######0.0");
                                // With the "######0.0" pattern, 2.36 shows "+2.4" and -0.94 shows
                                // "-0.9"; only non-negative values get a plus sign.
                                if (value < 0) {
                                    credit_time.setText(decimalFormat.format(value));
                                } else {
                                    credit_time.setText("+" + decimalFormat.format(value));
                                    //已被退回时数直接显示，加条删除线
                                    if (!TextUtils.isEmpty(hoursDetailBean.getData().getOffsettotal()) && Double.valueOf(hoursDetailBean.getData().getOffsettotal()) < 0) {
                                        credit_time.setText("+" + decimalFormat.format(value));
                                        // The strike-through is added to the existing paint
                                        // flags.
                                        credit_time.getPaint().setFlags(credit_time.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    } else {
                                        credit_time.setText("+" + decimalFormat.format(value));
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            name_activity.setText(hoursDetailBean.getData().getActivityname());//活动名称
                            author_name.setText(hoursDetailBean.getData().getAuthusername());

                            //设置评价是否评过
                            if ("1".equals(hoursDetailBean.getData().getIs_evaluate())) {
                                evaluate.setText("查看评价");
                                evaluate_flag = "1";
                            } else {
                                evaluate.setText("评价该活动");
                                evaluate_flag = "0";
                            }

                            //设置评价是否评过 end
                            if (!TextUtils.isEmpty(hoursDetailBean.getData().getAuthtime())) {
                                // The audit time string is parsed as epoch milliseconds and shown
                                // as day and time separated by two spaces; an empty value leaves
                                // the field unchanged.
                                authtime.setText(forDay.format(Long.parseLong(hoursDetailBean.getData().getAuthtime())) + "  " + forTime.format(Long.parseLong(hoursDetailBean.getData().getAuthtime())));
                            }//审核时间
                            reason.setText(hoursDetailBean.getData().getReason());
                        }
                    }
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On failure only the loading dialog is closed, and the views keep their layout
                // defaults.
                DialogToast.dialogdismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels any request tagged with this activity so that its callback does not update a
        // destroyed screen.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
