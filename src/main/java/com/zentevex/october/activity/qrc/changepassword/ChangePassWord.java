/*
 * Confirms a new payment password and sends the change to the server. The previous screen passes
 * the old and new passwords as extras. A 12-key grid built in initKeyboard feeds key positions
 * through handler into the password field, and a TextWatcher acts once six digits are present. A
 * match calls Submit, which posts the AES-encrypted old, new and repeated passwords with the
 * stored login token; a mismatch shows a toast and closes the screen. On a success code the two
 * earlier screens of the flow are closed through their static bankActivity fields before this one
 * finishes.
 */
package com.zentevex.october.activity.qrc.changepassword;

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
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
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
 * 再次输入新支付密码并提交修改
 */
public class ChangePassWord extends ExActivity implements View.OnClickListener {
    /**
     * Holds the live instance from onCreate until onDestroy, and is null otherwise.
     */
    public static ChangePassWord bankActivity = null;
    // 密码输入框
    private PasswordEditText etPwd;
    private String password = "";// 输入密码
    private TextWatcher textWatcher;
    private ArrayList<Map<String, String>> numList;// 数字键盘的数组
    private GridView gvKeyboard; // 密码键盘
    /**
     * Latch set when six digits trigger the check, so the watcher does not act twice on the same
     * input; backspace and a failed request clear it again.
     */
    private Boolean LEN = false;
    private DialogPublicHeader publicHeader;
 
    /**
     * 键盘和文本框之间的通信
     */
    Handler handler = new Handler() {
        // Key presses arrive as Constants.KEYBOARD_INPUT messages whose obj is the grid position
        // laid out by initKeyboard: 0 to 8 are digits 1 to 9, 10 is 0, 9 is the blank key and 11
        // is backspace.
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case Constants.KEYBOARD_INPUT:
                    int position = (Integer) msg.obj;
                    if (position < 11 && position != 9) { //点击0~9按钮
                        // Appending to the field's Editable already fires the watcher, so the
                        // sixth digit submits here. The setText below fires it again, and LEN
                        // keeps that second pass from submitting twice. Example: with "12345" in
                        // the field, position 10 appends "0" and gives "123450".
                        password = etPwd.getText().append(numList.get(position).get("num")).toString();
                        //设置输入框显示
                        etPwd.setText(password);
                    } else {
                        if (position == 9) { //点击左下角空白键
                            DialogToast.showFailureToastShort("" + numList.get(position).get("num"));
                        } else if (position == 11) { //点击退格键
                            // Backspace acts only when there is something to delete. It removes
                            // the last character of the Editable and resets LEN so that a later
                            // sixth digit is checked again. Example: "1234" becomes "123".
                            if (!TextUtils.isEmpty(password)
                                    && !password.equals("")) {
                                password = etPwd.getText().delete(
                                        password.length() - 1,
                                        password.length()).toString();
                                etPwd.setText(password);
                                LEN = false;
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Both values come from NewPassWord's extras: oldPassword is the password OldPassWord had the
     * server verify, and newPassword is the first entry of the new one. The retyped digits must
     * equal newPassWord, and both values go into Submit.
     */
    private String oldPassWord = "";
    private String newPassWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bankActivity = this;
        setContentView(R.layout.pay_forget_password_step4);
        Bundle bundle = this.getIntent().getExtras();
        oldPassWord = bundle.getString("oldPassword");
        newPassWord = bundle.getString("newPassword");
        gvKeyboard = (GridView) findViewById(R.id.gv_keyboard); //键盘
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();
        initKeyboard();
        etPwd = (PasswordEditText) findViewById(R.id.et_password_InputView);
        //不弹出系统键盘
        etPwd.setEnabled(false);
        textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Fires only at exactly six characters while LEN is clear; shorter input just
                // waits.
                if (etPwd.getText().length() == 6 && !LEN) {
                    LEN = true;
                    // A mismatch ends this screen instead of clearing it, so the user re-enters
                    // the new password on NewPassWord, whose field was emptied after it started
                    // this screen.
                    if (newPassWord.equals(etPwd.getText().toString())) {
                        Submit();
                    } else {
                        DialogToast.showFailureToastShort("两次密码不一致，请重新设置");
                        finish();
                    }
                }
            }
 
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
 
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };
        etPwd.addTextChangedListener(textWatcher);
    }
 
    /**
     * Shows a loading dialog and posts the token plus encrypted oldPassword, newPassword and
     * newPasswordCheck. The request is tagged with this activity so that onDestroy can cancel it.
     * The check value is read from the field, which at this point equals newPassWord.
     */
    private void Submit() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        // The token is read from shared preferences under KEY_LOGIN_TOKEN; an empty string is sent
        // when none is stored.
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        params.put("oldPassword", AESUtils.encrypt(oldPassWord));
        params.put("newPassword", AESUtils.encrypt(newPassWord));
        params.put("newPasswordCheck", AESUtils.encrypt(etPwd.getText().toString()));
        OkGo.post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_account_modifyPayPassword)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        // A null body skips parsing and only dismisses the loading dialog below.
                        if (result != null) {
                            Gson gson = new Gson();
                            PublicBean publicBean = gson.fromJson(result, PublicBean.class);
                            // "0000" is the success code. Any other code shows the server's
                            // message and also closes this screen.
                            if (publicBean.getErrCode().equals("0000")) {
                                DialogToast.showSuccessToastShort("新支付密码设置成功");
                                // Either earlier screen may have been destroyed, in which case its
                                // static field is null.
                                if (OldPassWord.bankActivity != null) OldPassWord.bankActivity.finish();
                                if (NewPassWord.bankActivity != null) NewPassWord.bankActivity.finish();
                                finish();
                            } else {
                                DialogToast.showFailureToastShort(publicBean.getMessage());
                                finish();
                            }
                        }
                        // Dismisses the loading dialog on every onSuccess path, including after
                        // the finish() calls above.
                        DialogToast.dialogdismiss();
                    }
 
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }
 
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        DialogToast.showFailureToastShort("支付密码设置失败，请重试");
                        // After a failed request the field, the password mirror and LEN are all
                        // cleared, so six new digits trigger the check again.
                        etPwd.setText("");
                        password = "";
                        LEN = false;
                    }
                });
    }
 
    /**
     * Both the back label and the back icon finish only this screen; earlier screens of the flow
     * are not finished here.
     */
    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("再次输入新密码");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
 
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
 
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
        // keys holds 1 to 9 in its first nine slots. numList is built so that position p < 9 shows
        // p + 1, position 10 shows 0, and positions 9 and 11 carry an empty value. Example:
        // position 4 reads keys[4] = 5.
        int[] keys = new int[10];
        for (int i = 0; i < 9; i++) {
            keys[i] = i + 1;
        }
        numList = new ArrayList<Map<String, String>>();
        for (int i = 0; i < 12; i++) {
            Map<String, String> map = new HashMap<String, String>();
            if (i < 9) {
                map.put("num", String.valueOf(keys[i]));
            } else if (i == 9) {
                map.put("num", "");
            } else if (i == 10) {
                map.put("num", "0");
            } else if (i == 11) {
                map.put("num", "");
            }
            numList.add(map);
        }
        // The adapter receives handler, which is how key taps reach the password field.
        KeyAdapter keyAdapter = new KeyAdapter(this, numList, handler);
        gvKeyboard.setAdapter(keyAdapter);
    }
 
    @Override
    protected void onDestroy() {
        // bankActivity returns to null, and cancelTag cancels any Submit request tagged with this
        // activity.
        super.onDestroy();
        bankActivity = null;
        OkGo.getInstance().cancelTag(this);
    }
 
 
}
