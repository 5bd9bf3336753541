/*
 * Checks the current payment password with the server before a change. Digits typed on the 12-key
 * grid built in initKeyboard reach the field through handler. At six digits the TextWatcher calls
 * PasswordSubmit, which posts the encrypted password with the stored login token. A status of "1"
 * in the reply opens NewPassWord with the typed password as oldPassword; otherwise the remaining
 * attempt count decides between a retry toast and a locked dialog that leads to password recovery.
 * A forgot-password link opens PayForgetPassWord directly.
 */
package com.zentevex.october.activity.qrc.changepassword;

import android.content.Intent;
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.qrc.dialog.Constants;
import com.zentevex.october.activity.qrc.dialog.KeyAdapter;
import com.zentevex.october.activity.qrc.dialog.PasswordEditText;
import com.zentevex.october.activity.qrc.forgetpassword.PayForgetPassWord;
import com.zentevex.october.bean.VerifyPayPasswordBean;
import com.zentevex.october.util.AESUtils;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 输入并校验原支付密码
 */
public class OldPassWord extends ExActivity implements View.OnClickListener {
    /**
     * Holds the live instance between onCreate and onDestroy. ChangePassWord finishes it after a
     * successful change.
     */
    public static OldPassWord bankActivity = null;
    // 密码输入框
    private PasswordEditText etPwd;
    private String password = "";// 输入密码
    private TextWatcher textWatcher;
    private ArrayList<Map<String, String>> numList;// 数字键盘的数组
    private GridView gvKeyboard; // 密码键盘
    /**
     * Latch that stops the watcher from sending the same six digits twice. It is reset after each
     * verified or rejected password, and by backspace.
     */
    private Boolean LEN = false;
    private DialogPublicHeader publicHeader;
    private TextView forgetPassword;
 
    /**
     * 键盘和文本框之间的通信
     */
    Handler handler = new Handler() {
        // msg.obj is a grid position: 0 to 8 are digits 1 to 9, 10 is 0, 9 is the blank key and 11
        // is backspace, matching initKeyboard.
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case Constants.KEYBOARD_INPUT:
                    int position = (Integer) msg.obj;
                    if (position < 11 && position != 9) { //点击0~9按钮
                        // The append fires the watcher on the Editable, so the sixth digit calls
                        // PasswordSubmit here. The setText below fires it again, and LEN keeps
                        // that from sending a second request. Example: "12345" plus position 10
                        // sends "123450".
                        password = etPwd.getText().append(numList.get(position).get("num")).toString();
                        //设置输入框显示
                        etPwd.setText(password);
                    } else {
                        if (position == 9) { //点击左下角空白键
                            DialogToast.showFailureToastShort("" + numList.get(position).get("num"));
                        } else if (position == 11) { //点击退格键
                            // Backspace deletes the last character only when some input is there,
                            // and it clears LEN so that six digits can be sent again.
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
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bankActivity = this;
        // This screen uses the step3 layout and hides its new_password_tips view, while the two
        // new-password screens use step4.
        setContentView(R.layout.pay_forget_password_step3);
        gvKeyboard = (GridView) findViewById(R.id.gv_keyboard); //键盘
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        forgetPassword = (TextView) findViewById(R.id.forgetPassword);
        (findViewById(R.id.new_password_tips)).setVisibility(View.GONE);
        // The link opens PayForgetPassWord on top of this screen without finishing it.
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OldPassWord.this, PayForgetPassWord.class);
                startActivity(intent);
            }
        });
        setUpCustomNavBar();
        initKeyboard();
        etPwd = (PasswordEditText) findViewById(R.id.et_password_InputView);
        //不弹出系统键盘
        etPwd.setEnabled(false);
        textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Sends only at exactly six characters while LEN is clear.
                if (etPwd.getText().length() == 6 && !LEN) {
                    LEN = true;
                    PasswordSubmit();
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
     * Posts the token and the AES-encrypted payPassword to the verify endpoint. The request is
     * tagged with this activity so that onDestroy can cancel it, and the loading dialog shown here
     * is dismissed in either callback.
     */
    private void PasswordSubmit() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        params.put("payPassword", AESUtils.encrypt(etPwd.getText().toString()));
        OkGo.post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_account_verifyPayPassword)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        // The dialog is dismissed before parsing, so it is gone whatever the reply
                        // says.
                        DialogToast.dialogdismiss();
                        if (result != null){
                            Gson gson = new Gson();
                            VerifyPayPasswordBean verifyBean = gson.fromJson(result,VerifyPayPasswordBean.class);
                            // "0000" means the call succeeded; data.status then tells whether the
                            // password was right, with "1" meaning it was.
                            if (verifyBean.getErrCode().equals("0000")){
                                if (verifyBean.getData().getStatus().equals("1")){
                                    Intent intent = new Intent(OldPassWord.this,NewPassWord.class);
                                    Bundle bundle = new Bundle();
                                    // The field still holds the verified digits here and is
                                    // cleared right after, so the value passed on is the password
                                    // the server accepted. Example: "123450" goes to NewPassWord
                                    // as oldPassword, and the field is empty if the user comes
                                    // back to this screen.
                                    bundle.putString("oldPassword",etPwd.getText().toString());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    etPwd.setText("");
                                    password = "";
                                    LEN = false;
                                }else {
                                    // restCount arrives as a string and is parsed to choose the
                                    // branch. Example: "2" shows the error toast with 2 remaining
                                    // chances, while "0" shows the locked dialog.
                                    int restCount = Integer.parseInt(verifyBean.getData().getRestCount());
                                    if (restCount > 0) {
                                        DialogToast.showFailureToastShort("支付密码错误 还有" + verifyBean.getData().getRestCount() + "次机会");
                                    } else {
                                        // In the locked dialog, the first listener goes to
                                        // password recovery through UIHelper.forgetPwd, and the
                                        // second does nothing of its own.
                                        UiCommon.showPassWordLockedDialog(OldPassWord.this, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                UIHelper.forgetPwd(OldPassWord.this);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        });
                                    }
                                    // After a wrong password the field, the password mirror and
                                    // LEN are reset so the user can type six new digits.
                                    etPwd.setText("");
                                    password = "";
                                    LEN = false;
                                }
                            }else {
                                DialogToast.dialogdismiss();
                                // Non-success codes show the server's message.
                                DialogToast.showFailureToastShort(verifyBean.getMessage());
                            }
                        }
                    }
 
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
 
                    }
 
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On a failed request only the loading dialog is dismissed.
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });
    }
 
    /**
     * Both back controls finish this screen.
     */
    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("支付密码设置");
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
        // Positions 0 to 8 take keys[0..8], which are 1 to 9. Position 10 is "0", and positions 9
        // and 11 are empty; the handler's position checks rely on this layout.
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
        // The adapter receives handler, which links key taps to the field.
        KeyAdapter keyAdapter = new KeyAdapter(this, numList, handler);
        gvKeyboard.setAdapter(keyAdapter);
    }
 
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference and cancels any verify request tagged with this activity.
        bankActivity = null;
        OkGo.getInstance().cancelTag(this);
    }
 
 
}
