/*
 * Runs the screen that turns on phone-number login for the signed-in account. On start it fetches
 * the account's bound mobile number and shows it masked. Tapping send first asks the server
 * whether a picture check is needed. If it is, a picture-code dialog opens and the SMS code is
 * requested only after the user confirms; if not, the SMS code is requested at once. A successful
 * send starts a countdown on the send button. Submitting checks the SMS code and then calls a
 * second endpoint that enables mobile login. The callbacks share mphone, open, code_id,
 * captcha_code and canSubmitPictureCode, so the send tap must come before the picture request, and
 * the picture request before the SMS request. Every request is tagged with the activity, so
 * onDestroy can cancel whatever is still in flight.
 */
package com.zentevex.october.activity.personal;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.bean.PersonInfoBean;
import com.zentevex.october.bean.PictureCodeBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.listener.CodeDialogListener;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.PublicHeader;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Serves as the click listener for the send, clear and submit views wired in initView; the header
 * buttons get their own listeners.
 */
public class LoginAccountManagerActivity extends Activity implements View.OnClickListener {

    private EditText etCode;        //验证码
    private ImageView clearCodeBtn;  //清除验证码
    private TextView submitBtn;
    private TextView etMobile;      //手机号码
    private TextView sendCode;
    private String mphone;          //手机号码
    private String code;            //验证码
    private String open;
    private ImageView picture;
    /**
     * The last picture-code response; its data gives open, code_id and the image link.
     */
    private PictureCodeBean pictureCodeBean;
    private PersonInfoBean.DataBean data;
    private TextView currentPhoneText;
    private String code_id;
    /**
     * The last SMS-send response, kept so its message can be shown when the server rejects the
     * send.
     */
    private PublicXiaopangBean codeBean;
    private String captcha_code;
    /**
     * Set when a picture-code request finishes, whether it succeeds or fails, and cleared on
     * confirm, so repeated confirm taps fire only one SMS request until a new picture response
     * arrives.
     */
    private boolean canSubmitPictureCode;
    private TextView voiceCodebtn;
    private TextView voiceCodeTips;
    private static final int REFRESH_SECOND = 1;
    /**
     * Created on the main thread, so handleMessage runs there; the Timer posts countdown ticks
     * here because its run() executes on a background thread that must not touch views.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 显示时间
                case REFRESH_SECOND:
                    int second = msg.arg1;
                    // Disables the button on the first tick so the user cannot request another
                    // code while the countdown runs.
                    if (sendCode.isEnabled()) {//点击发送验证码后，按钮不可用
                        sendCode.setEnabled(false);
                    }
                    // arg1 carries the seconds left: a positive value is shown through the
                    // regist_tip8 format, and 0 restores the label and re-enables the button.
                    if (second > 0) {
                        sendCode.setText(getString(R.string.regist_tip8, second));
                    } else {
                        sendCode.setText("获取验证码");
                        sendCode.setEnabled(true);
                    }
                    break;

                default:
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing extra here.
            return false;
        }
    });
    /**
     * Countdown value, written only by the timer task; it starts at 50 and is reset to 120 when a
     * countdown reaches 0, so the first countdown shows 50 down to 0 and later ones 120 down to 0.
     */
    private int second = 50;
    private Timer countdownTimer;
    /**
     * Passed to sendPicCode to choose between opening the dialog (first request) and reloading the
     * image into the open dialog (refresh).
     */
    private static final int FIRST_TIME_SHOW_PIC_DIALOG = 0;
    private static final int NOT_FIRST_TIME_SHOW_PIC_DIALOG = 1;

    /**
     * Callbacks from the picture-code dialog built by UiCommon; both onRefresh and onConfirm
     * re-read the dialog's image view into picture, because a refresh response loads into that
     * field.
     */
    CodeDialogListener codeDialogListener = new CodeDialogListener() {
        @Override
        public void onRefresh(Dialog dialog) {
            // 请求刷新验证码
            picture = dialog.findViewById(R.id.picture);
            sendPicCode(NOT_FIRST_TIME_SHOW_PIC_DIALOG);
        }

        @Override
        public void onConfirm(Dialog dialog) {
            EditText picCodeEdit = (EditText) dialog.findViewById(R.id.pic_code);
            picture = dialog.findViewById(R.id.picture);
            // Replaces captcha_code, which until now held the image link, with the text the user
            // typed; getMessage sends this value.
            captcha_code = picCodeEdit.getText().toString();

            if (canSubmitPictureCode) {
                canSubmitPictureCode = false;
                getMessage(dialog);
            }
        }

        @Override
        public void onCancl(Dialog dialog) {
            // Cancelling only closes the dialog; the send button was already re-enabled when the
            // picture response arrived, so the user can start again.
            dialog.cancel();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before getPhone, whose callback writes into
        // currentPhoneText.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_account_manager);
        initTitle();
        initView();

        getPhone();
    }

    /**
     * The back key is ignored, so the screen closes only through the header buttons or after
     * mobile login is enabled.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null until the first successful SMS send, because only initTimer assigns it.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Drops queued countdown ticks so the handler does not update sendCode after the activity
        // is gone.
        handler.removeMessages(REFRESH_SECOND);
        // Cancels every request tagged with this activity, so their callbacks stop running once
        // the activity is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    private void initTitle() {
        PublicHeader pblicHeader = (PublicHeader) findViewById(R.id.public_header);
        pblicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        pblicHeader.getTitleView().setText("开启手机号登录");
        pblicHeader.getTitleView().setTextColor(Color.parseColor("#333333"));
        // The text and the icon of the header both close the screen.
        pblicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pblicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getPhone() {
        DialogToast.showLoadingDialog(LoginAccountManagerActivity.this);
        HashMap<String, String> params = new HashMap<>();
        // Sends the stored KEY_LOGIN_INFO2 value as zyzid, but falls back to an empty string when
        // the value is missing, empty or the literal text "null".
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))) {
            if (!App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
                params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
            } else {
                params.put("zyzid", "");
            }
        } else {
            params.put("zyzid", "");
        }
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_all_info))).tag(this)//
                .params(ZyhHttp.getPostRequest(params))//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        if (s != null) {
                            Gson gson = new Gson();
                            PersonInfoBean model = gson.fromJson(s, PersonInfoBean.class);
                            if (model.isStatus()) {
                                data = model.getData();
                                String phone = "";
                                // An empty number is shown as the placeholder text; an
                                // 11-character number is masked, for example 13812345678 becomes
                                // 138****5678. Any other length leaves phone as an empty string.
                                if (TextUtils.isEmpty(data.getMphone())) {
                                    phone = "暂无";
                                } else {
                                    try {
                                        if (data.getMphone().length() == 11) {
                                            phone = data.getMphone().substring(0, 3) + "****" + data.getMphone().substring(7, 11);
                                        }
                                    } catch (Exception e) {
                                        Log.e("e", e.toString());
                                    }
                                }
                                // Html.fromHtml renders the label in gray and the masked number in
                                // orange.
                                currentPhoneText.setText(Html.fromHtml("<div><font color = '#333333'>该身份证号码绑定的手机号码为：</font><font color='#FFA44B'>" + phone + "</font>"));

                            } else {
                                DialogToast.showFailureToastShort(model.getMessage());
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

    private void initView() {
        currentPhoneText = (TextView) findViewById(R.id.current_phone_text);
        clearCodeBtn = (ImageView) findViewById(R.id.clear_code);
        etMobile = (TextView) findViewById(R.id.mobile_edit);
        etCode = (EditText) findViewById(R.id.code_edit);
        submitBtn = (TextView) findViewById(R.id.submit);
        sendCode = (TextView) findViewById(R.id.tvGetYzm);
        clearCodeBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        // The number field is filled from the cached personal info, not from the getPhone
        // response; this is the number the SMS code is sent to.
        etMobile.setText(App.me.mPersonInfoCenter.getInfo().getMobile());
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the code field has text, and hidden (but
                // still laid out) when it is empty.
                if (s.toString().length() > 0) {
                    clearCodeBtn.setVisibility(View.VISIBLE);
                } else {
                    clearCodeBtn.setVisibility(View.INVISIBLE);
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGetYzm:
                // The number is read here and kept in mphone, which getMessage and submit reuse;
                // submit does not read the field again for the value it sends.
                if (TextUtils.isEmpty(etMobile.getText().toString())) {
                    DialogToast.showFailureToastShort("手机号码不能为空");
                } else {
                    mphone = etMobile.getText().toString();
                    sendPicCode(FIRST_TIME_SHOW_PIC_DIALOG);
                }
                break;
            case R.id.clear_code:
                etCode.setText("");
                break;
            case R.id.submit:
                if (TextUtils.isEmpty(etMobile.getText().toString())) {
                    DialogToast.showFailureToastShort("手机号码不能为空");
                } else if (TextUtils.isEmpty(etCode.getText().toString())) {
                    DialogToast.showFailureToastShort("验证码不能为空");
                } else {
                    // Before calling submit, the code is captured into a field because the request
                    // parameters are built from fields.
                    code = etCode.getText().toString();
                    submit();
                }
                break;
        }
    }

    /**
     * Started only after the server accepts an SMS send; the first task runs at once and then
     * every 1000 ms until second reaches 0.
     */
    private void initTimer() {
        // 每秒刷新一次倒计时
        Timer timer = new Timer();
        countdownTimer = timer;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The current value is posted before second is decremented, so the first tick
                // shows the full value and the last tick shows 0.
                Message msg = new Message();
                msg.arg1 = second;
                msg.what = REFRESH_SECOND;
                handler.sendMessage(msg);
                if (second <= 0) {
                    // The task cancels its own Timer after posting the 0 tick, which ends the
                    // countdown without help from the UI thread.
                    timer.cancel();
                    second = 120;
                } else {
                    second--;
                }
            }
        }, 0, 1000);// 每个单位时间后执行构造器中的run（）方法,第二个参数每一个单位时间

    }

    /**
     * 发送图形验证码
     */
    private void sendPicCode(final int showMode) {
        DialogToast.showLoadingDialog(LoginAccountManagerActivity.this);
        // Disabled while the picture request is in flight to block repeated taps; the success and
        // error callbacks re-enable it.
        sendCode.setEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        // The same type value is sent by every request in this flow.
        params.put("type", "9");
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.picture_code)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        sendCode.setEnabled(true);
                        // Allows the next onConfirm to send an SMS request, now that a picture
                        // response has arrived.
                        canSubmitPictureCode = true;
                        Gson gson = new Gson();

                        if (s != null) {
                            pictureCodeBean = gson.fromJson(s, PictureCodeBean.class);
                            if (pictureCodeBean.isStatus()) {
                                open = pictureCodeBean.getData().getOpen();
                                if (open.equals("1")) {// 1显示图形验证码 0隐藏图形验证码
                                    code_id = pictureCodeBean.getData().getCode_id();//用来验证手机验证码
                                    captcha_code = pictureCodeBean.getData().getLinkurl();
                                    // The first request opens the dialog; a refresh reloads the
                                    // image into the picture view that the listener captured from
                                    // the dialog.
                                    if (showMode == FIRST_TIME_SHOW_PIC_DIALOG) {
                                        UiCommon.INSTANCE.PictureCodeDialog(LoginAccountManagerActivity.this, pictureCodeBean.getData().getLinkurl(), codeDialogListener, "取消", "确认");
                                    } else {
                                        RequestOptions options = new RequestOptions()
                                                .placeholder(R.drawable.asv)
                                                .error(R.drawable.default_error);
                                        // Loads through the application context with a placeholder
                                        // while loading and a fallback image on error.
                                        Glide.with(App.me).load(pictureCodeBean.getData().getLinkurl()).apply(options).into(picture);
                                    }
                                } else {
                                    // With no picture check, the button stays disabled while the
                                    // SMS request runs; getMessage re-enables it on failure, and
                                    // the countdown on success.
                                    sendCode.setEnabled(false);
                                    getMessage(null);
                                }
                                DialogToast.dialogdismiss();
                            } else {
                                DialogToast.dialogdismiss();
                                DialogToast.showToastShort("网络请求错误");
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
                        sendCode.setEnabled(true);
                        canSubmitPictureCode = true;
                    }
                });
    }

    /**
     * Requests the SMS code for mphone; dialog is the open picture dialog, or null when no picture
     * check was required.
     */
    private void getMessage(final Dialog dialog) {
        DialogToast.showLoadingDialog(LoginAccountManagerActivity.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "9");
        params.put("mobile", mphone);
        params.put("username", SharedPreferencesUtils.getShareData("userName"));
        // open must already be set by a successful sendPicCode; the code_id and typed captcha_code
        // are attached only when the picture check is on.
        if (open.equals("1")) {
            params.put("code_id", code_id);
            params.put("captcha_code", captcha_code);
        }
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.get_code)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if (s != null) {
                            codeBean = gson.fromJson(s, PublicXiaopangBean.class);
                            if (codeBean.isStatus()) {
                                DialogToast.dialogdismiss();
                                // Closes the picture dialog only after the server accepts the
                                // send, so a rejected code leaves the dialog open for another try.
                                if(dialog != null){
                                    dialog.dismiss();
                                }
                                // Records analytics events for a passed picture check and a sent
                                // SMS code.
                                TCAgent.onEvent(LoginAccountManagerActivity.this, BurialPoint.eventName("ImageVerificationCodeSuccess"));
                                TCAgent.onEvent(LoginAccountManagerActivity.this, BurialPoint.eventName("SendVerificationCode"));
                                initTimer();
                            } else {
                                DialogToast.dialogdismiss();
                                // When the server rejects the SMS request, usually over a wrong
                                // picture code, a fresh picture is loaded into the open dialog
                                // rather than opening a second dialog; without a dialog the send
                                // button is enabled again.
                                if (dialog != null) {
                                    sendPicCode(NOT_FIRST_TIME_SHOW_PIC_DIALOG);
                                } else {
                                    sendCode.setEnabled(true);
                                }
                                DialogToast.showFailureToastShort(codeBean.getMessage());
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
                        // A network failure re-enables the send button so the user can retry;
                        // canSubmitPictureCode is not reset here.
                        sendCode.setEnabled(true);
                    }
                });
    }

    /**
     * First of the two submit steps: the server checks the SMS code against mphone, and only a
     * true status goes on to bindMobile.
     */
    private void submit() {
        DialogToast.showLoadingDialog(LoginAccountManagerActivity.this);
        HashMap<String, String> params = new HashMap<>();
        String sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_mobile_code));
        params.put("mobile", mphone);
        params.put("code", code);
        params.put("username", SharedPreferencesUtils.getShareData("userName"));
        params.put("type", "9");
        OkGo.<String>post(sUrl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        if (s != null) {
                            Gson gson = new Gson();
                            PublicXiaopangBean result = gson.fromJson(s, PublicXiaopangBean.class);
                            if (result.isStatus()) {
                                // Records the analytics event for a verified SMS code before
                                // enabling mobile login.
                                TCAgent.onEvent(LoginAccountManagerActivity.this, BurialPoint.eventName("NoteVerificationCodeSuccess"));
                                bindMobile();
                            } else {
                                // On a false status the server's message is shown and the screen
                                // stays open for another try.
                                DialogToast.showToastShort(result.getMessage());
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

    /**
     * Enables mobile login on the VMS_URL host, sending the stored login token (empty if none is
     * stored).
     */
    private void bindMobile() {
        DialogToast.showLoadingDialog(LoginAccountManagerActivity.this);
        HashMap<String, String> params = new HashMap<>();
        String sUrl = App.VMS_URL.concat(App.me.getResources().getString(R.string.enable_mobile_login));
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        OkGo.<String>post(sUrl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        if (s != null) {
                            Gson gson = new Gson();
                            BaseBean result = gson.fromJson(s, BaseBean.class);
                            // Only errCode "0000" counts as success; any other code shows the
                            // server's message and keeps the screen open.
                            if (result.getErrCode().equals("0000")) {
                                DialogToast.showSuccessToastShort("手机号登录已开启");
                                // Stores mobile_login as 1, so other screens can read that mobile
                                // login is on, then closes this screen.
                                SharedPreferencesUtils.putIntShareData("mobile_login", 1);
                                finish();
                            } else {
                                DialogToast.showToastShort(result.getMessage());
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

    /**
     * Asks for the code by voice call to mphone, using the parameter name tel instead of mobile.
     */
    private void callVoiceCode() {
        DialogToast.showLoadingDialog(LoginAccountManagerActivity.this);
        HashMap<String, String> params = new HashMap<>();
        String sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.voice_code));
        params.put("tel", mphone);
        params.put("type", "9");
        OkGo.<String>post(sUrl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();
                            PublicXiaopangBean result = gson.fromJson(s, PublicXiaopangBean.class);
                            // Only a false status gets a response here: the loading dialog is
                            // dismissed and the server's message is shown.
                            if (!result.isStatus()) {
                                DialogToast.dialogdismiss();
                                DialogToast.showToastShort(result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network error closes the loading dialog and shows nothing else.
                        DialogToast.dialogdismiss();
                    }
                });
    }

}
