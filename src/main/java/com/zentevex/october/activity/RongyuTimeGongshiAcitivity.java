/*
 * Shows an hours record in an older layout, with the same request as RongyuTimeAcitivity but fewer
 * fields. onCreate reads the "id" and "type" extras, binds the views, hides "查询更多" and calls
 * getData. The success callback fills sys_time, credit_time and the activity row, and sets
 * rongyutype, imageUrl and activityid for the row click to read. Before a successful response
 * rongyutype is 0 and the row click does nothing. onDestroy cancels the request tagged with this
 * activity.
 */
package com.zentevex.october.activity;

import android.content.Intent;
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
import com.lzy.okgo.request.PostRequest;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.personal.HoursPublicAcitivity;
import com.zentevex.october.bean.RongyuDetailBean;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class RongyuTimeGongshiAcitivity extends ExActivity {

    DialogPublicHeader publicHeader;
    private SimpleDateFormat forDay;
    private SimpleDateFormat forTime;
    SuperTextView check_more;
    TextView sys_time, credit_time, name_activity;
    RelativeLayout now_activity;
    ImageView name_activity_right;
    /**
     * id and type come from the launching intent. activityid starts as "" and takes the record's
     * activity id unchanged in onSuccess, without the empty-to-"" mapping the other detail screen
     * uses.
     */
    String id, type, activityid = "";
    /**
     * 0 before data, 1 for a picture path without an activity id, 2 for an activity id, 3 for
     * neither. It is set only in onSuccess.
     */
    int rongyutype = 0;
    String imageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_rongyudetails_old);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        id = bundle.getString("id");
        type = bundle.getString("type");
        now_activity = (RelativeLayout) findViewById(R.id.now_activity);
        // Decides at click time from rongyutype. State 1 opens DanBaoActivity with imageUrl, state
        // 2 opens the sign-in activity detail with activityid, and states 0 and 3 do nothing.
        now_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rongyutype == 1) {//跳转图片
                    Intent intent = new Intent(RongyuTimeGongshiAcitivity.this, DanBaoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("imageUrl", imageUrl);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (rongyutype == 2) {
                    // activityid holds the record's linked activity id in state 2.
                    SignActivityDetailActivity.go(RongyuTimeGongshiAcitivity.this ,activityid);
                }
            }
        });
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("荣誉时数详情");

        // Both header back controls close the screen.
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
        name_activity_right = (ImageView) findViewById(R.id.name_activity_right);
        sys_time = (TextView) findViewById(R.id.sys_time);
        credit_time = (TextView) findViewById(R.id.credit_time);
        name_activity = (TextView) findViewById(R.id.name_activity);
        check_more = (SuperTextView) findViewById(R.id.check_more);//查询更多
        // Passes the current activityid as "id" to HoursPublicAcitivity.
        check_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RongyuTimeGongshiAcitivity.this, HoursPublicAcitivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", activityid);
                i.putExtras(bundle);
                startActivity(i);
            }
        });
        // Hidden before the request runs, and nothing in this class makes it visible again.
        check_more.setVisibility(View.GONE);
        getData();
    }

    public void getData() {
        // The loading dialog is closed in both onSuccess and onError.
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> mPostMaps = new HashMap<>();
        mPostMaps.put("id", id);
        // id and type go in as read from the extras and are wrapped by ZyhHttp.getPostRequest
        // before becoming the request parameters.
        mPostMaps.put("type", type);
        ((PostRequest) OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_hours_detail))).tag(this)
                .params(ZyhHttp.getPostRequest(mPostMaps)))
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(String s, Call call, Response response) {
                                 DialogToast.dialogdismiss();
                                 if (null != s) {
                                     Gson gson = new Gson();
                                     RongyuDetailBean model = gson.fromJson(s, RongyuDetailBean.class);
                                     if (null != model) {
                                         // Only errCode "0000" updates the screen. A null body, a
                                         // null model or any other code leaves the views as they
                                         // were.
                                         if (model.getErrCode().equals("0000")) {
                                             // createtime goes through Date(long), so it is taken
                                             // as epoch milliseconds. It is shown in the device's
                                             // time zone as yyyy-MM-dd HH:mm:ss.
                                             Date date = new Date(model.getData().getCreatetime());
                                             SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                             sys_time.setText(dateFormat.format(date));
                                             // Shows one decimal place with a sign, e.g. "2" shows
                                             // "+2.0" and "-0.5" shows "-0.5". An empty value or
                                             // the text "null" shows "+0.0", and a parse failure
                                             // leaves credit_time unchanged.
                                             if (!TextUtils.isEmpty(model.getData().getValue()) && !model.getData().getValue().equals("null")) {
                                                 try {
                                                     double value = Double.parseDouble(model.getData().getValue());
                                                     DecimalFormat df = new DecimalFormat("######0.0");
                                                     if (value < 0) {
                                                         credit_time.setText(df.format(value));
                                                     } else {
                                                         credit_time.setText("+" + df.format(value));
                                                     }

                                                 } catch (Exception e) {
                                                     e.printStackTrace();
                                                 }
                                             } else {
                                                 credit_time.setText("+0.0");
                                             }
                                             // An activity id takes precedence over a picture
                                             // path, so a record with both is state 2. A picture
                                             // path alone is state 1 and is kept in imageUrl for
                                             // the guarantee image. With neither, the name is
                                             // hidden and the state is 3. Both fields count as
                                             // missing when empty or equal to the text "null".
                                             if ((!TextUtils.isEmpty(model.getData().getPicpath()) && !model.getData().getPicpath().equals("null"))
                                                     || (!TextUtils.isEmpty(model.getData().getActivityid()) && !model.getData().getActivityid().equals("null"))) {
                                                 if (!TextUtils.isEmpty(model.getData().getActivityid()) && !model.getData().getActivityid().equals("null")) {
                                                     name_activity.setText(model.getData().getActivityname());
                                                     rongyutype = 2;
                                                 } else {
                                                     name_activity.setText("查看组织担保书");
                                                     imageUrl = model.getData().getPicpath();
                                                     rongyutype = 1;
                                                 }

                                             } else {
                                                 name_activity.setVisibility(View.GONE);
                                                 rongyutype = 3;
                                             }
                                             // Unlike the state choice above, this test uses only
                                             // isEmpty, so an id of "null" still shows the arrow.
                                             if (TextUtils.isEmpty(model.getData().getActivityid())) {
                                                 name_activity_right.setVisibility(View.GONE);
                                             } else {
                                                 name_activity_right.setVisibility(View.VISIBLE);
                                             }
                                             // activityid is kept whether or not a reason is present.
                                             if (TextUtils.isEmpty(model.getData().getReason())) {
                                                 activityid = model.getData().getActivityid();
                                             } else {
                                                 activityid = model.getData().getActivityid();
                                             }

                                         }
                                     }
                                 }
                             }

                             // Progress updates are ignored.
                             @Override
                             public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                             }

                             @Override
                             public void onError(Call call, Response response, Exception e) {
                                 // A failure only closes the dialog, leaving rongyutype at 0 so
                                 // row clicks do nothing.
                                 super.onError(call, response, e);
                                 DialogToast.dialogdismiss();
                             }
                         }
                );
    }

    @Override
    protected void onDestroy() {
        // Cancels the request tagged with this activity in getData as the screen is destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

}
