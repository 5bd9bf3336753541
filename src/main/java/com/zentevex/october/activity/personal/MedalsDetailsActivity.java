/*
 * Shows the review details of one submitted certificate. onCreate wires the back button and views,
 * then posts the "id" extra to the badge authorization-detail endpoint, but only if the launching
 * intent has extras. The success callback parses the JSON into MedalsDetailsBean and fills in
 * submission time, review status, name, ID number and certificate name. It then hands the adapter
 * a photo list: the ID photo first, followed by each comma-separated certificate photo. Requests
 * are tagged with the activity and cancelled in onDestroy.
 */
package com.zentevex.october.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.MedalsPhotoAdapter;
import com.zentevex.october.bean.MedalsDetailsBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

//证件详情
public class MedalsDetailsActivity extends  ExActivity{
    private static String TAG = MedalsDetailsActivity.class.getName();
    ImageView btnLeft;
    private ImageView btnRight;
    private TextView tvTitle2;
    TextView time,state;
    TextView name,idcard,medals_name;
    SuperTextView shangchuan;
    MyListView medals_list;

    /**
     * Holds the "id" extra; stays empty when the intent has no extras.
     */
    String uid ="";

    MedalsPhotoAdapter medalsAdapter;
    /**
     * Filled in the success callback and passed whole to the adapter; nothing clears it, so every
     * successful load appends to it.
     */
    List<String> list =new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medals_details);
        btnLeft =(ImageView)findViewById(R.id.btnLeft);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setupView();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras no request is made and the views keep their layout defaults; if extras
        // exist but lack "id", a null id is posted.
        if(bundle != null) {
            uid = bundle.getString("id");
            loadJoinedData(uid);
        }
    }

    private void setupView() {
        shangchuan = (SuperTextView)findViewById(R.id.shangchuan);
        state = (TextView)findViewById(R.id.state);
        time = (TextView)findViewById(R.id.time);
        name = (TextView)findViewById(R.id.name);
        idcard = (TextView)findViewById(R.id.idcard);
        medals_name = (TextView)findViewById(R.id.medals_name);
        medals_list = (MyListView)findViewById(R.id.medals_list);
        medalsAdapter = new MedalsPhotoAdapter(this);
        medals_list.setAdapter(medalsAdapter);
    }

    public void loadJoinedData(String id) {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        OkGo.<String>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.badge_authdetail))).tag(this)//
                .params(ZyhHttp.getPostRequest(params))//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, Response response2) {
                        DialogToast.dialogdismiss();
                        if (response != null) {
                            Gson gson = new Gson();
                            MedalsDetailsBean model = gson.fromJson(response, MedalsDetailsBean.class);
                            if(model != null && model.getErrCode().equals("0000")){
                                // Date(long) reads the value as milliseconds since 1970 UTC, and
                                // SimpleDateFormat renders it in the device's time zone; for
                                // example, 0 shows as 1970-01-01 08:00:00 on a UTC+8 device.
                                Date date = new Date(model.getData().getCreatetime());
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                time.setText("提交审核时间："+format.format(date));

                                // Status 0 means pending, 1 shows the reviewer, and 2 means
                                // rejected and also reveals the shangchuan view. Any other value
                                // leaves the state text as it was.
                                if(model.getData().getStatus() == 0){
                                    state.setText("正在审核中");
                                }else if(model.getData().getStatus() == 1){
                                    state.setText("审核人 | "+model.getData().getAuthuser());
                                }else if(model.getData().getStatus() == 2){
                                    state.setText("审核未通过");
                                    shangchuan.setVisibility(View.VISIBLE);
                                }

                                name.setText(model.getData().getVolunteername());
                                idcard.setText(model.getData().getIdcard());
                                medals_name.setText(model.getData().getCertificatename());
                                // The ID photo is always the first list entry, so adapter
                                // positions after 0 are certificate photos.
                                list.add(model.getData().getIdcardphoto());
                                // Example: "a.jpg,b.jpg" adds two entries. Trailing empty parts
                                // are dropped by split, but an empty string still yields one empty
                                // entry.
                                String strarr[] = model.getData().getCertificatephoto().split(",");
                                for(String badageId2 : strarr){
                                    list.add(badageId2);
                                }
                                medalsAdapter.setList(list);
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        // Errors close the dialog and show a failure toast; the screen keeps its
                        // defaults.
                        DialogToast.showFailureToastShort("加载失败");
                    }
                });
    }

    /**
     * The intent carries no extras, so onCreate skips loadJoinedData for screens opened this way.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, MedalsDetailsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending detail request so its callback cannot write to views after
        // destruction.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

}
