/*
 * Shows the detail of one recorded block of credit hours and lets the user share it, open its
 * activity, view more, or evaluate it. onCreate reads "id" and "type" from the launching intent,
 * wires the header and click handlers, and then calls getData. getData posts id and type to the
 * hours-detail endpoint and fills the views from the parsed HoursDetailBean. The fields
 * activityid, signInTime, evaluate_flag and xinyongid keep their empty or zero defaults until a
 * successful response, so clicks made earlier use those defaults. The request is tagged with this
 * activity so that onDestroy can cancel it.
 */
package com.zentevex.october.activity.personal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.view.DialogPublicHeader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

public class GongyiTimeAcitivity extends ExActivity {


    String id;
    String type;
    DialogPublicHeader publicHeader;
    TextView authtime, author_name, day_sign_start, time_sign_start, day_sign_end, time_sign_end, credit_time, name_activity, reason;
    SuperTextView evaluate;
    /**
     * "1" when the server marks the hours as evaluated, "0" otherwise, and empty before a
     * response; it selects which stored page URL the evaluation click opens.
     */
    private String evaluate_flag = "";
    private String activityid = "";
    /**
     * Id sent as the "id" query parameter of the evaluation page: the record's evaluate_id once
     * evaluated, otherwise its _id.
     */
    private String xinyongid = "";
    RelativeLayout now_activity;



    View check_more;

    private ImageView imgStatus;

    private SimpleDateFormat forDay;
    private SimpleDateFormat forTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_signdetails);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // id and type are sent unchanged as the two request parameters in getData, and id is also
        // used in the share link.
        id = bundle.getString("id");
        type = bundle.getString("type");
        now_activity = (RelativeLayout) findViewById(R.id.now_activity);
        now_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // activityid is empty until getData succeeds, so a tap before that passes an empty
                // string.
                SignActivityDetailActivity.go(GongyiTimeAcitivity.this, activityid);

            }

        });
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("信用时数详情");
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
        publicHeader.getRightItemImageView().setImageResource(R.mipmap.share_gray);
        publicHeader.getRightItemImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(GongyiTimeAcitivity.this);
                // The link is the base web URL plus a string-resource path, with this record's id
                // as signid, for example id "42" gives ...?signid=42&type=share&app_id=h5.
                shareUtil.open(App.BASE_WEB_URL
                        + App.me.getString(R.string.sign_out_result) + "?signid=" + id + "&type=share&app_id=h5");
            }
        });

        day_sign_start = (TextView) findViewById(R.id.day_sign_start);
        imgStatus = (ImageView) findViewById(R.id.img_hour_status);
        time_sign_start = (TextView) findViewById(R.id.time_sign_start);
        day_sign_end = (TextView) findViewById(R.id.day_sign_end);
        time_sign_end = (TextView) findViewById(R.id.time_sign_end);
        credit_time = (TextView) findViewById(R.id.credit_time);
        name_activity = (TextView) findViewById(R.id.name_activity);
        author_name = (TextView) findViewById(R.id.author_name);
        authtime = (TextView) findViewById(R.id.authtime);
        reason = (TextView) findViewById(R.id.reason);
        // Both formats take a long of epoch milliseconds; the day format writes year, month and
        // day with the Chinese unit characters, and the time format writes 24-hour time with
        // seconds.
        forDay = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        forTime = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        check_more = findViewById(R.id.check_more);
        check_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GongyiTimeAcitivity.this, HoursPublicAcitivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", activityid);
                // signdate is added only after a response gave a non-zero sign-in time; it uses
                // the default locale and the yyyy-MM-dd pattern.
                if (signInTime != 0) {
                    bundle.putString("signdate", new SimpleDateFormat("yyyy-MM-dd").format(signInTime));
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        evaluate = (SuperTextView) findViewById(R.id.evaluate);
        findViewById(R.id.ll_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sUrl;
                // Evaluated records open the page stored under "EVALUEDETAIL", others the one
                // under "EVALUEZZB"; both get app_zyzid from "KEY_LOGIN_INFO2" and id from
                // xinyongid.
                if ("1".equals(evaluate_flag)) {//0未评价
                    sUrl = App.me.mSharedPreferences.getString("EVALUEDETAIL", null) + "?app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)
                            + "&id=" + xinyongid;
                } else {
                    sUrl = App.me.mSharedPreferences.getString("EVALUEZZB", null) + "?app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)
                            + "&id=" + xinyongid;
                }
                WebActivity.go(GongyiTimeAcitivity.this, "", sUrl);
                // This screen closes after the web page opens, so going back skips this detail
                // screen.
                finish();
            }
        });


        getData();
    }

    /**
     * Sign-in time in epoch milliseconds from the last successful response; 0 means no response
     * yet, and the "check more" click then omits signdate.
     */
    private long signInTime = 0;

    public void getData() {
        // The loading dialog is dismissed in both onSuccess and onError.
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("type", type);
        // The URL is VMS_URL followed by the hours-detail path resource, and
        // ZyhHttp.getPostRequest wraps the id and type map into the request parameters.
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
                        if (hoursDetailBean.getData() != null) {
                            // Only error code "0000" fills the views; with any other code, or a
                            // null body or data, the dialog closes and the layout keeps its
                            // defaults.
                            if (hoursDetailBean.getErrCode().equals("0000")) {
                                activityid = hoursDetailBean.getData().getActivityid();
                                signInTime = hoursDetailBean.getData().getSignintime();
                                day_sign_start.setText(forDay.format(hoursDetailBean.getData().getSignintime()));
                                time_sign_start.setText(forTime.format(hoursDetailBean.getData().getSignintime()));
                                // A sign-out time of 0 means no sign-out yet, so both end fields
                                // are left blank instead of showing the epoch.
                                day_sign_end.setText(hoursDetailBean.getData().getSignouttime() == 0 ? "" : forDay.format(hoursDetailBean.getData().getSignouttime()));
                                time_sign_end.setText(hoursDetailBean.getData().getSignouttime() == 0 ? "" : forTime.format(hoursDetailBean.getData().getSignouttime()));

                                // This preset stays on screen if reading or formatting the value
                                // throws inside the try block below.
                                credit_time.setText("+0.0");
                                try {
                                    double value = hoursDetailBean.getData().getValue();
                                    //负数就不给"+",正数加"+"
                                    DecimalFormat decimalFormat = new DecimalFormat(
                                            "######0.0");
                                    // The "######0.0" pattern gives one decimal place and at least
                                    // one integer digit: 3.46 becomes "+3.5", 0.04 becomes "+0.0",
                                    // and -1.26 becomes "-1.3" with no plus added.
                                    if (value < 0) {
                                        credit_time.setText(decimalFormat.format(value));
                                    } else {
                                        credit_time.setText("+" + decimalFormat.format(value));
                                        //已被退回时数直接显示，加条删除线
                                        if (!TextUtils.isEmpty(hoursDetailBean.getData().getOffsettotal()) && Double.valueOf(hoursDetailBean.getData().getOffsettotal()) < 0) {
                                            credit_time.setText("+" + decimalFormat.format(value));
                                            // The strike-through is added to the existing paint
                                            // flags, so anti-aliasing is kept.
                                            credit_time.getPaint().setFlags(credit_time.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        } else {
                                            credit_time.setText("+" + decimalFormat.format(value));
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                name_activity.setText(hoursDetailBean.getData().getActivityname());
                                author_name.setText(hoursDetailBean.getData().getAuthusername());

                                //设置评价是否评过
                                if ("1".equals(hoursDetailBean.getData().getIs_evaluate())) {
                                    evaluate.setText("已评价");
                                    evaluate.setStrokeColor(Color.parseColor("#3CCEB5"));
                                    evaluate.setTextColor(Color.parseColor("#3CCEB5"));
                                    evaluate_flag = "1";
                                    xinyongid = hoursDetailBean.getData().getEvaluate_id();//已评价用来查看的id
                                } else {
                                    evaluate.setText("待评价");
                                    evaluate.setStrokeColor(Color.parseColor("#FFC691"));
                                    evaluate.setTextColor(Color.parseColor("#FFC691"));
                                    evaluate_flag = "0";
                                    xinyongid = hoursDetailBean.getData().get_id();//未评价用来评价的id
                                }

                                //设置评价是否评过 end
                                if (!TextUtils.isEmpty(hoursDetailBean.getData().getAuthtime())) {
                                    // authtime arrives as a string of epoch milliseconds; it is
                                    // parsed twice and shown as the day and the time separated by
                                    // two spaces.
                                    authtime.setText(forDay.format(Long.parseLong(hoursDetailBean.getData().getAuthtime())) + "  " + forTime.format(Long.parseLong(hoursDetailBean.getData().getAuthtime())));
                                }
                                reason.setText(hoursDetailBean.getData().getReason());
                                //退回时数
                                if (!TextUtils.isEmpty(hoursDetailBean.getData().getOffsettotal()) && Double.valueOf(hoursDetailBean.getData().getOffsettotal()) < 0) {
                                    // For returned hours, the two hidden rows are shown with the
                                    // offset reason and the offset time, which is parsed as
                                    // milliseconds and printed as yyyy-MM-dd HH:mm:ss.
                                    findViewById(R.id.rl_reback_time).setVisibility(View.VISIBLE);
                                    findViewById(R.id.rl_reback_reason).setVisibility(View.VISIBLE);
                                    String rejectreason = hoursDetailBean.getData().getOffsetReason();//退回理由
                                    ((TextView) findViewById(R.id.reback_reason)).setText(rejectreason);
                                    ((TextView) findViewById(R.id.reback_time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Long.parseLong(hoursDetailBean.getData().getOffsetTime())));
                                }
                                //"isface": 0.快速签到 1.刷脸签到
                                if (!TextUtils.isEmpty(hoursDetailBean.getData().getSourcekey()) && (hoursDetailBean.getData().getSourcekey().equals("smk") || hoursDetailBean.getData().getSourcekey().equals("sxsmk"))) {
                                    // sourcekey "smk" or "sxsmk" selects the machine icon ahead of
                                    // the isface check; otherwise isface 0 shows the quick icon
                                    // and any other value shows the face icon.
                                    imgStatus.setImageResource(R.mipmap.machine_sign);
                                } else {
                                    if (hoursDetailBean.getData().getIsface() == 0) {//快速签到
                                        imgStatus.setImageResource(R.mipmap.quick_sign);
                                    } else {//刷脸签到
                                        imgStatus.setImageResource(R.mipmap.face_sign);
                                    }

                                }
                                //退回的时数标志图标
                                if (!TextUtils.isEmpty(hoursDetailBean.getData().getOffsettotal()) && Double.valueOf(hoursDetailBean.getData().getOffsettotal()) < 0) {
                                    // This runs after the icon choice above, so returned hours
                                    // always show this icon whatever the source or isface value.
                                    imgStatus.setImageResource(R.mipmap.reback_sign);
                                }
                                //状态：0.待审核 1.审核通过 2.已驳回
                                switch (hoursDetailBean.getData().getAuthstatus()) {
                                    case "0":
                                        credit_time.setTextColor(getResources().getColor(R.color.tvtext_999999));
                                        findViewById(R.id.waiting_for_verify).setVisibility(View.VISIBLE);
                                        break;
                                    case "1":

                                        break;
                                    case "2":
                                        credit_time.setTextColor(getResources().getColor(R.color.tvtext_999999));
                                        // OR-ing the flag keeps any strike-through or other paint
                                        // flags already set, so applying it twice has no extra
                                        // effect.
                                        credit_time.getPaint().setFlags(credit_time.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        findViewById(R.id.rejected).setVisibility(View.VISIBLE);
                                        findViewById(R.id.rl_reject_reason).setVisibility(View.VISIBLE);

                                        String aReason = hoursDetailBean.getData().getAuthreason();//驳回理由
                                        ((TextView) findViewById(R.id.reject_reason)).setText(aReason);
                                        break;
                                }
                            }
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
                // On failure only the dialog is closed; the views keep their layout defaults and
                // no retry is made.
                DialogToast.dialogdismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels any request tagged with this activity before the superclass teardown, so a late
        // response is not delivered to a destroyed screen.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
