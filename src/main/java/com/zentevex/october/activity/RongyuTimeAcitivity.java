/*
 * Shows the detail of one hours record fetched from the server. onCreate reads the "id" and "type"
 * extras, binds the views and their click handlers, then calls getData, which posts both values to
 * the volunteer_hours_detail endpoint. The success callback parses the JSON into RongyuDetailBean
 * and fills the views. It also sets rongyutype, imageUrl and activityid, which the row click and
 * the "查询更多" click read later. Until a successful response arrives, rongyutype is 0 and activityid
 * is "", so a row click does nothing. onDestroy cancels the request tagged with this activity.
 */
package com.zentevex.october.activity;

import android.content.Intent;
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
import com.lzy.okgo.request.PostRequest;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.personal.HoursPublicAcitivity;
import com.zentevex.october.bean.RongyuDetailBean;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.util.BasisTimesUtils;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 荣誉时数详情
 */
public class RongyuTimeAcitivity extends ExActivity {

    DialogPublicHeader publicHeader;
    private SimpleDateFormat forDay;
    private SimpleDateFormat forTime;
    SuperTextView check_more;
    TextView sys_time, credit_time, name_activity;
    RelativeLayout now_activity;
    ImageView name_activity_right;
    /**
     * id and type are taken from the launching intent and sent unchanged in the request. Only
     * activityid starts with a value, "", which onSuccess later replaces.
     */
    String id, type, activityid = "";
    /**
     * Set only in onSuccess: 1 when the record has a picture path but no activity id, 2 when it
     * has an activity id, 3 when it has neither, and 0 until a successful response. The row click
     * acts on 1 and 2 only.
     */
    int rongyutype = 0;
    /**
     * Filled only in state 1 and passed to DanBaoActivity under the "imageUrl" key.
     */
    String imageUrl = "";
    private ImageView ivIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_rongyudetails);
        Intent intent = getIntent();
        // The extras must carry "id" and "type". They are read once here and reused by getData.
        Bundle bundle = intent.getExtras();
        id = bundle.getString("id");
        type = bundle.getString("type");
        now_activity = (RelativeLayout) findViewById(R.id.now_activity);
        // Branches on rongyutype at click time rather than at bind time, so the same listener
        // follows whatever onSuccess decided. In states 0 and 3 the click is ignored.
        now_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rongyutype == 1) {//跳转图片
                    Intent intent = new Intent(RongyuTimeAcitivity.this, DanBaoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("imageUrl", imageUrl);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (rongyutype == 2) {
                    // activityid is whatever onSuccess stored. It is "" when the record has no
                    // activity id.
                    SignActivityDetailActivity.go(RongyuTimeAcitivity.this , activityid);
                }
            }
        });
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("荣誉时数详情");

        // Both the text and the image back controls of the header close the screen.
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
        ivIcon = (ImageView) findViewById(R.id.iv_type);
        name_activity_right = (ImageView) findViewById(R.id.name_activity_right);
        sys_time = (TextView) findViewById(R.id.sys_time);
        credit_time = (TextView) findViewById(R.id.credit_time);
        name_activity = (TextView) findViewById(R.id.name_activity);
        check_more = (SuperTextView) findViewById(R.id.check_more);//查询更多
        // Opens HoursPublicAcitivity with the current activityid as "id". onSuccess hides this
        // button in states 1 and 3, so it stays visible when an activity id was found, and before
        // the response arrives, when activityid is still "".
        check_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RongyuTimeAcitivity.this, HoursPublicAcitivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", activityid);
                i.putExtras(bundle);
                startActivity(i);
            }
        });
        // Runs last so every view field above is bound before the callback can use it.
        getData();
    }

    public void getData() {
        // The loading dialog opened here is closed in both onSuccess and onError.
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> mPostMaps = new HashMap<>();
        // Both values go in as read from the extras. The map is passed through
        // ZyhHttp.getPostRequest before it becomes the request parameters.
        mPostMaps.put("id", id);
        mPostMaps.put("type", type);
        ((PostRequest) OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_hours_detail))).tag(this)
                .params(ZyhHttp.getPostRequest(mPostMaps)))
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(String s, Call call, Response response) {
                                 DialogToast.dialogdismiss();
                                 // A null body, a null parsed model or an errCode other than
                                 // "0000" leaves every view as it was. The dialog has already been
                                 // dismissed above.
                                 if (null != s) {
                                     Gson gson = new Gson();
                                     RongyuDetailBean model = gson.fromJson(s, RongyuDetailBean.class);
                                     if (null != model) {
                                         if (model.getErrCode().equals("0000")) {
                                             // createtime is handed to Date(long), so it is read
                                             // as milliseconds since the epoch. The formatted text
                                             // goes into sys_time further down, while c_time shows
                                             // the same value through BasisTimesUtils.
                                             Date date = new Date(model.getData().getCreatetime());
                                             SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                             ((TextView)findViewById(R.id.v_name)).setText(model.getData().getVolunteername());
                                             ((TextView)findViewById(R.id.c_name)).setText(model.getData().getCreateUserName());
                                             ((TextView)findViewById(R.id.c_a_name)).setText(model.getData().getDeptname());
                                             // The department row is shown only when a department
                                             // name is present.
                                             if(TextUtils.isEmpty(model.getData().getDeptname())){
                                                 findViewById(R.id.rl_a).setVisibility(View.GONE);
                                             }else{
                                                 findViewById(R.id.rl_a).setVisibility(View.VISIBLE);
                                             }
                                             ((TextView)findViewById(R.id.c_time)).setText(BasisTimesUtils.getStringTime(model.getData().getCreatetime()));
                                             ((TextView)findViewById(R.id.c_reason)).setText(model.getData().getReason());
                                             // A non-empty activity id marks a sign-in activity
                                             // import and shows the activity row and the huo icon.
                                             // Otherwise the record is labelled a guarantee import
                                             // with the dan icon. This test uses only isEmpty,
                                             // while the state choice below also treats the text
                                             // "null" as missing.
                                             if(!TextUtils.isEmpty(model.getData().getActivityid())){
                                                 ((TextView)findViewById(R.id.c_type)).setText("关联签到活动导入");
                                                 findViewById(R.id.a).setVisibility(View.VISIBLE);
                                                 ((TextView)findViewById(R.id.a_name)).setText(model.getData().getActivityname());
                                                 ivIcon.setImageResource(R.mipmap.huo);
                                             }else{
                                                 ((TextView)findViewById(R.id.c_type)).setText("担保书导入");
                                                 ivIcon.setImageResource(R.mipmap.dan);
                                             }
                                             ((TextView)findViewById(R.id.n)).setText("+ "+model.getData().getValue());
                                             try {
                                                 if(!TextUtils.isEmpty(model.getData().getValue()) && Float.parseFloat(model.getData().getValue()) < 0){
                                                     ((TextView)findViewById(R.id.n)).setText(""+model.getData().getValue());
                                                 }
                                             } catch (NumberFormatException e) {
                                                 e.printStackTrace();
                                             }
                                             // This runs after the type icon is set, so status 9
                                             // overrides that icon. The strike-through is added
                                             // to the paint's existing flags.
                                             if (model.getData().getStatus() == 9) {
                                                 ivIcon.setImageResource(R.mipmap.che);
                                                 ((TextView)findViewById(R.id.n)).getPaint().setFlags(((TextView)findViewById(R.id.n)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间划线
                                             }

                                             sys_time.setText(dateFormat.format(date));
                                             // Formats with one decimal place, e.g. "3" gives
                                             // "+3.0" and "-1.5" gives "-1.5". An empty value or
                                             // the text "null" shows "+0.0". A value that fails to
                                             // parse leaves credit_time untouched.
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
                                             // Picks the row state. An activity id wins over a
                                             // picture path, so a record with both gets state 2. A
                                             // picture path alone gives state 1, hides 查询更多 and
                                             // stores the path in imageUrl. Neither hides the name
                                             // and 查询更多 and gives state 3.
                                             if ((!TextUtils.isEmpty(model.getData().getPicpath()) && !model.getData().getPicpath().equals("null"))
                                                     || (!TextUtils.isEmpty(model.getData().getActivityid()) && !model.getData().getActivityid().equals("null"))) {
                                                 if (!TextUtils.isEmpty(model.getData().getActivityid()) && !model.getData().getActivityid().equals("null")) {
                                                     name_activity.setText(model.getData().getActivityname());
                                                     rongyutype = 2;
                                                 } else {
                                                     name_activity.setText("查看组织担保书");
                                                     check_more.setVisibility(View.GONE);
                                                     imageUrl = model.getData().getPicpath();
                                                     rongyutype = 1;
                                                 }

                                             } else {
                                                 name_activity.setVisibility(View.GONE);
                                                 check_more.setVisibility(View.GONE);
                                                 rongyutype = 3;
                                             }
                                             // The arrow is only ever hidden here, never made
                                             // visible, so when an activity id exists its
                                             // visibility is left unchanged.
                                             if (TextUtils.isEmpty(model.getData().getActivityid())) {
                                                 name_activity_right.setVisibility(View.GONE);
                                             }
                                             // activityid is stored only when the record has one,
                                             // and the row click and "查询更多" both read this field.
                                             if (TextUtils.isEmpty(model.getData().getActivityid())) {
                                                 activityid = "";
                                             } else {
                                                 activityid = model.getData().getActivityid();
                                             }

                                             // The delete time and delete reason rows are made
                                             // visible only when their text is present. Otherwise
                                             // their visibility is not touched.
                                             if(!TextUtils.isEmpty(model.getData().getDeleteTime())){
                                                 findViewById(R.id.rl_dt).setVisibility(View.VISIBLE);
                                                 ((TextView)findViewById(R.id.dt)).setText(model.getData().getDeleteTime());
                                             }
                                             if(!TextUtils.isEmpty(model.getData().getDeleteReason())){
                                                 findViewById(R.id.rl_dr).setVisibility(View.VISIBLE);
                                                 ((TextView)findViewById(R.id.dr)).setText(model.getData().getDeleteReason());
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
                                 // A failure only closes the loading dialog. No message is shown
                                 // and the views keep their initial state, so rongyutype stays 0.
                                 super.onError(call, response, e);
                                 DialogToast.dialogdismiss();
                             }
                         }
                );
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still tagged with this activity in getData before the activity is
        // torn down.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

}
