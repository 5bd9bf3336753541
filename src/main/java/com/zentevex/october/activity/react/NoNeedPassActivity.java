/*
 * Shows a switch that turns password-free small payments on or off, with a status label kept in
 * step with it. On creation the screen asks the server for the account's current security status
 * and sets the switch and label from it. A tap either way opens a payment-password check, and only
 * a passed check calls setNoNeedPass, which posts the new flag and updates the label and switch
 * when the server accepts. Both requests carry this activity as their tag, so onDestroy can cancel
 * any still pending.
 */
package com.zentevex.october.activity.react;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.DeviceUuidFactory;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.AccountSecurityBean;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;
import com.zentevex.october.view.password.IdCheckPasswordInputView;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class NoNeedPassActivity extends ExActivity {

    SwitchView switchView;
    TextView titleTips;
    IdCheckPasswordInputView idCheckPasswordInputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_need_pass);
        // Title and views are set up before the status request, because its callback writes to
        // switchView and titleTips.
        initTitle();
        initView();
        initData();
    }

    private void initData() {
        checkRegisterStatus();
    }

    private void initView() {
        switchView = findViewById(R.id.switch_no_need);
        TextView textView= findViewById(R.id.tips);
        titleTips = findViewById(R.id.title_tips);
        // Html.fromHtml turns the two sentences into two lines via the br tag, explaining what
        // each switch state means for payments.
        textView.setText(Html.fromHtml("<div>免密支付关闭后，支付需要输入支付密码。<br/> 免密支付开启后，小额支付(被扫)不需要输入支付密码。</div>"));
        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView switchView) {
                // The tap leaves the switch off; setNoNeedPass turns it on once the server accepts,
                // so the switch never shows a state the server did not accept.
                idCheckPasswordInputView = new IdCheckPasswordInputView(NoNeedPassActivity.this, new IdCheckPasswordInputView.PayPassCheckedListener() {
                    @Override
                    public void onChecked(boolean isPassSuc) {
                        // The password view is hidden before the request starts, so the loading
                        // dialog from setNoNeedPass is not shown under it.
                        if(isPassSuc){
                            idCheckPasswordInputView.unShow();
                            setNoNeedPass(true);
                        }else {
                            // A failed check sends no request and forces the switch back off,
                            // undoing the tap.
                            NoNeedPassActivity.this.switchView.setOpened(false);
                        }
                    }
                });
                idCheckPasswordInputView.showView();
            }

            @Override
            public void toggleToOff(SwitchView switchView) {
                // Mirror of toggleToOn: a failed check leaves the switch on.
                idCheckPasswordInputView = new IdCheckPasswordInputView(NoNeedPassActivity.this, new IdCheckPasswordInputView.PayPassCheckedListener() {
                    @Override
                    public void onChecked(boolean isPassSuc) {
                        if(isPassSuc){
                            idCheckPasswordInputView.unShow();
                            setNoNeedPass(false);
                        }else {
                            // Forcing the switch back on keeps it matching the server after a
                            // failed check.
                            NoNeedPassActivity.this.switchView.setOpened(true);
                        }
                    }
                });
                idCheckPasswordInputView.showView();
            }
        });
    }

    private void initTitle() {
        DialogPublicHeader dialogPublicHeader = findViewById(R.id.public_header);
        dialogPublicHeader.getTitleView().setText("免密设置");
        dialogPublicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        dialogPublicHeader.getBtn_return().setOnClickListener((view)-> finish());
    }

    private void setNoNeedPass(boolean isOpen) {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> data = new HashMap<>();
        // The login token is read from shared preferences; if none is stored, an empty string is
        // sent.
        data.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        data.put("field", "1");
        // field is always "1"; only flag changes, "1" to enable and "0" to disable.
        data.put("flag", isOpen ? "1":"0");
        String url = App.VMS_URL.concat(App.me.getResources().getString(R.string.set_flag));
        OkGo.<String>post(url).tag(this).params(ZyhHttp.getPostRequest(data)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Gson gson = new Gson();
                    PublicBean publicBean = gson.fromJson(s, PublicBean.class);
                    // Only errCode "0000" counts as accepted; any other code shows the server's
                    // message, and the label and switch are left unchanged.
                    if (publicBean.getErrCode().equals("0000")) {
                        DialogToast.showSuccessToastShort("免密支付"+(isOpen ? "已开启":"已关闭"));
                        titleTips.setText("免密支付"+(isOpen ? "已开启":"已关闭"));
                        // The switch is moved to the requested state only here, after the server
                        // has accepted the change.
                        switchView.toggleSwitch(isOpen);
                    }else {
                        DialogToast.showFailureToastShort(publicBean.getMessage());
                    }
                }
                // The loading dialog is dismissed on every success path, including a null body,
                // which shows no message.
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

    private void checkRegisterStatus() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> data = new HashMap<>();
        // 根据 VolunteerID (志愿者ID) 查询志愿者账户信息
        String sUrl = App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_security_status));
        // The volunteer id is read from shared preferences under KEY_LOGIN_INFO2; if none is
        // stored, null goes into the map.
        data.put("volunteerId",App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(this);
        String tokenTmp = deviceUuidFactory.getDeviceUuid().toString();
        JsonObject deviceInfo = new JsonObject();
        // deviceInfo is sent as one JSON string field, pairing the device UUID from
        // DeviceUuidFactory with Build.DEVICE, for example {"deviceId":"…","deviceName":"…"}.
        deviceInfo.addProperty("deviceId",tokenTmp);
        deviceInfo.addProperty("deviceName",Build.DEVICE);
        data.put("deviceInfo",deviceInfo.toString());
        OkGo.<String>post(sUrl).tag(this).
                params(ZyhHttp.getPostRequest(data)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DialogToast.dialogdismiss();
                if (s != null) {
                    Gson gson = new Gson();
                    AccountSecurityBean accountSecurityBean = gson.fromJson(s, AccountSecurityBean.class);
                    if(accountSecurityBean.getErrCode().equals("0000")) {
                        // An isPayPasswordFree of 1 means on; any other value shows the switch off
                        // and the label as closed.
                        switchView.setOpened(accountSecurityBean.getData().getIsPayPasswordFree() == 1);
                        titleTips.setText("免密支付"+(accountSecurityBean.getData().getIsPayPasswordFree() == 1 ?"已开启":"已关闭"));
                    }else {
                        DialogToast.showToastShort(accountSecurityBean.getMessage());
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
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag stops pending requests for this screen, so their callbacks do not run
        // against views that are being torn down.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
