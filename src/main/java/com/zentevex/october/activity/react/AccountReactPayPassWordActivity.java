/*
 * Collects a six-digit pay password from an on-screen keypad and uses it to reactivate the
 * account. Key presses arrive on the handler as grid positions from KeyAdapter and are appended to
 * or removed from the disabled password field. When the field reaches six digits a TextWatcher
 * submits it once. A correct password triggers the reactivation request, which closes
 * AccountReactActivity and then queries the open status to pick the next screen; a wrong one
 * clears the field and reports the remaining attempts or offers the locked-password dialog.
 */
package com.zentevex.october.activity.react;

import android.app.Activity;
import android.content.Intent;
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
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.qrc.CardManagementActivity;
import com.zentevex.october.activity.qrc.NoCardManaActivity;
import com.zentevex.october.activity.qrc.dialog.Constants;
import com.zentevex.october.activity.qrc.dialog.KeyAdapter;
import com.zentevex.october.activity.qrc.dialog.PasswordEditText;
import com.zentevex.october.bean.PayVerifyBean;
import com.zentevex.october.bean.YfpayIsopenBean;
import com.zentevex.october.util.AESUtils;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AccountReactPayPassWordActivity extends Activity{

    private DialogPublicHeader publicHeader;
    private GridView gvKeyboard;
    /**
     * Key labels by grid position, stored under "num". initKeyboard builds this list and the
     * handler reads it, so both must agree on slot order.
     */
    private ArrayList<Map<String, String>> numList;
    private PasswordEditText etPwd;
    /**
     * Mirror of the field's text after each keypad change; Submit sends it encrypted.
     */
    private String password="";
    private TextWatcher textWatcher;
    /**
     * Guard that stops a second Submit while the field stays at six digits. It is set when a
     * submit starts and cleared by a deletion or a wrong-password reply.
     */
    private  Boolean LEN=false;
    /**
     * Receives keypad presses from KeyAdapter, which is given this handler; msg.obj carries the
     * pressed position.
     */
    Handler handler =new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case Constants.KEYBOARD_INPUT:
                    int position = (int) msg.obj;
                    // Positions 0 to 8 and 10 append a digit; 9 is blank and only shows an empty
                    // toast; 11 deletes the last digit and clears the guard.
                    if (position < 11 && position != 9) {
                        password = etPwd.getText().append(numList.get(position).get("num")).toString();
                        etPwd.setText(password);
                    } else if (position == 9) {
                        DialogToast.showFailureToastShort("" + numList.get(position).get("num"));
                    } else if (position == 11) {
                        // An empty password leaves nothing to delete, so the press is ignored.
                        if (TextUtils.isEmpty(password) || password.equals("")) {
                        } else {
                            // Removes the last character from the field's text, so "1234" becomes
                            // "123".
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password_react);
        gvKeyboard = (GridView) findViewById(R.id.gv_keyboard);
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();
        initKeyboard();

        etPwd = (PasswordEditText) findViewById(R.id.et_password_InputView);
        // Disabled so that input comes only from the keypad, not the system keyboard.
        etPwd.setEnabled(false);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including those made by setText, so LEN lets only the
                // first arrival at six characters call Submit. Entering the sixth digit submits,
                // but a later setText that leaves six digits does not, until a deletion clears
                // LEN.
                if (etPwd.getText().length() == 6 && !LEN) {
                    password = etPwd.getText().toString();
                    LEN = true;
                    Submit();
                }
            }
        };
        etPwd.addTextChangedListener(textWatcher);
    }

    /**
     * Clicks on both the return image and the return text finish the screen. The image's listener
     * is assigned twice, and the last assignment is the one kept.
     */
    public void setUpCustomNavBar() {
        // UI设置
        // 自定义actionBar
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon );
        publicHeader.getTv_return().setOnClickListener(v -> this.finish());
        publicHeader.getBtn_return().setOnClickListener(v -> this.finish());

        // 返回按钮 和左上角有响应事件的控件都共用
        publicHeader.getBtn_return().setOnClickListener(v -> {
            this.finish();
        });
    }




    /**
     * Sends the login token and the password encrypted with AESUtils.encrypt to the verify
     * endpoint. With errCode "0000", status 1 means the password passed and reactivation starts,
     * and status 2 means it failed, with restCount telling whether attempts remain. Any other
     * status or error code shows the server message, and the loading dialog is dismissed after
     * every reply.
     */
    private void Submit() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        params.put("payPassword", AESUtils.encrypt(password));
        OkGo.post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_account_verifyPayPassword)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();
                            PayVerifyBean bean = gson.fromJson(s, PayVerifyBean.class);
                            if (bean.getErrCode().equals("0000")) {
                                if (bean.getData().getStatus() == 1) {
                                    doReact();
                                } else if (bean.getData().getStatus() == 2) {
                                    // With attempts left the count is shown. At zero the locked
                                    // dialog offers a password reset through forgetPwd, and its
                                    // other button does nothing.
                                    if (bean.getData().getRestCount() > 0) {
                                        DialogToast.showFailureToastShort("支付密码错误 还有" + bean.getData().getRestCount() + "次机会");
                                    } else {
                                        UiCommon.showPassWordLockedDialog(AccountReactPayPassWordActivity.this, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                UIHelper.forgetPwd(AccountReactPayPassWordActivity.this);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });
                                    }
                                    // Cleared after either failure branch so the user can type a
                                    // fresh password and the watcher can submit again.
                                    etPwd.setText("");
                                    password = "";
                                    LEN = false;
                                } else {
                                    DialogToast.showFailureToastShort(bean.getMessage());
                                }
                            } else {
                                DialogToast.showFailureToastShort(bean.getMessage());
                            }
                        }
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

    /**
     * Builds the 12-key grid as a 4x3 layout: 1 to 9, a blank, 0, and 删除 in slot 11. The
     * handler depends on these positions.
     */
    private void initKeyboard() {
        // keys has room for ten, but only the first nine entries are filled and read, giving
        // labels "1" to "9"; slot 10 gets "0" directly.
        int keys[] = new int[10];
        for (int i = 0; i < 9; i++) {
            keys[i] = (i + 1);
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
        KeyAdapter keyAdapter = new KeyAdapter(AccountReactPayPassWordActivity.this, numList, handler);
        gvKeyboard.setAdapter(keyAdapter);
    }

    /**
     * Posts the token to the react endpoint on the VMS_URL base, not the HU base the other
     * requests use. Any code other than "0000" shows the server message and leaves this screen
     * open.
     */
    private void doReact() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.yfpay_account_react)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();
                            PayVerifyBean bean = gson.fromJson(s, PayVerifyBean.class);
                            if (bean.getErrCode().equals("0000")) {
                                DialogToast.showSuccessToastShort("您的账号激活成功");
                                // Closes the abnormal-account screen, then checks the open
                                // status; this screen closes once that check is done.
                                AccountReactActivity.finishActivity();
                                gotoCardManager();
                            } else {
                                DialogToast.showFailureToastShort(bean.getMessage());
                            }
                        }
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

    /**
     * Queries the open status and routes by it. Unlike the other requests it is not tagged, so the
     * cancelTag in onDestroy does not stop it.
     */
    private void gotoCardManager() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        OkGo.post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_isOpen)))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if (s != null) {
                            YfpayIsopenBean isopenBean = gson.fromJson(s, YfpayIsopenBean.class);
                            // A response with no data object leaves status at -1, which routes nowhere.
                            int status = isopenBean.getData() == null ? -1 : isopenBean.getData().getStatus();
                            // Status 0 or 2 leads to the no-card screen, 1 to card management and
                            // 4 back to the abnormal-account screen; every path except 3 then
                            // closes this screen.
                            if ((status == 0) || (status == 2)) {
                                Intent intent = new Intent(AccountReactPayPassWordActivity.this, NoCardManaActivity.class);
                                startActivity(intent);
                            } else if (status == 1) {
                                Intent intent = new Intent(AccountReactPayPassWordActivity.this, CardManagementActivity.class);
                                startActivity(intent);
                            } else if (status == 3) {
                                // The unlock time is formatted down to the minute for the message.
                                // Returning early keeps this screen open behind the dialog until
                                // its confirm button finishes it.
                                UiCommon.showConfirmDialog(AccountReactPayPassWordActivity.this, "因输入支付密码错误次数过多，您的帐号已锁定至" + TimeUtil.getDateTimeString(isopenBean.getData().getUnlockTime(), "yyyy年MM月dd日HH时mm分。"), v -> finish());
                                DialogToast.dialogdismiss();
                                return;
                            } else if (status == 4) {
                                Intent intent = new Intent(AccountReactPayPassWordActivity.this, AccountReactActivity.class);
                                startActivity(intent);
                            }
                        }
                        DialogToast.dialogdismiss();
                        finish();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        // A failed status query still closes this screen, after the reactivation
                        // has already succeeded.
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Stops Submit and doReact if they are still running, since both are tagged with this
        // activity.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

}
