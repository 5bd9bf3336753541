/*
 * Shows the confirmation screen after face information is submitted: today's date, the person's
 * name and ID number, the submitted photo and a review-status message. onCreate reads the name, ID
 * and image path from the intent extras, and parses JSON extras into a FaceStatusBean and a
 * PersonInfoBean.DataBean. setupView then fills the views. When person data was passed, getData
 * fetches the photo by POST and repeats the status rendering with the server's remark; otherwise
 * the extras are shown directly. The re-collect button reopens FaceCheckStartActivity, and
 * onDestroy cancels requests tagged with this activity.
 */
package com.zentevex.october.activity.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.bean.FaceStatusBean;
import com.zentevex.october.bean.IdCardConfirmBean;
import com.zentevex.october.bean.PersonInfoBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 提交成功页面
 */
public class FaceCheckSubmitSuccessActivity extends ExActivity {
    private DialogPublicHeader publicHeader;
    private String nameStr,id_cardStr,passportStr;
    private TextView name,id_card,phone,time;
    private ImageView passport_ph;
    private TextView textFaceStatus;
    private View llFaceStatus;
    private View reCollect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_check_submit_success);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            nameStr = bundle.getString("name");
            id_cardStr = bundle.getString("idcard");
            passportStr = bundle.getString("image");
        }
        // Gson returns null for a null JSON string, so a missing extra leaves the model null and
        // setupView falls back to the generic submitted message.
        faceStatusModel = new Gson().fromJson(intent.getStringExtra("faceStatusModel"), FaceStatusBean.class);
        personData = new Gson().fromJson(intent.getStringExtra("personData"), PersonInfoBean.DataBean.class);
        setupView();
    }
    /**
     * These fields are assigned in onCreate before setupView reads them.
     */
    private PersonInfoBean.DataBean personData;
    private FaceStatusBean faceStatusModel;
    private void setupView() {
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        time=(TextView)findViewById(R.id.time);
        name=(TextView)findViewById(R.id.name);
        id_card=(TextView)findViewById(R.id.id_card);
        phone=(TextView)findViewById(R.id.phone);
        passport_ph=(ImageView)findViewById(R.id.passport_ph);
        textFaceStatus = findViewById(R.id.text_face_verify_status);
        llFaceStatus = findViewById(R.id.ll_face_verify_status);
        reCollect = findViewById(R.id.re_collect);
        // The pattern gives a four-digit year, two-digit month and two-digit day joined by dots,
        // taken from the device clock.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        time.setText(str);
        // Person data takes precedence: its name and ID are shown, and the photo is loaded later
        // by getData's reply. Without it, the bundle strings and image path are used, and these
        // stay null if no extras bundle was given.
        if (personData != null) {
            name.setText(personData.getName());
            id_card.setText(personData.getIdcard());
            getData();
        }else {
            name.setText(nameStr);
            id_card.setText(id_cardStr);
            Glide.with(App.me).load(passportStr).into(passport_ph);
        }
        setUpCustomNavBar();
        // Status code "0000" with authStatus 0 shows the pending text on grey and hides
        // re-collect, 1 shows approval on light yellow, and 2 turns the status and date red and
        // shows re-collect. Any other value leaves the layout's defaults. The rejection text
        // itself is set only in getData's reply.
        if (faceStatusModel != null && faceStatusModel.getErrCode().equals("0000")) {
            if (faceStatusModel.getAuthStatus() ==0){
                textFaceStatus.setText("您好，您的信息已经提交，我们会在1-3个工作日内审核完成，审核通过后您可使用新的人脸信息。");
                llFaceStatus.setBackgroundColor(Color.parseColor("#F4F4F4"));
                reCollect.setVisibility(View.GONE);
            }else if (faceStatusModel.getAuthStatus() ==1){
                textFaceStatus.setText("审核已通过。");
                llFaceStatus.setBackgroundColor(Color.parseColor("#FFFAD3"));
            } else if (faceStatusModel.getAuthStatus() ==2) {
                textFaceStatus.setTextColor(Color.parseColor("#FF3A30"));
                time.setTextColor(Color.parseColor("#FF3A30"));
                llFaceStatus.setBackgroundColor(Color.parseColor("#FFFAD3"));
                reCollect.setVisibility(View.VISIBLE);
            }
        }else {
            textFaceStatus.setText("您好，您的信息已经提交，我们会在1-3个工作日内审核完成，审核通过后您可使用新的人脸信息。");
            llFaceStatus.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }
        // Finishing after starting FaceCheckStartActivity removes this screen from the back stack.
        // The person data is passed on as JSON so the next screen gets the same record.
        reCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FaceCheckSubmitSuccessActivity.this, FaceCheckStartActivity.class);
                intent.putExtra("personData",new Gson().toJson(personData));
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Both the return text and the return icon close the screen. The second setImageResource call
     * decides which icon is finally shown.
     */
    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);
        publicHeader.getTitleView().setText("人脸信息采集");
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Posts the stored login token, or an empty string if none is stored, with type "6" through
     * ZyhHttp.getPostRequest to the confirming endpoint. The tag(this) call lets onDestroy cancel
     * the request.
     */
    private void getData() {
        HashMap<String,String> params = new HashMap<>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        params.put("type","6");
        OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_uploadIdPhoto_confirming))).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DialogToast.dialogdismiss();
                Gson gson = new Gson();
                // A null body is ignored. A reply whose code is not "0000" only shows the server
                // message as a short toast.
                if (s != null) {
                    BaseBean<IdCardConfirmBean> bean = gson.fromJson(s, new TypeToken<BaseBean<IdCardConfirmBean>>(){}.getType());
                    if (bean.getErrCode().equals("0000")) {
                        //照片
                        Glide.with(App.me).load(bean.getData().getPicpath()).into(passport_ph);
                        if (faceStatusModel != null && faceStatusModel.getErrCode().equals("0000")) {
                            if (faceStatusModel.getAuthStatus() ==0){
                                textFaceStatus.setText("您好，您的信息已经提交，我们会在1-3个工作日内审核完成，审核通过后您可使用新的人脸信息。");
                                llFaceStatus.setBackgroundColor(Color.parseColor("#F4F4F4"));
                                reCollect.setVisibility(View.GONE);
                            }else if (faceStatusModel.getAuthStatus() ==1){
                                textFaceStatus.setText("审核已通过。");
                                llFaceStatus.setBackgroundColor(Color.parseColor("#FFFAD3"));
                            } else if (faceStatusModel.getAuthStatus() ==2) {
                                textFaceStatus.setText("已驳回："+bean.getData().getRemark());
                                textFaceStatus.setTextColor(Color.parseColor("#FF3A30"));
                                time.setTextColor(Color.parseColor("#FF3A30"));
                                llFaceStatus.setBackgroundColor(Color.parseColor("#FFFAD3"));
                                reCollect.setVisibility(View.VISIBLE);
                            }
                        }else {
                            textFaceStatus.setText("您好，您的信息已经提交，我们会在1-3个工作日内审核完成，审核通过后您可使用新的人脸信息。");
                            llFaceStatus.setBackgroundColor(Color.parseColor("#F4F4F4"));
                        }
                    } else {
                        DialogToast.showToastShort(bean.getMessage());
                    }
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            // Only the dialog is dismissed here, so on failure the views keep what setupView
            // rendered.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the request tagged in getData so a late reply is not applied to views of a
        // destroyed screen.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
