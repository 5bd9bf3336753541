/*
 * Shows the face-collection success screen and decides whether to offer recollection. onCreate
 * parses the faceStatusModel JSON extra; getFaceStatus then fetches the current status for the
 * stored user and replaces it. Only when that response body is non-null does getLimitDays run; it
 * reads the re-authentication day limit and shows re_collect if the last auth time plus that many
 * days is already past. Confirming the dialog behind re_collect forwards the incoming intent to
 * FaceCheckStartActivity and closes this screen. Both requests are tagged with the activity and
 * cancelled in onDestroy.
 */
package com.zentevex.october.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.FaceStatusBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class FaceActiveSuccessActivity extends ExActivity {
    private DialogPublicHeader publicHeader;
    /**
     * First filled from the intent extra, then replaced by the server response. getLimitDays uses
     * whichever value is set when its own response arrives.
     */
    FaceStatusBean faceStatusModel;
    private String limitDays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_active_sucess);
        setUpCustomNavBar();
        // Final so the dialog listener can reuse it: the incoming extras go on to
        // FaceCheckStartActivity, which reads personData from them.
        final Intent intent = getIntent();
        String faceStatusModel_String = intent.getStringExtra("faceStatusModel");
        Gson gson2 = new Gson();
        // Gson returns null for a null string, so a missing extra leaves faceStatusModel null;
        // getLimitDays checks for that before comparing times.
        faceStatusModel = gson2.fromJson(faceStatusModel_String, FaceStatusBean.class);
        getFaceStatus();
        findViewById(R.id.re_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button gets a listener; the second button is passed null.
                UiCommon.showDeleteConfirmDialog(FaceActiveSuccessActivity.this, "温馨提示", "如果您的人脸信息采集错误或者无法识别，您可重新采集人脸信息。\n" +
                        "\n" +
                        "请确保您输入的人脸信息为账号本人，每人最多可修改一次人脸信息，审核成功后您可使用新的人脸信息。\n", "重新采集", "暂不采集", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //重新采集
                        intent.setClass(FaceActiveSuccessActivity.this, FaceCheckStartActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, null);
            }
        });
    }

    /**
     * Posts the userid to the face_status endpoint and, on a non-null body, parses it into
     * faceStatusModel before chaining to getLimitDays. The request is tagged with this activity
     * for cancellation.
     */
    private void getFaceStatus() {
        List<Header> headers = new ArrayList<Header>();
        headers.add(new BasicHeader("Content-Type", "application/json; charset=utf-8"));
        headers.add(new BasicHeader("X-Appid", "11"));
        headers.add(new BasicHeader("X-Deviceid", "11"));
        headers.add(new BasicHeader("X-Timestamp", Long.toString(System.currentTimeMillis())));
        HashMap<String, String> params = new HashMap<>();
        // userid falls back to an empty string when the stored login value is missing, empty or
        // the literal text "null". For example, a stored "null" sends userid="".
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("userid", "");
        } else {
            params.put("userid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
        OkGo.post(App.VMS_URL + App.me.getResources().getString(R.string.face_status))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The limit request is made only after this one returns a body, so the
                        // later time check sees the server's model rather than the intent's.
                        if (s != null) {
                            Gson gson = new Gson();
                            faceStatusModel = gson.fromJson(s, FaceStatusBean.class);
                            getLimitDays();
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Dismisses the shared loading dialog and shows a failure toast;
                        // getLimitDays is not reached on this path.
                        DialogToast.dialogdismiss();
                        DialogToast.showFailureToastShort("网络连接失败");
                    }
                });
    }

    /**
     * Looks up the configured day limit. It shows re_collect only if the response succeeds with
     * errCode "0000" and a non-empty value, and the limit has passed.
     */
    private void getLimitDays() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("code", "sys.face.reauth.day.limit");
        OkGo.post(App.VMS_URL + App.me.getResources().getString(R.string.get_basic_static_value))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();
                            // Parsed with PersonalInfoActivity.Bean; any errCode other than "0000"
                            // leaves the button as it was.
                            PersonalInfoActivity.Bean bean = gson.fromJson(s, PersonalInfoActivity.Bean.class);
                            if (!TextUtils.isEmpty(bean.getErrCode()) && bean.getErrCode().equals("0000")) {
                                limitDays = bean.getValue();
                                if (!TextUtils.isEmpty(limitDays)) {
                                    Long limitDaysLong = Long.valueOf(limitDays);
                                    if (null != faceStatusModel) {
                                        // limitDaysLong is a Long, so the product is computed in
                                        // long arithmetic. For example, "30" gives 30*24*3600*1000
                                        // = 2,592,000,000 ms, more than int's 2,147,483,647. The
                                        // button appears once the current time is over 30 days
                                        // past getLastAuthTime().
                                        if (Calendar.getInstance().getTimeInMillis() > (faceStatusModel.getLastAuthTime() + limitDaysLong * 24 * 3600 * 1000)) {
                                            findViewById(R.id.re_collect).setVisibility(View.VISIBLE);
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
                        // Only the loading dialog is dismissed; re_collect keeps whatever
                        // visibility it already had.
                        DialogToast.dialogdismiss();
                    }
                });
    }


    /**
     * Looks up and resets the header, sets the return icon, and makes both return controls call
     * finish().
     */
    public void setUpCustomNavBar() {
        publicHeader = findViewById(R.id.public_header);
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);

        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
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

    }

    @Override
    protected void onDestroy() {
        // Cancels every OkGo request tagged with this activity, which covers both the status and
        // the limit request, before the activity is torn down.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
