/*
 * Asks for the six-digit payment password on an on-screen keypad and, once it is verified, closes
 * App payment for the logged-in user. Taps on the grid keyboard reach the Handler, which appends
 * or removes digits in the disabled password field. The TextWatcher notices the sixth digit and
 * calls PasswordSubmit once, guarded by LEN. PasswordSubmit sends the encrypted password for
 * verification, and status "1" triggers ClosePay(), which posts the close request. On success it
 * opens CloseSuccess and finishes both this screen and the card wallet. A wrong password resets
 * the field and LEN so the user can retry.
 */
package com.zentevex.october.activity.qrc;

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
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.bean.VerifyPayPasswordBean;
import com.zentevex.october.util.AESUtils;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

//注销支付页面：校验支付密码后注销
public class ClosePay extends ExActivity implements View.OnClickListener {
    /**
     * Points to the running instance between onCreate and onDestroy.
     */
    public static ClosePay bankActivity = null;
    private DialogPublicHeader publicHeader;
    private TextView forgetPassword;
    private GridView gvKeyboard;
    private PasswordEditText etPwd;
    /**
     * Mirror of the field's text, kept in step by the Handler; backspace uses its length to know
     * which character to remove.
     */
    private String password = "";
    /**
     * Twelve keypad entries in grid order, each a map with a single "num" value; filled by
     * initKeyboard and read by the Handler by position.
     */
    private ArrayList<Map<String, String>> numList;
    private TextWatcher textWatcher;
    /**
     * Set when a six-digit submission starts, so further text changes do not submit again; cleared
     * after a wrong password or a backspace.
     */
    private Boolean LEN = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bankActivity = this;
        setContentView(R.layout.pay_forget_password_step3);
        gvKeyboard = findViewById(R.id.gv_keyboard);
        publicHeader = findViewById(R.id.public_header);
        forgetPassword = findViewById(R.id.forgetPassword);
        findViewById(R.id.new_password_tips).setVisibility(View.GONE);

        // Clicks on the forget-password link are handled by this listener rather than by onClick,
        // whose case for this id has no action.
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ClosePay.this, PayForgetPassWord.class);
                startActivity(intent);

            }
        });

        setUpCustomNavBar();
        initKeyboard();
        etPwd = (PasswordEditText) findViewById(R.id.et_password_InputView);
        // Disabled so the system keyboard cannot edit it; digits arrive only through the grid
        // keypad and the Handler.
        etPwd.setEnabled(false);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every text change, including the Handler's own setText calls; submission
                // happens only at exactly six characters and only while LEN is false.
                if (etPwd.getText().length() == 6) {
                    if (!LEN) {
                        LEN = true;
                        PasswordSubmit();
                    }
                }
            }
        };
        etPwd.addTextChangedListener(textWatcher);
    }

    private void PasswordSubmit() {
        DialogToast.showLoadingDialog(ClosePay.this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        // The password is encrypted by AESUtils before it is put into the request.
        params.put("payPassword", AESUtils.encrypt(etPwd.getText().toString()));
        String url = App.HU.concat(App.me.getResources().getString(R.string.yfpay_account_verifyPayPassword));
        OkGo.<String>post(url)
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, okhttp3.Response response2) {
                        if (response != null) {
                            Gson gson = new Gson();
                            VerifyPayPasswordBean bean = gson.fromJson(response, VerifyPayPasswordBean.class);
                            if (bean.getErrCode().equals("0000")) {
                                // Status "1" means the password matched, and only then is the
                                // close request sent.
                                if (bean.getData().getStatus().equals("1")) {
                                    ClosePay();
                                } else {
                                    // restCount is parsed as an integer: "2" shows the
                                    // remaining-attempts toast, while "0" shows the locked dialog,
                                    // whose first button opens the forget-password flow and whose
                                    // second listener is empty.
                                    int num = Integer.parseInt(bean.getData().getRestCount());
                                    if (num > 0) {
                                        DialogToast.showFailureToastShort("支付密码错误 还有" + bean.getData().getRestCount() + "次机会");
                                    } else {
                                        UiCommon.showPassWordLockedDialog(ClosePay.this, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                UIHelper.forgetPwd(ClosePay.this);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        });
                                    }
                                    // Clears the field, its mirror and the guard, so the user can
                                    // type six fresh digits.
                                    etPwd.setText("");
                                    password = "";
                                    LEN = false;
                                }
                            } else {
                                DialogToast.dialogdismiss();
                                DialogToast.showFailureToastShort(bean.getMessage());
                            }
                        }
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });
    }

    /**
     * Posts the close request with the login token; it is called only after the password check
     * returned status "1".
     */
    private void ClosePay() {
        DialogToast.showLoadingDialog(ClosePay.this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        String url = App.HU.concat(App.me.getResources().getString(R.string.yfpay_close));
        OkGo.<String>post(url)
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, okhttp3.Response response2) {
                        if (response != null) {
                            Gson gson = new Gson();
                            PublicBean bean = gson.fromJson(response, PublicBean.class);
                            if (bean.getErrCode().equals("0000")) {
                                Intent intent = new Intent(ClosePay.this, CloseSuccess.class);
                                startActivity(intent);
                                // Finishes the card wallet through its static reference, so
                                // neither it nor this screen remains beneath CloseSuccess.
                                CardManagementActivity.cardManagementActivity.finish();
                                finish();
                            } else {
                                // The entered digits and LEN are left as they are here, so a new
                                // submission needs a digit deleted and retyped.
                                DialogToast.showFailureToastShort(bean.getMessage());
                            }
                        }
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });
    }

    public void setUpCustomNavBar() {

        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("注销支付");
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

    /**
     * Receives KEYBOARD_INPUT messages from KeyAdapter with the tapped grid position in obj.
     * Positions 0 to 8 and 10 append their digit, 9 is the blank key, and 11 acts as backspace.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case Constants.KEYBOARD_INPUT:
                    int i = (int) msg.obj;
                    if (i < 11 && i != 9) {
                        // Appends to the field's editable, then sets the result back, which
                        // triggers the TextWatcher; for example, position 10 appends "0".
                        password = etPwd.getText().append(numList.get(i).get("num")).toString();
                        etPwd.setText(password);
                    } else if (i == 9) {
                        DialogToast.showFailureToastShort("" + numList.get(i).get("num"));
                    } else if (i == 11) {
                        // Backspace is ignored when nothing has been entered; otherwise it drops
                        // the last character and clears LEN, so reaching six digits again
                        // resubmits.
                        if (!TextUtils.isEmpty(password) && !password.equals("")) {
                            password = etPwd.getText().delete(password.length() - 1, password.length()).toString();
                            etPwd.setText(password);
                            LEN = false;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgetPassword://忘记密码
                break;

        }
    }

    /**
     * Builds the twelve-key keypad: positions 0 to 8 hold digits 1 to 9, position 9 is empty,
     * position 10 holds 0 and position 11 is empty, and the Handler treats that last key as
     * delete.
     */
    private void initKeyboard() {
        int[] keys = new int[10];
        keys[0] = 1;
        keys[1] = 2;
        keys[2] = 3;
        keys[3] = 4;
        keys[4] = 5;
        keys[5] = 6;
        keys[6] = 7;
        keys[7] = 8;
        keys[8] = 9;
        keys[9] = 0;
        numList = new ArrayList<Map<String, String>>();
        for (int i = 0; i < 12; i++) {
            Map<String, String> map = new HashMap<String, String>();
            if (i < 9) {
                map.put("num", String.valueOf(keys[i]));
            } else if (i == 9) {
                map.put("num", "");
            } else if (i == 10) {
                map.put("num", String.valueOf(keys[9]));
            } else if (i == 11) {
                map.put("num", "");
            }
            numList.add(map);
        }

        // KeyAdapter gets the Handler, so key taps come back as messages rather than direct calls.
        KeyAdapter keyAdapter = new KeyAdapter(this, numList, handler);
        gvKeyboard.setAdapter(keyAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bankActivity = null;
        // Clears the static reference and cancels pending requests tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }

}
