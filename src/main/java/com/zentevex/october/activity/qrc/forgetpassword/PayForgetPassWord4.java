/*
 * Final step of the payment-password reset: the user types the six digits again on the same
 * twelve-key keypad, and the entry is compared with the newPassword passed from
 * PayForgetPassWord3. As in the previous step, KeyAdapter posts positions to the handler, the
 * handler edits the disabled PasswordEditText, and the TextWatcher acts at six characters. A match
 * calls Submit; a mismatch shows a toast and finishes back to the previous screen. Submit posts
 * the encrypted phone number and both entries with the tokens, and on the success code finishes
 * every screen of the flow. The request is tagged with the activity so onDestroy can cancel it.
 */
package com.zentevex.october.activity.qrc.forgetpassword;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.qrc.changepassword.OldPassWord;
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

/**
 * 忘记支付密码：确认新密码并提交
 */
public class PayForgetPassWord4 extends ExActivity implements View.OnClickListener {
    //输入框相关
    private PasswordEditText etPwd;
    private GridView gvKeyboard;

    private DialogPublicHeader publicHeader;

    /**
     * 密码
     */
    private String password = "";

    /**
     * Twelve key entries indexed by grid position, read by the handler to find the pressed digit.
     */
    private ArrayList<Map<String, String>> numList;

    /**
     * 是否已输满6位并在处理中
     */
    private Boolean LEN = false;

    private TextWatcher textWatcher;
    /**
     * Receives key presses from KeyAdapter, with msg.obj holding the grid position.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case Constants.KEYBOARD_INPUT:
                    int position = (int) msg.obj;
                    // Appending fires the watcher synchronously. On a match LEN is already true,
                    // so the further afterTextChanged caused by setText(password) at six
                    // characters does not submit a second time.
                    if (position < 11 && position != 9) {
                        //点击0~9按钮
                        //输出点击的数字
                        password = etPwd.getText().append(numList.get(position).get("num")).toString();
                        etPwd.setText(password);
                    } else {
                        if (position == 9) {
                            // Position 9 has an empty label, so this toast shows an empty message.
                            DialogToast.showFailureToastShort("" + numList.get(position).get("num"));
                        } else if (position == 11) {//点击退格键
                            //密码长度不为0时可以删除
                            if (!TextUtils.isEmpty(password) && !password.equals("")) {
                                //删除最后一个字符
                                password = etPwd.getText().delete(password.length() - 1, password.length()).toString();
                                // The delete range comes from password's length, so password must
                                // mirror the field: with "12" the range 1–2 is removed, leaving
                                // "1". Clearing LEN allows a later sixth digit to be checked
                                // again.
                                etPwd.setText(password);
                                LEN = false;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private String mphone = "";
    private String token = "";
    private String newPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_forget_password_step4_really);
        Bundle bundle = getIntent().getExtras();
        findViewById(R.id.forgetPassword).setVisibility(View.GONE);
        // All three extras come from PayForgetPassWord3; newPassword is the first entry that the
        // watcher compares against.
        mphone = bundle.getString("mphone");
        token = bundle.getString("token");
        newPassword = bundle.getString("newPassword");
        gvKeyboard = (GridView) findViewById(R.id.gv_keyboard);
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);

        setUpCustomNavBar();
        initKeyboard();
        etPwd = (PasswordEditText) findViewById(R.id.et_password_InputView);
        // Disabled so input comes only through the on-screen keypad and the handler.
        etPwd.setEnabled(false);
        textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                /**
                 * 判断输入框长度，如果长度等于6且尚未处理，与新密码比对，一致则请求服务器
                 */
                if (etPwd.getText().length() == 6 && !LEN) {
                    // Stays true once Submit is called, so further changes at length six are
                    // ignored until a failure response or a backspace resets it.
                    LEN = true;
                    // For example, a first entry of "123456" and a second of "123456" submit,
                    // while "123450" shows the mismatch toast.
                    if (newPassword.equals(etPwd.getText().toString())) {
                        Submit();
                    } else {
                        DialogToast.showFailureToastShort("密码不一致");
                        etPwd.setText("");
                        password = "";
                        LEN = false;
                        // Finishing returns to PayForgetPassWord3, which cleared its own field
                        // after starting this screen, so the user enters the password from the
                        // start.
                        finish();
                    }
                }
            }
        };
        etPwd.addTextChangedListener(textWatcher);
    }

    /**
     * Both the back text and the back icon finish only this screen.
     */
    public void setUpCustomNavBar() {

        /*Navbar 模块*/
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("支付密码设置");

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
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 初始化键盘
     */
    private void initKeyboard() {
        // 1-9的数字键盘
        int[] keys = new int[10];
        // Fills keys[0..8] with 1–9; keys[9] is never read, because "0" sits at position 10.
        for (int i = 0; i < keys.length - 1; i++) {
            keys[i] = i + 1;
        }
        numList = new ArrayList<Map<String, String>>();
        // Layout by position: 0–8 hold "1"–"9", 9 is blank, 10 is "0", and 11 is blank and acts as
        // backspace.
        for (int n = 0; n < 12; n++) {
            Map<String, String> map = new HashMap<String, String>();
            if (n < 9) {
                map.put("num", String.valueOf(keys[n]));
            } else if (n == 9) {
                map.put("num", "");
            } else if (n == 10) {
                map.put("num", "0");
            } else if (n == 11) {
                map.put("num", "");
            }
            numList.add(map);
        }
        KeyAdapter keyAdapter = new KeyAdapter(PayForgetPassWord4.this, numList, handler);
        gvKeyboard.setAdapter(keyAdapter);
    }

    /**
     * 提交新的支付密码
     */
    private void Submit() {
        // Shown here and dismissed in onSuccess after either outcome and in onError.
        DialogToast.showLoadingDialog(PayForgetPassWord4.this);
        HashMap<String, String> params = new HashMap<>();

        // The login token comes from shared preferences, with an empty string as the fallback;
        // vtoken is the token handed down from the earlier steps.
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        params.put("vtoken", token);
        // The phone number and both password entries are encrypted with AESUtils before sending.
        // newPasswordCheck is read from the field, which equals newPassword because Submit runs
        // only after a match.
        params.put("mphone", AESUtils.encrypt(mphone));
        params.put("newPassword", AESUtils.encrypt(newPassword));
        params.put("newPasswordCheck", AESUtils.encrypt(etPwd.getText().toString()));

        ((PostRequest) OkGo.post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_account_forgetPayPassword)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params)))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A null body skips parsing, but the loading dialog is still dismissed
                        // below.
                        if (s != null) {
                            Gson gson = new Gson();
                            PublicBean sa = gson.fromJson(s, PublicBean.class);
                            // Only errCode "0000" counts as success. Any other code shows the
                            // server's message, clears this entry and finishes back to the
                            // previous step.
                            if (sa.getErrCode().equals("0000")) {
                                DialogToast.showSuccessToastShort("支付密码设置成功");
                                // Finishes the earlier steps through their static references so
                                // the whole flow leaves the back stack; OldPassWord is finished
                                // only when its reference is non-null.
                                PayForgetPassWord.bankActivity.finish();
                                PayForgetPassWord2.bankActivity.finish();
                                PayForgetPassWord3.bankActivity.finish();
                                if (null!=OldPassWord.bankActivity){
                                    OldPassWord.bankActivity.finish();
                                }
                                PayForgetPassWord4.this.finish();
                            } else {
                                DialogToast.showFailureToastShort(sa.getMessage());
                                etPwd.setText("");
                                password = "";
                                LEN = false;
                                finish();
                            }
                        }
                        // Reached after both outcomes and after a null body, so the dialog never
                        // stays open after a response.
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The loading dialog is closed, an error is shown, and the field is
                        // cleared so the user can enter the password again.
                        DialogToast.dialogdismiss();
                        DialogToast.showFailureToastShort("支付密码设置失败，请重试");
                        etPwd.setText("");
                        password = "";
                        // Unlike a rejected response, the screen stays open here, and resetting
                        // LEN lets the next six digits run the comparison and Submit again.
                        LEN = false;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancels any request that Submit tagged with this activity before the activity is torn
        // down.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

}
