/*
 * Takes the second entry of the payment password, then runs the bind request and device
 * registration. It reads the same extras as AddBankCard4 plus the first entry under "payPassword"
 * and collects six digits through the same 12-key grid keypad. Once six are typed, its TextWatcher
 * compares them with the first entry. A match posts the card holder details to the bind endpoint;
 * on success it finishes AddBankCard1 to AddBankCard4 through their static bankActivity fields,
 * registers this device and then opens CardManagementActivity. A mismatch or a failed bind closes
 * this screen with a toast, and requests tagged with this activity are cancelled in onDestroy.
 */
package com.zentevex.october.activity.qrc.openpay;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.zentevex.october.App;
import com.zentevex.october.DeviceUuidFactory;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.qrc.CardManagementActivity;
import com.zentevex.october.activity.qrc.dialog.Constants;
import com.zentevex.october.activity.qrc.dialog.KeyAdapter;
import com.zentevex.october.activity.qrc.dialog.PasswordEditText;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.util.AESUtils;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AddBankCard5 extends ExActivity implements View.OnClickListener {

    private GridView gvKeyboard;
    private DialogPublicHeader publicHeader;
    private ArrayList<Map<String, String>> numList;
    private PasswordEditText etPwd;
    private TextWatcher textWatcher;
    private String password = "";
    /**
     * Set when six digits trigger the check and cleared only by the delete key or a failed bind,
     * so each six-digit entry is compared and submitted at most once.
     */
    private Boolean LEN = false;
    private String rootAccNo="";
    private String customerNm = "";
    private String idcard = "";
    private String mphone = "";
    private String mphonecode = "";
    private String smsId = "";
    /**
     * First entry from AddBankCard4; the bind request sends this value, which equals the second
     * entry whenever Submit runs.
     */
    private String payPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_bank_card_5);

        Bundle bundle = getIntent().getExtras();
        findViewById(R.id.forgetPassword).setVisibility(View.GONE);// 隐藏忘记密码
        mphone = bundle.getString("phoneNo");
        idcard = bundle.getString("certifId");
        customerNm = bundle.getString("customerNm");
        rootAccNo = bundle.getString("rootAccNo");
        mphonecode = bundle.getString("smsCode");
        smsId = bundle.getString("smsId");
        payPassword = bundle.getString("payPassword");

        gvKeyboard = findViewById(R.id.gv_keyboard);
        publicHeader = findViewById(R.id.public_header);
        ((TextView)findViewById(R.id.first_input_pay_password_title_tips)).setText("再次设置支付密码");
        setUpCustomNavBar();//自定义导航栏
        initKeyboard();//自定义键盘

        etPwd = findViewById(R.id.et_password_InputView);//密码
        // Disabled for the same reason as in AddBankCard4: only the grid keypad handler writes
        // digits.
        etPwd.setEnabled(false);

        //监听密码
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The keypad handler changes the field twice per digit (append, then setText), so
                // the sixth digit reaches here twice; LEN lets only the first pass compare and
                // submit.
                if (etPwd.getText().length() == 6 && !LEN) {
                    LEN = true;
                    // Example: a first entry "135790" and a second "135790" submit; a second
                    // "135791" shows the mismatch toast and finishes, returning to AddBankCard4,
                    // which emptied its field before starting this screen.
                    if(payPassword.equals(etPwd.getText().toString())){
                        // 绑卡
                        Submit();
                    }else {
                        DialogToast.showFailureToastShort("两次密码不一致,请重新设置");
                        finish();
                    }

                }
            }
        };
        etPwd.addTextChangedListener(textWatcher);
    }
    //绑卡
    private void Submit() {
        // The loading dialog stays up until one of the callbacks below dismisses it.
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<String, String>();
        // The token comes from shared preferences and is empty when absent. The five card holder
        // fields go through AESUtils.encrypt, while the SMS code and SMS id are sent as received.
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));//用户token
        params.put("rootAccNo", AESUtils.encrypt(rootAccNo));
        params.put("certifId", AESUtils.encrypt(idcard));
        params.put("phoneNo", AESUtils.encrypt(mphone));
        params.put("payPassword", AESUtils.encrypt(payPassword));
        params.put("customerNm", AESUtils.encrypt(customerNm));
        params.put("smsCode",mphonecode);
        // All params then pass through ZyhHttp.getPostRequest and are posted to App.HU joined with
        // the yfpay_bind string resource. tag(this) links the request to this activity for
        // cancelTag in onDestroy.
        params.put("smsId",smsId);
        ((PostRequest) OkGo.post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_bind)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))).execute(new StringCallback() {
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        //这里回调上传进度
                    }
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A null body skips result handling but still dismisses the dialog.
                        if (s != null) {
                            Gson gson = new Gson();
                            PublicBean sa = gson.fromJson(s, PublicBean.class);
                            // "0000" is the only code treated as success.
                            if (sa.getErrCode().equals("0000")) {
                                // AddBankCard1 to AddBankCard4 must all still be alive here,
                                // because their static bankActivity fields are dereferenced
                                // directly.
                                AddBankCard1.bankActivity.finish();
                                AddBankCard2.bankActivity.finish();
                                AddBankCard3.bankActivity.finish();
                                AddBankCard4.bankActivity.finish();
                                // 添加设备
                                addDeviceToManager();
                            } else {
                                // Closing AddBankCard3, AddBankCard4 and this screen leaves
                                // AddBankCard1 and AddBankCard2 open, and the server message is
                                // shown as the reason.
                                etPwd.setText("");
                                LEN = false;
                                AddBankCard3.bankActivity.finish();
                                AddBankCard4.bankActivity.finish();
                                finish();
                                DialogToast.showFailureToastShort(sa.getMessage());
                            }
                        }
                        // Runs after either branch above on every success callback.
                        DialogToast.dialogdismiss();
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network or HTTP failures only close the dialog. LEN stays true, so the
                        // user must delete a digit and type it again before the entry can
                        // resubmit.
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                }
        );
    }

    /***
     * 添加设备信息
     */
    private void addDeviceToManager() {
        // The device id comes from DeviceUuidFactory for this context.
        String deviceId = new DeviceUuidFactory(AddBankCard5.this).getDeviceUuid().toString();
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<String, String>();
        // volunteerId is null when the KEY_LOGIN_INFO2 preference is absent.
        params.put("volunteerId", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceName", android.os.Build.DEVICE);
        // The JSON holds deviceId and android.os.Build.DEVICE as deviceName. It is posted as one
        // string to App.VMS_URL joined with the add_device resource and is tagged with this
        // activity, like the bind call.
        params.put("deviceInfo", jsonObject.toString());
        ((PostRequest) OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.add_device)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))).execute(new StringCallback() {
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        //这里回调上传进度
                    }
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();
                            PublicBean sa = gson.fromJson(s, PublicBean.class);
                            // Only this code opens CardManagementActivity and finishes this
                            // screen. On any other code the earlier steps are already finished and
                            // this screen stays open showing the server message.
                            if (sa.getErrCode().equals("0000")) {
                                DialogToast.showSuccessToastShort("银行卡已成功绑定");
                                Intent intent = new Intent(AddBankCard5.this, CardManagementActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                DialogToast.showFailureToastShort(sa.getMessage());
                            }
                        }
                        DialogToast.dialogdismiss();
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A failure only closes the dialog, and this screen remains open.
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                }
        );
    }


    /**
     * 自定义导航栏
     */
    public void setUpCustomNavBar() {
        // Back controls finish only this screen.
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("支付密码设置");
        publicHeader.getTv_return().setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    // 软键盘
    private void initKeyboard() {
        int listNum[] = new int[10];
        for (int i = 0; i < 9; i++) {
            listNum[i] = i + 1;
        }
        numList = new ArrayList<>();
        // Same layout as AddBankCard4: positions 0 to 8 give "1" to "9", 9 is blank, 10 is "0" and
        // 11 is delete.
        for (int i = 0; i < 12; i++) {
            Map<String, String> map = new HashMap<>();
            if (i < 9) {
                map.put("num", String.valueOf(listNum[i]));
            } else if (i == 9) {
                // 空按键
                map.put("num", "");
            } else if (i == 10) {
                map.put("num", "0");
            } else if (i == 11) {
                // 删除按键
                map.put("num", "");
            }
            numList.add(map);
        }

        com.zentevex.october.activity.qrc.dialog.KeyAdapter gridAdapter = new com.zentevex.october.activity.qrc.dialog.KeyAdapter(AddBankCard5.this, numList, handler);
        gvKeyboard.setAdapter(gridAdapter);
    }

    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case Constants.KEYBOARD_INPUT:
                    int select_index = (Integer) msg.obj;
                    // Editable.append already changes the field and fires the watcher. setText
                    // then writes the same text again and fires it a second time, which is why the
                    // watcher checks LEN.
                    if (select_index < 11 && select_index != 9) {
                        password = etPwd.getText().append(numList.get(select_index).get("num")).toString();//拼接字符串
                        etPwd.setText(password);
                    } else if (select_index == 9) {
                        DialogToast.showFailureToastShort("" + numList.get(select_index).get("num"));
                    } else if (select_index == 11 && !TextUtils.isEmpty(password) && !password.equals("")) {
                        // 删除操作
                        etPwd.setText(password);
                        // The field is first restored to password, then its last character is
                        // deleted in place; e.g. "1234" leaves both the field and password as
                        // "123". Clearing LEN lets the next sixth digit run the comparison again.
                        password = etPwd.getText().delete(password.length() - 1,password.length()).toString();
                        LEN = false;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels any pending bind or device request tagged with this activity in Submit or
        // addDeviceToManager.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
