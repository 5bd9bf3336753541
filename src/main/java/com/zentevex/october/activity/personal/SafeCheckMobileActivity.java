/*
 * Verifies the signed-in user's stored mobile number with an SMS code, then either resumes a
 * pending payment or registers the device, depending on how the screen was opened. Tapping the
 * send-code button first asks the server whether a picture code is needed. When it is, a
 * picture-code dialog collects it and its confirm step sends the SMS request; otherwise the SMS
 * request goes out at once. A successful SMS request starts a 120-second countdown: a Timer thread
 * posts each tick to a Handler, which updates the buttons and reveals the voice-code option when
 * time runs out. Submitting the typed code checks it with the server and then calls the pay or
 * device endpoint. The picture-code state (open flag, code id, captcha text and submit flag) is
 * shared by the picture request, the dialog listener and the SMS request, so a picture request
 * must succeed before an SMS request reads it.
 */
package com.zentevex.october.activity.personal;

import android.app.Dialog;
import android.content.Intent;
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
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.DeviceUuidFactory;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.qrc.PayActivity;
import com.zentevex.october.activity.qrc.PaySubmitActivity;
import com.zentevex.october.activity.qrc.dialog.PasswordInputView;
import com.zentevex.october.bean.PaySuccessBean;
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
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 安全验证手机号
 */
public class SafeCheckMobileActivity extends ExActivity implements View.OnClickListener {

    /**
     * Message id that the countdown timer posts to handler; arg1 carries the seconds left.
     */
    private static final int REFRESH_SECOND = 1;
    private DialogPublicHeader publicHeader;
    /**
     * Full stored mobile number. It is sent in the SMS, verify and voice-code requests, while
     * etMobile only shows a masked copy.
     */
    private String mphone;
    private TextView sendCode;
    private TextView submitBtn;
    private TextView voiceCodebtn, voiceCodeTips;

    private EditText etCode;
    private TextView etMobile;
    private ImageView clearCodeBtn;

    /**
     * Last parsed SMS-request reply; only read inside that reply's callback.
     */
    private PublicXiaopangBean codeBean;
    /**
     * Code typed by the user, copied from etCode just before submit() sends it.
     */
    private String code;
    String from;
    /**
     * True only when the launching intent's "from" extra equals "pay". It is set in initTitleBar
     * and chooses the step after a verified code.
     */
    private boolean isFromPay;
    private PictureCodeBean pictureCodeBean;
    /**
     * Id of the current picture code, sent back with the SMS request when open is "1".
     */
    private String code_id;
    /**
     * Server flag from the picture-code reply. Only "1" makes a picture dialog appear and adds
     * code_id and captcha_code to the SMS request. It stays null until a picture-code request
     * succeeds.
     */
    private String open;
    private boolean canSubmitPictureCode;
    /**
     * Holds the picture link after a picture-code reply. On confirm it is overwritten with the
     * text typed in the dialog, so the SMS request sends what the user entered.
     */
    private String captcha_code;
    /**
     * Image view inside the picture-code dialog, taken from the dialog in onRefresh and onConfirm;
     * the reload mode of sendPicCode draws into it.
     */
    private ImageView picture;


    /**
     * Built while the activity is constructed on the main thread, so this callback runs there and
     * may touch views, even though the ticks come from the Timer's own thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_SECOND:
                    int second = msg.arg1;
                    // sendPicCode re-enables the button when its reply arrives, so the first tick
                    // turns it off again for the whole countdown.
                    if (sendCode.isEnabled()) {
                        sendCode.setEnabled(false);
                    }
                    // Example: a tick with arg1 45 shows 45 in both the button text and the voice
                    // tip; the final tick carries 0 and restores the button.
                    if (second > 0) {
                        sendCode.setText(getString(R.string.regist_tip8, second));

                        voiceCodeTips.setText(second + "s后可语音验证");
                        voiceCodeTips.setVisibility(View.VISIBLE);
                    } else {
                        sendCode.setText("获取验证码");
                        sendCode.setEnabled(true);

                        // Voice verification is offered only after a countdown has run out, and
                        // the tips line is hidden at the same moment.
                        voiceCodebtn.setText(Html.fromHtml("<u>语音验证</u>"));
                        voiceCodebtn.setVisibility(View.VISIBLE);
                        voiceCodeTips.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // here because it is not overridden.
            return false;
        }
    });
    private int second = 120;//默认120秒倒计时
    /**
     * Current countdown Timer, kept so initTimer and onDestroy can cancel it.
     */
    private Timer countdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initTitleBar and initData, which write into the header and
        // the mobile field.
        setContentView(R.layout.activity_safe_check_mobile);
        initView();
        initTitleBar();
        initData();


    }


    /**
     * Loads the stored number into mphone and shows a masked form of it.
     */
    private void initData() {
        mphone = SharedPreferencesUtils.getShareData("my_mobile");
        // The number is shown only when it has exactly 11 characters: "12345678901" becomes
        // "123****8901". An empty value or any other length leaves the field unchanged.
        if (!TextUtils.isEmpty(mphone)) {
            if (mphone.length() == 11)
                etMobile.setText(mphone.substring(0, 3) + "****" + mphone.substring(7, 11));
        }
    }


    /**
     * Binds the views and wires the listeners; runs first in onCreate.
     */
    private void initView() {
        publicHeader = findViewById(R.id.public_header);
        clearCodeBtn = findViewById(R.id.clear_code);
        etMobile = findViewById(R.id.mobile_edit);
        etCode = findViewById(R.id.code_edit);
        submitBtn = findViewById(R.id.submit);
        sendCode = findViewById(R.id.tvGetYzm);
        voiceCodebtn = findViewById(R.id.voice_code_btn);
        voiceCodeTips = findViewById(R.id.voice_code_tips);

        // All four clickable views share onClick, which switches on the view id.
        clearCodeBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        voiceCodebtn.setOnClickListener(this);


        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field has text; INVISIBLE keeps its layout
                // space when the field is empty.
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
                // Always starts in first-time mode, so a picture dialog opens if the server
                // requires a picture code.
                sendPicCode(FIRST_TIME_SHOW_PIC_DIALOG);
                break;
            case R.id.clear_code:
                etCode.setText("");
                break;
            case R.id.submit:
                // An empty code is rejected locally with a toast and no request is sent.
                if (TextUtils.isEmpty(etCode.getText().toString())) {
                    DialogToast.showFailureToastShort("验证码不能为空");
                    return;
                }
                code = etCode.getText().toString();
                submit();
                break;

            case R.id.voice_code_btn:
                // The first listener requests a voice call; the second does nothing.
                UiCommon.showVoiceCodeDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callVoiceCode();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                break;

        }
    }


    private void initTimer() {
        // A running countdown is cancelled before a new one starts, so a repeated SMS request
        // restarts at 120 instead of running two timers at once.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        second = 120;
        final Timer timer = new Timer();
        countdownTimer = timer;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                // Each tick sends the current value before changing it. With second at 120, the
                // ticks carry 120, 119, ... 0: 121 messages about one second apart, the first sent
                // at once.
                msg.arg1 = second;
                msg.what = REFRESH_SECOND;
                handler.sendMessage(msg);
                // At 0 this Timer stops itself and the field is set back to 120 for the next
                // countdown.
                if (second <= 0) {
                    timer.cancel();
                    second = 120;//重置时间
                } else {
                    second--;
                }
            }
        };
        timer.schedule(task, 0, 1000);
        //delay 为delay毫秒后调度 task,period 调度任务执行每次之间的时间
    }

    //发送验证码

    private static final int FIRST_TIME_SHOW_PIC_DIALOG = 0;
    /**
     * Modes for sendPicCode: first time opens the picture dialog, while later calls only reload
     * the image into picture.
     */
    private static final int NOT_FIRST_TIME_SHOW_PIC_DIALOG = 1;


    //弹出图型验证码
    private void sendPicCode(final int mode) {
        // The send button is disabled while the picture-code request runs, which blocks repeat
        // taps. It is enabled again when the request returns or fails.
        DialogToast.showLoadingDialog(this);
        sendCode.setEnabled(false);
        final Map<String, String> hs = new HashMap<>();
        hs.put("type", "register");
        String sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.picture_code));
        OkGo.post(sUrl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(hs))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {

                        sendCode.setEnabled(true);
                        // Any picture-code reply allows one more confirm in the dialog.
                        canSubmitPictureCode = true;
                        Gson gson = new Gson();
                        if (body != null) {
                            pictureCodeBean = gson.fromJson(body, PictureCodeBean.class);
                            // On a failed status the loading dialog is closed and a generic toast
                            // is shown; open and code_id keep their earlier values.
                            if (pictureCodeBean.isStatus()) {
                                open = pictureCodeBean.getData().getOpen();
                                // When open is "1", the code id and link are stored for the SMS
                                // request. Otherwise no picture is needed and the SMS request is
                                // sent directly, with no dialog.
                                if (open.equals("1")) {
                                    code_id = pictureCodeBean.getData().getCode_id();
                                    captcha_code = pictureCodeBean.getData().getLinkurl();
                                    // First-time mode opens the picture dialog with
                                    // codeDialogListener, whose confirm then calls getMessage.
                                    if (mode == FIRST_TIME_SHOW_PIC_DIALOG)
                                        UiCommon.INSTANCE.PictureCodeDialog(SafeCheckMobileActivity.this, pictureCodeBean.getData().getLinkurl(), codeDialogListener, "取消", "确认");
                                    else {
                                        // Reload mode draws the new image into picture, with a
                                        // placeholder while loading and a fallback image on error.
                                        RequestOptions options = new RequestOptions()
                                                .placeholder(R.drawable.asv)
                                                .error(R.drawable.ic_default_color);
                                        Glide.with(App.me)
                                                .load(pictureCodeBean.getData().getLinkurl())
                                                .apply(options)
                                                .into(picture);

                                    }
                                } else {
                                    getMessage(null);
                                }

                                // The loading dialog is closed after either branch; getMessage
                                // shows its own loading dialog.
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
                        // After a failed request, the button and the confirm flag are restored so
                        // the user can try again.
                        canSubmitPictureCode = true;

                    }
                });
    }

    /**
     * Bridges the picture-code dialog to this screen: refresh fetches a new image, confirm sends
     * the SMS request with the typed text, and cancel closes the dialog.
     */
    CodeDialogListener codeDialogListener = new CodeDialogListener() {
        @Override
        public void onRefresh(Dialog dialog) {
            // picture is taken from the dialog here because sendPicCode in reload mode draws into
            // it.
            picture = dialog.findViewById(R.id.picture);
            sendPicCode(NOT_FIRST_TIME_SHOW_PIC_DIALOG);
        }

        @Override
        public void onConfirm(Dialog dialog) {
            EditText edit_code = dialog.findViewById(R.id.pic_code);
            picture = dialog.findViewById(R.id.picture);
            captcha_code = edit_code.getText().toString();
            // This flag is set when a picture-code request finishes, either successfully or
            // with an error, or when the SMS request fails with an error, and it is cleared here.
            // A second confirm tap therefore sends no further SMS request until another picture
            // code has loaded or the SMS request has failed.
            if (canSubmitPictureCode) {
                canSubmitPictureCode = false;
                getMessage(dialog);
            }
        }

        @Override
        public void onCancl(Dialog dialog) {
            // Cancelling only closes the dialog; the send button stays enabled for another try.
            dialog.cancel();
        }
    };

    /**
     * dialog is the open picture dialog, or null when the server needs no picture code. It is
     * closed on success and triggers an image reload on failure.
     */
    private void getMessage(final Dialog dialog) {
        DialogToast.showLoadingDialog(this);
        final Map<String, String> hs = new HashMap<>();
        hs.put("type", "register");
        hs.put("mobile", mphone);
        hs.put("username", SharedPreferencesUtils.getShareData("userName"));
        // Reads open, so a picture-code request must have succeeded before this runs.
        if (open.equals("1")) {
            hs.put("code_id", code_id);
            hs.put("captcha_code", captcha_code);
        }

        String sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.get_code));
        OkGo.post(sUrl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(hs))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        Gson gson = new Gson();
                        if (body != null) {
                            codeBean = gson.fromJson(body, PublicXiaopangBean.class);
                            if (codeBean.isStatus()) {
                                DialogToast.dialogdismiss();
                                if (dialog != null)
                                    dialog.dismiss();
                                TCAgent.onEvent(SafeCheckMobileActivity.this, BurialPoint.eventName("ImageVerificationCodeSuccess"));
                                TCAgent.onEvent(SafeCheckMobileActivity.this, BurialPoint.eventName("SendVerificationCode"));
                                // The countdown starts only after the server accepts the SMS
                                // request.
                                initTimer();
                            } else {
                                DialogToast.dialogdismiss();
                                // After a failed SMS request a fresh picture code is fetched in
                                // mode 1 when a picture dialog is open, which only reloads the
                                // image in that dialog. If no dialog has been shown yet, picture
                                // is still null.
                                if (dialog != null)
                                    sendPicCode(NOT_FIRST_TIME_SHOW_PIC_DIALOG);
                                // The server's message is shown for any rejected SMS request, with
                                // or without a dialog.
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
                        // A failed request allows the dialog's confirm to be tried again; the
                        // picture is not reloaded here.
                        canSubmitPictureCode = true;
                    }
                });
    }


    /**
     * 校验验证码
     */
    private void submit() {
        // Sends the stored full number, the typed code and the user name, with type register.
        DialogToast.showLoadingDialog(this);
        final Map<String, String> hs = new HashMap<>();
        String sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_mobile_code));
        hs.put("mobile", mphone);
        hs.put("code", code);
        hs.put("username", SharedPreferencesUtils.getShareData("userName"));
        hs.put("type", "register");
        OkGo.post(sUrl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(hs))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        if (body != null) {
                            Gson gson = new Gson();
                            PublicXiaopangBean result = gson.fromJson(body, PublicXiaopangBean.class);
                            // A verified code leads to one of two steps chosen by isFromPay. A
                            // rejected code shows the server message and stays on this screen.
                            if (result.isStatus()) {
                                TCAgent.onEvent(SafeCheckMobileActivity.this, BurialPoint.eventName("NoteVerificationCodeSuccess"));
                                if (isFromPay) {
                                    // From the pay flow, the payment is retried with the strong
                                    // verification type.
                                    callPayAgain(PasswordInputView.VAILDTYPE_STRANG);
                                } else {
                                    addDeviceToManager();
                                }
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
     * Payment details come from the intent extras set by the pay flow. vaildType selects a fixed
     * riskInfo JSON object, and a value matching neither type sends no riskInfo.
     */
    private void callPayAgain(int vaildType) {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> hs = new HashMap<>();

        String txnNo = getIntent().getStringExtra("txnNo");
        String txnAmt = getIntent().getStringExtra("txnAmt");
        String origTxnAmt = getIntent().getStringExtra("origTxnAmt");
        String ptoken = getIntent().getStringExtra("ptoken");

        // The login token falls back to an empty string when none is stored.
        hs.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        hs.put("txnNo", txnNo);
        hs.put("txnAmt", txnAmt + "");
        hs.put("origTxnAmt", origTxnAmt);
        hs.put("ptoken", ptoken);
        if (vaildType == PasswordInputView.VAILDTYPE_WEAK) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("riskType", "01");
            jsonObject.addProperty("verifyRt", "01");
            jsonObject.addProperty("verifyTp", "01");
            hs.put("riskInfo", jsonObject.toString());
        } else if (vaildType == PasswordInputView.VAILDTYPE_STRANG) {

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("riskType", "02");
            jsonObject.addProperty("verifyTp", "05");
            jsonObject.addProperty("smsId", "02");
            jsonObject.addProperty("smsCode", "02");
            hs.put("riskInfo", jsonObject.toString());
        }


        // The pay request goes to App.HU rather than BASE_WEB_URL.
        String sUrl = App.HU.concat(App.me.getResources().getString(R.string.yfpay_c2b_pay));

        OkGo.post(sUrl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(hs))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        if (body != null) {
                            Gson gson = new Gson();
                            PaySuccessBean result = gson.fromJson(body, PaySuccessBean.class);
                            // Error code "0000" opens the submit screen with the parsed result and
                            // closes the pay screen through its static reference. "0017" repeats
                            // the call with the weak type, and any other code shows the message.
                            if (result.getErrCode().equals("0000")) {
                                Intent intent = new Intent(SafeCheckMobileActivity.this, PaySubmitActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("SUBMIT", result);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                PayActivity.bankActivity.finish();
                            } else if (result.getErrCode().equals("0017")) {
                                // The retry opens its own loading dialog, so the loading state
                                // stays on screen between the two calls.
                                callPayAgain(PasswordInputView.VAILDTYPE_WEAK);
                            } else {
                                DialogToast.showFailureToastShort(result.getMessage());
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
     * 添加设备
     */
    private void addDeviceToManager() {
        // Sends the stored volunteer id and the device description JSON to the device endpoint on
        // App.VMS_URL.
        DialogToast.showLoadingDialog(this);
        final Map<String, String> hs = new HashMap<>();
        // The id is null when the key is not stored.
        hs.put("volunteerId", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(this);
        hs.put("deviceInfo", deviceUuidFactory.getDeviceInfoJson());
        String sUrl = App.VMS_URL.concat(App.me.getResources().getString(R.string.add_device));
        OkGo.post(sUrl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(hs))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(final String body, Call call, Response response) {
                        if (body != null) {
                            Gson gson = new Gson();
                            PublicBean publicBean = gson.fromJson(body, PublicBean.class);
                            // Error code "0000" closes this screen; any other code shows the
                            // message and stays here.
                            if (publicBean.getErrCode().equals("0000")) {
                                finish();
                            } else {
                                DialogToast.showFailureToastShort(publicBean.getMessage());
                            }
                        }
                        // Runs whether or not the body is null, so the loading dialog always
                        // closes on a reply.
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

    //语音验证码
    private void callVoiceCode() {
        // Asks the server to send a voice verification to the stored number; on success nothing
        // else changes on this screen.
        DialogToast.showLoadingDialog(this);
        final Map<String, String> hs = new HashMap<>();
        String sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.voice_code));
        hs.put("tel", mphone);
        hs.put("type", "9");
        OkGo.post(sUrl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(hs))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        if (body != null) {
                            Gson gson = new Gson();
                            PublicXiaopangBean result = gson.fromJson(body, PublicXiaopangBean.class);
                            // The loading dialog is dismissed on both results; on success nothing
                            // follows in this screen.
                            DialogToast.dialogdismiss();
                            if (!result.isStatus()) {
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
     * Reads the "from" extra once. The isFromPay value set here also decides submit's next step,
     * so this must run before any submit.
     */
    public void initTitleBar() {
        publicHeader.reset();
        from = getIntent().getStringExtra("from");

        // Checking from != null first keeps a missing extra from throwing; a missing extra counts
        // as not from pay.
        isFromPay = from != null && from.equals("pay");
        if (isFromPay) {
            // From pay, the header button is a back arrow that just closes this screen.
            publicHeader.getBtn_return().setImageResource(R.mipmap.btn_back);
            publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            // Otherwise the header button is a close icon that asks for confirmation and then logs
            // the user out; cancelling that dialog does nothing.
            publicHeader.getBtn_return().setImageResource(R.mipmap.password_dialog_close);
            publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UiCommon.showDeleteConfirmDialog(SafeCheckMobileActivity.this, "安全验证", "是否确定退出安全验证，确定后您将退出登录状态。", outLoginView -> {
                        UIHelper.outLogin(SafeCheckMobileActivity.this);
                    }, cancelView -> {
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer first stops new ticks, and removing queued messages then drops
        // ticks already posted. Cancelling by tag stops every request this screen started, since
        // each one uses tag(this).
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    /**
     * The system back key has no effect here; the screen is left through the header button or the
     * flows that call finish().
     */
    @Override
    public void onBackPressed() {
        //ignore the back key
    }

}
