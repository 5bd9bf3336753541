/*
 * Adds a mobile number for the logged-in user after an SMS check. Tapping the get-code button
 * calls sendPicCode. When the server sets open to "1", a picture-code dialog appears and its
 * confirm calls getMessage with the typed text; otherwise getMessage is called at once. A
 * successful send starts a 120-second Timer that posts ticks to handler, which updates the buttons
 * on the main thread. Submitting calls submit to verify the SMS code, then bindMobile links the
 * number to the volunteer and finishes. onDestroy cancels the timer, pending handler messages and
 * every request tagged with this activity.
 */
package com.zentevex.october.activity.personal;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PictureCodeBean;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.listener.CodeDialogListener;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description:新增帮办手机
 */
public class AddMobileActivity extends Activity implements View.OnClickListener {
    /**
     * showMode values for sendPicCode. The first-time mode opens a new dialog; the other loads the
     * new image into the picture view of the dialog already shown.
     */
    private static final int NOT_FIRST_TIME_SHOW_PIC_DIALOG = 0x1;//刷新已弹出的图形验证码
    private static final int FIRST_TIME_SHOW_PIC_DIALOG = 0x0;//首次弹出图形验证码dialog

    private EditText etMobile, etCode;
    /**
     * mphone is taken from the field only when the get-code button is tapped, and getMessage,
     * submit, bindMobile and callVoiceCode all send that value. Editing the field afterwards does
     * not change it, and it stays null until the button is tapped.
     */
    private String mphone, code;
    private PublicXiaopangBean codeBean;
    private PictureCodeBean pictureCodeBean;
    private TextView submitBtn, sendCode;
    private TextView voiceCodebtn, voiceCodeTips;
    /**
     * what code for the countdown messages; handler acts on no other code.
     */
    private static final int REFRESH_SECOND = 0x1;
    private ImageView clearCodeBtn;
    /**
     * Server-issued id of the current picture code; getMessage sends it with captcha_code only
     * when open is "1".
     */
    private String code_id;
    /**
     * Set true once a picture-code request finishes, whether it succeeds or fails. onConfirm
     * clears it before calling getMessage, so repeated confirm taps send one SMS request until the
     * next picture code arrives or that SMS request fails on the network.
     */
    private boolean canSubmitPictureCode;// 图形验证码是否可提交
    /**
     * Set from each successful picture-code response; "1" means the picture step is required.
     * getMessage calls equals on it, so a picture-code response must have succeeded first.
     */
    private String open;
    /**
     * Holds the image link after a picture-code response, then onConfirm replaces it with the text
     * the user typed before getMessage sends it.
     */
    private String captcha_code;
    /**
     * ImageView inside the open picture dialog, captured in onRefresh and onConfirm so a reload in
     * NOT_FIRST_TIME_SHOW_PIC_DIALOG mode lands in that dialog.
     */
    private ImageView picture;

    private DialogPublicHeader publicHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mobile);
        initView();
        initTitleBar();
    }


    private void initView() {
        publicHeader = findViewById(R.id.public_header);
        clearCodeBtn = findViewById(R.id.clear_code);
        etMobile = findViewById(R.id.mobile_edit);
        etCode = findViewById(R.id.code_edit);
        submitBtn = findViewById(R.id.submit);
        sendCode = findViewById(R.id.tvGetYzm);
        voiceCodebtn = findViewById(R.id.voice_code_btn);
        voiceCodeTips = findViewById(R.id.voice_code_tips);
        clearCodeBtn.setOnClickListener(this);
        voiceCodebtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        etCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the code field has text; INVISIBLE keeps its
                // layout space, so the field does not shift.
                if (s.toString().length() > 0) {
                    clearCodeBtn.setVisibility(View.VISIBLE);
                } else {
                    clearCodeBtn.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //点击发送验证码
            case R.id.tvGetYzm:
                // Checks the field itself; the number stored on the next line is the one later
                // requests use.
                if (TextUtils.isEmpty(etMobile.getText().toString())) {
                    DialogToast.showFailureToastShort("手机号码不能为空");
                    return;
                }
                mphone = etMobile.getText().toString();
                sendPicCode(FIRST_TIME_SHOW_PIC_DIALOG);

                break;

            case R.id.clear_code:
                etCode.setText("");
                break;
            case R.id.submit:
                // Submit checks the field is not empty but sends the mphone captured at the last
                // get-code tap.
                if (TextUtils.isEmpty(etMobile.getText().toString())) {
                    DialogToast.showFailureToastShort("手机号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(etCode.getText().toString())) {
                    DialogToast.showFailureToastShort("验证码不能为空");
                    return;
                }
                code = etCode.getText().toString();
                submit();
                break;
            //点击语音验证码
            case R.id.voice_code_btn:
                // The first listener asks the server to place a voice call to mphone; the second
                // takes no action of its own.
                UiCommon.showVoiceCodeDialog(AddMobileActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callVoiceCode();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
        }
    }

    /**
     * Countdown value. It is changed only on the Timer thread, and the handler reads each tick
     * from the message's arg1.
     */
    private int second = 120;

    private Timer countdownTimer;

    /**
     * 初始化倒计时120S
     */
    private void initTimer() {
        // Cancels a countdown already running, so a second successful send does not leave two
        // timers both decrementing second.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        second = 120;
        final Timer timer = new Timer();
        countdownTimer = timer;
        // Runs first at delay 0 and then every 1000 ms. Each run posts the current value, then
        // decrements it: 120, 119, … 1, 0, which is 121 messages over 120 seconds. The run that
        // posts 0 cancels the timer and resets second to 120.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.arg1 = second;
                msg.what = REFRESH_SECOND;
                // The task runs on the Timer's background thread, so the view changes go through
                // handler, which is built on the main thread and uses its looper.
                handler.sendMessage(msg);
                if (second <= 0) {
                    timer.cancel();
                    second = 120;
                } else {
                    second--;
                }
            }
        }, 0, 1 * 1000);
    }

    @Override
    protected void onDestroy() {
        // Without these steps a running timer or a pending message or request could touch views
        // after the activity is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    /**
     * Swallows the back key, so the screen can only be left through the header close button, which
     * asks before logging out.
     */
    @Override
    public void onBackPressed() {
    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_SECOND:
                    // The local value comes from the message, which shows the count at the moment
                    // the tick was posted.
                    int second = msg.arg1;
                    // Keeps the send button disabled for the whole countdown.
                    if (sendCode.isEnabled()) {
                        sendCode.setEnabled(false);
                    }
                    if (second > 0) {
                        sendCode.setText(getString(R.string.regist_tip8, second));
                        voiceCodeTips.setText(second + "s后可语音验证");
                        voiceCodeTips.setVisibility(View.VISIBLE);
                    } else {
                        // At 0 the send button is enabled again and the underlined voice-code link
                        // replaces the countdown tip.
                        sendCode.setText("获取验证码");
                        sendCode.setEnabled(true);
                        voiceCodebtn.setText(Html.fromHtml("<u>语音验证</u>"));
                        voiceCodebtn.setVisibility(View.VISIBLE);
                        voiceCodeTips.setVisibility(View.GONE);

                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 获取图形验证码
     */
    private void sendPicCode(final int showMode) {
        // The button stays disabled until the response or the error arrives, so one tap produces
        // one picture-code request.
        DialogToast.showLoadingDialog(this);
        sendCode.setEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "register");
        OkGo.post(App.BASE_WEB_URL
                + App.me.getResources().getString(R.string.picture_code))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String response, Call call, Response response1) {
                        // Both callbacks re-enable the send button and allow the next confirm,
                        // whatever the server answered.
                        sendCode.setEnabled(true);
                        canSubmitPictureCode = true;
                        Gson gson = new Gson();
                        if (response != null) {
                            pictureCodeBean = gson.fromJson(response,
                                    PictureCodeBean.class);
                            if (pictureCodeBean.isStatus()) {
                                open = pictureCodeBean.getData().getOpen();
                                // When open is not "1" the picture step is skipped. getMessage
                                // gets a null dialog, so on success or rejection it neither
                                // dismisses a dialog nor fetches a new image.
                                if (open.equals("1")) {
                                    code_id = pictureCodeBean.getData()
                                            .getCode_id();
                                    captcha_code = pictureCodeBean.getData().getLinkurl();
                                    // In first-time mode a new dialog is created that reports to
                                    // codeDialogListener. In refresh mode Glide shows the
                                    // placeholder while loading and the error image on failure,
                                    // inside the current dialog.
                                    if (showMode == FIRST_TIME_SHOW_PIC_DIALOG) {
                                        UiCommon.INSTANCE.PictureCodeDialog(AddMobileActivity.this, pictureCodeBean.getData().getLinkurl(), codeDialogListener, "取消", "确认");
                                    } else {
                                        //重新获取
                                        RequestOptions options = new RequestOptions()
                                                .placeholder(R.drawable.asv)
                                                .error(R.drawable.default_error);
                                        Glide.with(App.me)
                                                .load(pictureCodeBean.getData().getLinkurl())
                                                .apply(options)
                                                .into(picture);
                                    }
                                } else {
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
                        // A failed fetch re-enables the button and allows confirming again.
                        sendCode.setEnabled(true);
                        canSubmitPictureCode = true;
                    }
                });
    }

    /**
     * Receives the buttons of the picture-code dialog; each callback gets the dialog, so views are
     * looked up from it.
     */
    CodeDialogListener codeDialogListener = new CodeDialogListener() {
        @Override
        public void onRefresh(Dialog dialog) {
            // Captures the image view before the refetch, so sendPicCode's refresh branch has a
            // target.
            picture = (ImageView) dialog.findViewById(R.id.picture);
            sendPicCode(NOT_FIRST_TIME_SHOW_PIC_DIALOG);
        }

        @Override
        public void onConfirm(Dialog dialog) {
            EditText picCodeEdit = (EditText) dialog.findViewById(R.id.pic_code);
            picture = (ImageView) dialog.findViewById(R.id.picture);
            // captcha_code is replaced by the typed text before the send, even when a send is
            // already pending and this tap is ignored.
            captcha_code = picCodeEdit.getText().toString();
            if (canSubmitPictureCode) {
                canSubmitPictureCode = false;
                getMessage(dialog);
            }
        }

        @Override
        public void onCancl(Dialog dialog) {
            dialog.cancel();
        }
    };

    /**
     * 图形验证码验证后获取实际验证码
     */
    private void getMessage(Dialog dialog) {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "register");
        params.put("mobile", mphone);
        // The username is read from shared preferences under the key "userName".
        params.put("username", SharedPreferencesUtils.getShareData("userName"));
        // code_id and captcha_code are sent only when the picture step is on; otherwise the SMS
        // request carries only type, mobile and username.
        if (open.equals("1")) {
            params.put("code_id", code_id);
            params.put("captcha_code", captcha_code);
        }
        OkGo.post(App.BASE_WEB_URL
                + App.me.getResources().getString(R.string.get_code))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {

            @Override
            public void onSuccess(String response, Call call, Response response1) {
                Gson gson = new Gson();
                if (response != null) {
                    codeBean = gson.fromJson(response,
                            PublicXiaopangBean.class);
                    // On success the loading dialog and the picture dialog close, two analytics
                    // events are logged and the countdown starts.
                    if (codeBean.isStatus()) {
                        DialogToast.dialogdismiss();
                        if (dialog != null)
                            dialog.dismiss();
                        TCAgent.onEvent(AddMobileActivity.this, BurialPoint.eventName("ImageVerificationCodeSuccess"));
                        TCAgent.onEvent(AddMobileActivity.this, BurialPoint.eventName("SendVerificationCode"));
                        //发送成功,开始倒计时,结束后显示语音验证码btn
                        initTimer();
                    } else {
                        DialogToast.dialogdismiss();
                        // On rejection a new image is fetched into the open dialog. That fetch
                        // sets canSubmitPictureCode back to true, so the user can confirm again.
                        if (dialog != null)
                            sendPicCode(NOT_FIRST_TIME_SHOW_PIC_DIALOG);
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
                // A network failure allows confirming again without fetching a new image.
                canSubmitPictureCode = true;
            }
        });
    }


    /**
     * Checks the typed SMS code against mphone on the server and, on success, moves on to
     * bindMobile.
     */
    private void submit() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<String, String>();
        String sUrl = App.BASE_WEB_URL
                + App.me.getResources().getString(R.string.other_mobile_code);
        params.put("mobile", mphone);
        params.put("code", code);
        params.put("username", SharedPreferencesUtils.getShareData("userName"));
        params.put("type", "register");
        OkGo.post(sUrl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, Response response1) {
                        // The loading dialog is dismissed before the result is read, and
                        // bindMobile shows its own.
                        DialogToast.dialogdismiss();
                        if (response != null) {
                            Gson gson = new Gson();
                            PublicXiaopangBean result = gson.fromJson(
                                    response, PublicXiaopangBean.class);
                            if (result.isStatus()) {
                                TCAgent.onEvent(AddMobileActivity.this, BurialPoint.eventName("NoteVerificationCodeSuccess"));
                                bindMobile();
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


    private void bindMobile() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<String, String>();
        // Unlike the other requests here, this one goes to App.VMS_URL.
        String sUrl = App.VMS_URL
                + App.me.getResources().getString(R.string.bind_mobile);
        // volunteerId is read from shared preferences under "KEY_LOGIN_INFO2"; the default is null
        // when the key is missing.
        params.put("volunteerId", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        params.put("mphone", mphone);
        OkGo.post(sUrl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, Response response1) {
                        if (response != null) {
                            Gson gson = new Gson();
                            PublicBean result = gson.fromJson(
                                    response, PublicBean.class);
                            // This endpoint reports success as errCode "0000", not through the
                            // status flag the other responses use.
                            if (result.getErrCode().equals("0000")) {
                                TCAgent.onEvent(AddMobileActivity.this, BurialPoint.eventName("NoteVerificationCodeSuccess"));
                                // The optional extra "accountSecurityBeanJson" is passed to
                                // UIHelper.securityUIRoad only when it is non-empty; the activity
                                // finishes either way.
                                String accountSecurityBeanJson = getIntent().getStringExtra("accountSecurityBeanJson");
                                if (!TextUtils.isEmpty(accountSecurityBeanJson)) {
                                    UIHelper.securityUIRoad(AddMobileActivity.this, accountSecurityBeanJson);
                                }
                                DialogToast.dialogdismiss();
                                finish();
                            } else {
                                DialogToast.showToastShort(result.getMessage());
                                DialogToast.dialogdismiss();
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
     * 语音验证
     */
    private void callVoiceCode() {
        // Requests a voice call with the code to mphone, using type "9".
        DialogToast.showLoadingDialog(AddMobileActivity.this);
        HashMap<String, String> params = new HashMap<String, String>();
        String sUrl = App.BASE_WEB_URL
                + App.me.getResources().getString(R.string.voice_code);
        params.put("tel", mphone);
        params.put("type", "9");
        OkGo.post(sUrl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, Response response1) {
                        if (response != null) {
                            Gson gson = new Gson();
                            PublicXiaopangBean result = gson.fromJson(
                                    response, PublicXiaopangBean.class);
                            if (result.isStatus()) {
                                DialogToast.dialogdismiss();
                            } else {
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
                        DialogToast.dialogdismiss();
                    }
                });
    }

    /**
     * 初始化headbar
     */
    public void initTitleBar() {
        // Resets the shared header, then replaces the return icon with a close icon.
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(
                R.mipmap.password_dialog_close);

        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Confirming calls UIHelper.outLogin; cancelling leaves the user on this
                    // screen.
                    UiCommon.showDeleteConfirmDialog(AddMobileActivity.this,
                            "安全验证",
                            "是否确定退出安全验证，确定后您将退出登录状态。",
                            confirmView -> UIHelper.outLogin(AddMobileActivity.this),
                            cancelView -> {
                            }
                    );
            }
        });
    }
}
