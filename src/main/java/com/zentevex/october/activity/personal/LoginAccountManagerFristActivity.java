/*
 * Shows the user's phone number and whether phone-number login is on, using a flag cached in
 * SharedPreferences under "mobile_login" and refreshed from the server. initData reads that flag
 * into mobileLogin and switches three views from it. getData posts the volunteer id and a device
 * descriptor to the security-status endpoint, saves the returned flag and calls initData again. On
 * first creation only the cached flag is shown; the server refresh runs in onRestart, each time
 * the activity returns after being stopped. Requests are tagged with the activity so onDestroy can
 * cancel them.
 */
package com.zentevex.october.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.DeviceUuidFactory;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.AccountSecurityBean;
import com.zentevex.october.pages.main.personal.ChangeInfoAcitvity;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 登录账号管理
 */

public class LoginAccountManagerFristActivity extends Activity implements View.OnClickListener {

    /**
     * Copy of the "mobile_login" preference as last read by initData; 1 and 0 are the only values
     * initData maps to visible views.
     */
    private int mobileLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_account_manager_frist);
        initHeader();
        initView();
    }

    private void initView() {
        // The label is only set when profile info exists and has a non-empty mobile; otherwise it
        // keeps whatever text the layout gives it.
        if(App.me.mPersonInfoCenter.getInfo() != null && !TextUtils.isEmpty(App.me.mPersonInfoCenter.getInfo().getMobile())){
            TextView phone = (TextView) findViewById(R.id.phone);
            phone.setText("您的手机号码: " + App.me.mPersonInfoCenter.getInfo().getMobile());
        }
        findViewById(R.id.open_phone_login).setOnClickListener(this);
        findViewById(R.id.change_phone).setOnClickListener(this);
        // Uses only the cached flag; no network request is made on first creation.
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
        // Repeated from initView so a number changed while this activity was stopped, for example
        // through the change_phone screen, is shown on return.
        if(App.me.mPersonInfoCenter.getInfo() != null && !TextUtils.isEmpty(App.me.mPersonInfoCenter.getInfo().getMobile())){
            TextView phone = (TextView) findViewById(R.id.phone);
            phone.setText("您的手机号码: " + App.me.mPersonInfoCenter.getInfo().getMobile());
        }
        // initData above shows the cached flag at once; getData then replaces it with the server
        // value when the response arrives.
        getData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag stops pending callbacks from touching views of a destroyed activity;
        // the loading dialog is closed for the same reason.
        OkGo.getInstance().cancelTag(this);
        DialogToast.dialogdismiss();
        super.onDestroy();
    }

    private void initData() {
        mobileLogin = SharedPreferencesUtils.getIntShareData("mobile_login", 0);
        // Example: flag 1 shows only can_login; flag 0 shows open_phone_login and cannot_login;
        // any other value hides all three.
        findViewById(R.id.can_login).setVisibility(mobileLogin == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.open_phone_login).setVisibility(mobileLogin == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.cannot_login).setVisibility(mobileLogin == 0 ? View.VISIBLE : View.GONE);
    }

    private void getData() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        String sUrl = App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_security_status));
        // Volunteer id comes from the "KEY_LOGIN_INFO2" preference and is null when that key was
        // never stored.
        params.put("volunteerId", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        String deviceId = new DeviceUuidFactory(this).getDeviceUuid().toString();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceName", Build.DEVICE);
        // deviceInfo is sent as JSON text inside a single form parameter, not as separate fields.
        params.put("deviceInfo", jsonObject.toString());
        OkGo.<String>post(sUrl).tag(this)//
                .params(ZyhHttp.getPostRequest(params))//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, Response response2) {
                        DialogToast.dialogdismiss();
                        if (response != null) {
                            Gson gson = new Gson();
                            AccountSecurityBean info = gson.fromJson(response, AccountSecurityBean.class);
                            // "0000" is treated as success: the server flag is saved first, so
                            // initData reads the new value when it redraws.
                            if (info.getErrCode().equals("0000")) {
                                SharedPreferencesUtils.putIntShareData("mobile_login", info.getData().getMobileLogin());
                                initData();
                            } else {
                                // On any other code the stored flag is left unchanged and the
                                // server message is shown.
                                DialogToast.showToastShort(info.getMessage());
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network failure only closes the dialog; the views keep the cached
                        // flag.
                        DialogToast.dialogdismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.open_phone_login:
                // LoginAccountManagerActivity is opened only after the user confirms; when it
                // returns, onRestart refreshes the flag from the server.
                UiCommon.showDeleteConfirmDialog(this, "温情提示", "确认开启手机号码登录吗？手机号码成功开启登录后将会绑定当前证件号，手机号码原绑定证件号将会失效", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LoginAccountManagerFristActivity.this, LoginAccountManagerActivity.class);
                        startActivity(intent);
                    }
                }, null);
                break;
            case R.id.change_phone:
                ChangeInfoAcitvity.go(this, null, "手机号码");
                break;
        }
    }
    /**
     * Configures the shared header: title text, back icon, and a back tap that finishes this
     * activity.
     */
    private void initHeader() {
        DialogPublicHeader mHeader = (DialogPublicHeader) findViewById(R.id.public_header);

        mHeader.getTitleView().setText("手机号码");
        mHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        mHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
