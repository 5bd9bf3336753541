/*
 * Shows a bottom sheet that cannot be dismissed by outside taps or back, where the user types a
 * six-digit pay password on an in-dialog grid keypad, then posts it encrypted to the server for
 * checking. The handler treats message 0 as a key press whose obj is the grid position, and
 * appends or deletes a character in etPwd; the text watcher calls PasswordSubmit once the text
 * reaches six characters. The password and submitted fields are shared by the handler, the watcher
 * and the network callback. Results go to PayPassCheckedListener; callers construct the object,
 * then call showView.
 */
package com.zentevex.october.view.password;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.qrc.dialog.KeyAdapter;
import com.zentevex.october.activity.qrc.dialog.PasswordEditText;
import com.zentevex.october.activity.qrc.forgetpassword.PayForgetPassWord;
import com.zentevex.october.bean.VerifyPayPasswordBean;
import com.zentevex.october.util.AESUtils;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Describe:实名认证密码输入
 */

public class IdCheckPasswordInputView implements View.OnClickListener {
    /**
     * 普通弱检验强
     */
    private static final int VAILDTYPE_NORMAL = 0;
    private static final int VAILDTYPE_WEAK = 1;
    private static final int VAILDTYPE_STRANG = 2;
    private BottomSheetDialog payPwdDialog;//支付密码对话框
    /**
     * Copy of etPwd's text after each keypad action; the backspace branch uses its length to pick
     * the character to delete, so it must stay in step with the field.
     */
    private String password = "";//支付密码
    private LinearLayout llyPwdInputView;//输入密码View
    private PasswordEditText etPwd;//密码输入控件
    private TextView forget_Pwd;//忘记密码
    private ArrayList<Map<String, String>> numList; // 存放数字键盘数据
    private GridView gvKeyboard;// 数字键盘
    private TextWatcher textWatcher;// 密码输入框监听事件
    private PayPassCheckedListener payPassCheckedListener;
    private List<String> payWayList;
    private String payMoney;
    private int money;
    private String txnNo;//交易订单号
    private String activities = ""; //活动标签
    private String activitiesMoney = ""; //补贴多少钱
    private Activity context;
    private String name = "";
    /**
     * Guard shared by the watcher, the handler and the network callback: true from the moment a
     * six-digit submit starts until a backspace or a failed check clears it.
     */
    private Boolean submitted = false;

    /**
     * Order matters: initStep1 calls setContentView, and only after that does the inflated view
     * have the dialog's bottom-sheet container as parent, which BottomSheetBehavior.from needs.
     */
    public IdCheckPasswordInputView(Activity context, PayPassCheckedListener payPassCheckedListener) {
        this.context = context;
        this.payPassCheckedListener = payPassCheckedListener;
        payPwdDialog = new BottomSheetDialog(context); //初始化支付密码对话框
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_id_check_pwd, null, false);
        // With outside taps and back cancel off, plus the non-hideable sheet below, the close icon
        // is the way for the user to leave.
        payPwdDialog.setCanceledOnTouchOutside(false);
        payPwdDialog.setCancelable(false);
        initStep1(view);
        View parent = (View) view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);// 直接展示全屏
        behavior.setHideable(false);

        llyPwdInputView = view.findViewById(R.id.lly_pwd_input_view);
        forget_Pwd = view.findViewById(R.id.forget_Pwd);
        forget_Pwd.setOnClickListener(this);

        TextView tips = view.findViewById(R.id.tips);
        // Html.fromHtml renders the leading label in the font color given in the markup and the
        // rest as plain text.
        tips.setText(Html.fromHtml("<font color='#FFfa3e58'>注:</font>+请输入付款账户支付密码，非银行卡密码"));
    }

    private void initStep1(View view) {
        view.findViewById(R.id.iv_close_dialog).setOnClickListener(this);

        etPwd = view.findViewById(R.id.et_password_InputView);
        // The field is disabled; its text is changed by setText calls from the keypad handler and
        // the network callback.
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
                // Submits when the sixth digit arrives. submitted stops a second request, since every
                // keypad setText fires this watcher again. Backspace or a wrong password clears
                // submitted.
                if (etPwd.getText().length() == 6) {
                    if (!submitted) {
                        submitted = true;
                        PasswordSubmit();
                    }

                }
            }
        };// 密码输入监听
        etPwd.addTextChangedListener(textWatcher);

        gvKeyboard = view.findViewById(R.id.gv_keyboard);
        initKeyboard();
        payPwdDialog.setContentView(view);
    }

    /**
     * Call after construction; the constructor builds the dialog but does not show it.
     */
    public void showView() {
        payPwdDialog.show();
    }

    public void unShow() {
        payPwdDialog.dismiss();
    }


    /**
     * 密码校验
     */


    private void PasswordSubmit() {
        DialogToast.showLoadingDialog(context);
        HashMap<String, String> params = new HashMap<>();
        // The token comes from shared preferences, empty string if absent; the six typed digits
        // are AES-encrypted with AESUtils before sending.
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        params.put("payPassword", AESUtils.encrypt(etPwd.getText().toString()));
        // The endpoint is App.HU followed by the path in the string resource;
        // ZyhHttp.getPostRequest turns the map into the request parameters.
        OkGo.post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_account_verifyPayPassword)))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        // A null body skips parsing and leaves etPwd and submitted unchanged, so
                        // the loading dialog closes but no result is reported.
                        if (body != null) {
                            Gson gson = new Gson();
                            VerifyPayPasswordBean verifyBean = gson.fromJson(body, VerifyPayPasswordBean.class);
                            if (verifyBean.getErrCode().equals("0000")) {
                                // On success submitted stays true and the digits stay in place, so no
                                // further submit happens.
                                if (verifyBean.getData().getStatus().equals("1")) {
                                    payPassCheckedListener.onChecked(true);
                                } else {
                                    payPassCheckedListener.onChecked(false);
                                    // restCount is the number of attempts left, sent as a string:
                                    // for 2 the toast shows the count 2; for 0 or less the locked
                                    // dialog opens instead.
                                    int restCount = Integer.parseInt(verifyBean.getData().getRestCount());
                                    if (restCount > 0) {
                                        DialogToast.showFailureToastShort("支付密码错误 还有" + verifyBean.getData().getRestCount() + "次机会");
                                    } else {
                                        // The first listener opens the forget-password flow
                                        // through UIHelper; the second listener is empty.
                                        UiCommon.showPassWordLockedDialog(context, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                UIHelper.forgetPwd(context);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });
                                    }
                                    // Clearing the text and submitted lets the next six digits submit
                                    // again.
                                    etPwd.setText("");
                                    password = "";
                                    submitted = false;
                                }
                            } else {
                                // Any other errCode also clears the field and the guard, then
                                // shows the server's message.
                                etPwd.setText("");
                                password = "";
                                submitted = false;
                                DialogToast.showFailureToastShort(verifyBean.getMessage());
                            }
                        }
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On a network error only the loading dialog closes: submitted stays true
                        // and the six digits stay, so the user must backspace before a new submit
                        // can happen.
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });
    }

    /**
     * 初始化数字键盘
     */
    private void initKeyboard() {
        // Builds 12 entries: positions 0-8 hold 1-9, position 10 holds 0, and positions 9 and 11
        // carry empty labels, with the handler treating 11 as backspace and 9 as a no-op.
        int[] keys = new int[10];
        for (int i = 0; i < 9; i++) {
            keys[i] = i + 1;
        }
        numList = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            Map<String, String> map = new HashMap<>();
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

        // handler is a field initializer, so it is already set when the constructor reaches this
        // call through initStep1.
        KeyAdapter keyAdapter = new KeyAdapter(context, numList, handler);
        gvKeyboard.setAdapter(keyAdapter);
    }

    //数字键盘点击
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int i = (int) msg.obj;
                    // Positions 0-8 and 10 are digits: for position 4 the map gives 5, which is
                    // appended to the Editable and then set back as the text.
                    if (i < 11 && i != 9) { // 点击0~9按钮
                        password = etPwd.getText().append(numList.get(i).get("num")).toString();
                        etPwd.setText(password);

                    } else {
                        if (i == 9) { // 空白键，不处理
                        } else if (i == 11) { // 点击退格键
                            // password mirrors the last text set. Backspace on an empty field does
                            // nothing. Otherwise one character is removed and submitted is cleared, so
                            // reaching six again resubmits.
                            if (!TextUtils.isEmpty(password) && !password.equals("")) {
                                password = etPwd.getText().delete(password.length() - 1, password.length()).toString();
                                etPwd.setText(password);
                                submitted = false;
                            }
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing acts only while the dialog is showing, and reports false so the caller knows
            // no password was confirmed.
            case R.id.iv_close_dialog:
                if (payPwdDialog.isShowing()) {
                    payPwdDialog.dismiss();
                    payPassCheckedListener.onChecked(false);
                }
                break;
            case R.id.forget_Pwd:
                Intent intent = new Intent(context, PayForgetPassWord.class);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Receives true when the server confirms the password, false after a wrong password or when
     * the close icon is used.
     */
    public interface PayPassCheckedListener {
        void onChecked(boolean payPassChecked);
    }

    private void show() {
        llyPwdInputView.setVisibility(View.VISIBLE);
    }
}
