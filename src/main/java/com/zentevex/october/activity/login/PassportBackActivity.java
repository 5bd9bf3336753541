/*
 * Collects a user's name, ID number, phone, SMS code and a handheld ID photo, checks the SMS code
 * with the server, then submits the identity data with the photo URL and opens
 * PassportSuccessActivity on success. Tapping tvGetYzm runs PictureCode, which either opens a
 * picture-code dialog (when the server's open flag is "1") or goes straight to getMessage. A
 * successful getMessage starts the countdown that keeps tvGetYzm disabled. A chosen photo comes
 * back through onActivityResult into Success, then getToken and uploadFile, which store the photo
 * URL. Submit must succeed before Submit_Next runs, and network callbacks and the timer share
 * fields such as mphone, open, captcha_code, second and tanchuang.
 */
package com.zentevex.october.activity.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PictureCodeBean;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.bean.TokenBean;
import com.zentevex.october.listener.CodeDialogListener;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.util.photo.GetPhotoFromAlbum;
import com.zentevex.october.util.photo.PhotoCallBack;
import com.zentevex.october.util.photo.PhotoUtil;
import com.zentevex.october.view.DialogPublicHeader;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and as the PhotoCallBack that GetPhotoFromAlbum
 * reports the chosen image path to.
 */
public class PassportBackActivity extends ExActivity implements View.OnClickListener, PhotoCallBack {
    private static String TAG = PassportBackActivity.class.getName();
    private DialogPublicHeader publicHeader;
    private EditText edtYzm;
    private boolean isOver = true;
    ImageView id_card_iv;//身份证正反面
    TextView id_card_cha;
    /*通过相机上传*/
    File avatarFile;
    /**
     * Message code that the timer task sends and the handler checks; it is the only case the
     * handler handles.
     */
    private static final int FRESH_SECOND = 1;
    private PermissionChecker permissionChecker;
    private PhotoUtil photoUtil;
    TextView submit;//提交
    /**
     * Passed to GetPhotoFromAlbum.GetPhoto; onActivityResult sets it to false before every call.
     */
    private boolean isCut = false;

    private EditText phone_code, register_name, register_idcard;//手机号码、姓名、身份证号
    /**
     * Filled from PictureCode's response. open decides whether getMessage sends code_id and
     * captcha_code. photo is set only after a successful upload, and onClick will not submit until
     * it is.
     */
    String code_id, captcha_code, photo, open;
    /**
     * Written by both the timer thread and initTimer; it holds 121 whenever no countdown is
     * running.
     */
    private int second = 121;
    private TextView tvGetYzm;
    private PublicXiaopangBean codeBean;
    private PictureCodeBean pictureCodeBean;
    private ImageView picture;
    /**
     * These values are copied from the text fields only when onClick's checks pass (mphone also on
     * a tvGetYzm tap), so requests send what was entered at that moment.
     */
    private String name = "";
    private String mphone = "";
    private String idcard = "";
    private String mphonecode = "";
    /**
     * Read from the launching intent. "9" selects the password-recovery title and type "1"; any
     * other value, including "" or null, selects the manual-review title and type "2".
     */
    private String type_up = "";
    private String type = "";

    /**
     * Both permissions must be granted before the photo dialog opens. If either is missing,
     * onClick only requests permissions, and the user has to tap again.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Holds the running Timer so a new countdown or onDestroy can cancel it.
     */
    private Timer countdownTimer;

    /**
     * Runs on a background timer thread, so the UI is only touched through the handler. The
     * counter starts at 121 and is decremented before the first send, so the first value shown is
     * 120 and the last is 0. At 0 the timer cancels itself and resets the counter to 121 for the
     * next request. Each call cancels a running one and starts a new Timer.
     */
    private void initTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        second = 121;
        // The task captures this final local, so it cancels its own Timer even if countdownTimer
        // has since been replaced.
        final Timer timer = new Timer();
        countdownTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                second--;
                Message msg = new Message();
                msg.arg1 = second;
                msg.what = FRESH_SECOND;
                handler.sendMessage(msg);
                if (second <= 0) {
                    timer.cancel();
                    second = 121;
                }
            }
        }, 0, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rassport_back);
        // With no extras, type_up stays "". If the bundle lacks the key, it becomes null. Both
        // cases fall to the else branch in setUpCustomNavBar.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            type_up = bundle.getString("type_up");
        }
        // The title and message are set here, before any permission request that onClick may
        // trigger.
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_message));
        photoUtil = new PhotoUtil(this);
        setupView();
    }

    @Override
    protected void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Dropping pending countdown messages keeps the handler from updating tvGetYzm after the
        // activity is gone. cancelTag(this) aborts every OkGo request tagged with this activity.
        handler.removeCallbacksAndMessages(null);
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    private void setupView() {
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        edtYzm = (EditText) findViewById(R.id.edtYzm);
        id_card_iv = (ImageView) findViewById(R.id.id_card_iv);
        phone_code = (EditText) findViewById(R.id.phone_code);
        register_name = (EditText) findViewById(R.id.register_name);
        register_idcard = (EditText) findViewById(R.id.register_idcard);
        id_card_iv.setOnClickListener(this);
        tvGetYzm = (TextView) findViewById(R.id.tvGetYzm);
        tvGetYzm.setOnClickListener(this);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        id_card_cha = (TextView) findViewById(R.id.id_card_cha);
        id_card_cha.setOnClickListener(this);
        setUpCustomNavBar();
    }

    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);
        // type is derived here and sent by Submit_Next, while the raw type_up goes to the SMS
        // requests.
        if ("9".equals(type_up)) {
            publicHeader.getTitleView().setText("找回密码");
            type = "1";
        } else {
            publicHeader.getTitleView().setText("人工审核");
            type = "2";
        }
        // This call replaces the launcher icon set above, so the return button shows return_icon.
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        // Both the return text and the return icon close the screen.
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
    }

    /**
     * Built without an explicit Looper on the thread that creates the activity, so timer messages
     * sent from the Timer thread are handled on the UI thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FRESH_SECOND:
                    int currentSecond = msg.arg1;
                    // The button is disabled on the first tick so it cannot start another request.
                    // For example, arg1 120 shows the regist_tip8 text with 120, and arg1 0
                    // restores the label and re-enables the button.
                    if (tvGetYzm.isEnabled()) {
                        tvGetYzm.setEnabled(false);
                    }
                    if (currentSecond > 0) {
                        tvGetYzm.setText(getString(R.string.regist_tip8, currentSecond));
                    } else {
                        tvGetYzm.setText("获取验证码");
                        tvGetYzm.setEnabled(true);
                    }
                    break;
            }
            // Returning false lets Handler go on to its own handleMessage, which this class does
            // not override.
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGetYzm:

                // Rejects empty input and the literal text "null". The number is stored in mphone
                // before PictureCode(0) so the later requests can send it.
                if (!TextUtils.isEmpty(phone_code.getText().toString()) && !phone_code.getText().toString().equals("null")) {
                    mphone = phone_code.getText().toString();

                    PictureCode(0);//获取验证码
                } else {
                    DialogToast.showFailureToastShort("手机号码不能为空");
                }

                break;
            case R.id.submit://下一步
                // Checks run in the order name, ID number, phone, SMS code, photo, and only the
                // first missing field is reported. For example, with name and ID filled but no
                // phone, only the phone message appears.
                if (!TextUtils.isEmpty(register_name.getText().toString()) && !register_name.getText().toString().equals("null")) {
                    if (!TextUtils.isEmpty(register_idcard.getText().toString()) && !register_idcard.getText().toString().equals("null")) {
                        if (!TextUtils.isEmpty(phone_code.getText().toString()) && !phone_code.getText().toString().equals("null")) {
                            if (!TextUtils.isEmpty(edtYzm.getText().toString()) && !edtYzm.getText().toString().equals("null")) {
                                // photo becomes non-empty only after uploadFile succeeds.
                                if (!TextUtils.isEmpty(photo) && !photo.equals("null")) {
                                    name = register_name.getText().toString();
                                    idcard = register_idcard.getText().toString();
                                    mphone = phone_code.getText().toString();
                                    mphonecode = edtYzm.getText().toString();
                                    Submit();
                                } else {
                                    DialogToast.showFailureToastShort("请上传你的手持证件照");
                                }
                            } else {
                                DialogToast.showFailureToastShort("验证码不能为空");
                            }
                        } else {
                            DialogToast.showFailureToastShort("手机号码不能为空");
                        }
                    } else {
                        DialogToast.showFailureToastShort("身份证号不能为空");
                    }
                } else {
                    DialogToast.showFailureToastShort("姓名不能为空");
                }
                break;
            case R.id.id_card_iv:
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    permissionChecker.requestPermissions();
                } else {
                    photoUtil.showPhotoDialog();
                }
                break;
            case R.id.id_card_cha://示例图
                // Shows the sample image instead of choosing a photo.
                UiCommon.INSTANCE.showPhoto(this);
                break;
            default:
                break;
        }
    }

    /*校验短信验证码*/
    private void Submit() {
        // This loading dialog stays up into Submit_Next on success. It is closed here only on a
        // false status or a request error.
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        // username carries the ID number, and type carries type_up rather than the type derived in
        // setUpCustomNavBar.
        String sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_mobile_code));
        params.put("mobile", mphone);
        params.put("code", mphonecode);
        params.put("username", idcard);
        params.put("type", type_up);
        OkGo.<String>post(sUrl).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {

                if (body != null) {
                    Gson gson = new Gson();
                    PublicXiaopangBean resultBean = gson.fromJson(body, PublicXiaopangBean.class);
                    // Only a true status counts the SMS code as verified; the event is logged
                    // before the identity submission starts.
                    if (resultBean.isStatus()) {
                        TCAgent.onEvent(PassportBackActivity.this, BurialPoint.eventName("NoteVerificationCodeSuccess"));
                        Submit_Next();//提交下一步
                    } else {
                        DialogToast.dialogdismiss();
                        DialogToast.showToastShort(resultBean.getMessage());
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

    /*验证身份信息是否正确--上传图片*/
    private void Submit_Next() {
        HashMap<String, String> params = new HashMap<>();
        // The login token comes from shared preferences and is "" when none is stored.
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        params.put("idcard", idcard);
        params.put("name", name);
        params.put("mphone", mphone);
        params.put("picpath", photo);
        // status is always sent as "0".
        params.put("type", type);
        params.put("status", "0");
        String url = App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_uploadIdPhoto));
        OkGo.<String>post(url).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                // Closes the loading dialog that Submit opened, before the body is parsed.
                DialogToast.dialogdismiss();
                Gson gson = new Gson();
                if (body != null) {
                    PublicBean publicBean = gson.fromJson(body, PublicBean.class);
                    // Success is signalled by errCode "0000". Any other code shows the server
                    // message and leaves the user on the form to retry.
                    if (publicBean.getErrCode().equals("0000")) {
                        // The recovery event depends on the header title, which setUpCustomNavBar
                        // sets only when type_up is "9".
                        if ("找回密码".equals(publicHeader.getTitleView().getText().toString())) {
                            TCAgent.onEvent(PassportBackActivity.this, BurialPoint.eventName("FindPasswordSuccess"));
                        }
                        // The entered values and the photo URL are passed on, and this activity
                        // finishes so Back does not return to the form.
                        Intent intent = new Intent(PassportBackActivity.this, PassportSuccessActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("name", name);
                        bundle.putString("idcard", idcard);
                        bundle.putString("mphone", mphone);
                        bundle.putString("image", photo);
                        intent.putExtras(bundle);
                        PassportBackActivity.this.startActivity(intent);
                        PassportBackActivity.this.finish();
                    } else {
                        DialogToast.showToastShort(publicBean.getMessage());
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

    @Override
    public void Success(String path) {//上传手持证件照

        // Kept in a field because uploadFile reads avatarFile rather than taking the file as a
        // parameter.
        avatarFile = new File(path);
        try {
            // Starts the two-step upload: getToken fetches a key and token, then uploadFile sends
            // the file.
            getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Failed(String errormsg) {

    }

    /**
     * Asks the upload server for a key and token for a jpg file. Only errCode "0000" leads on to
     * uploadFile.
     */
    private void getToken() {
        DialogToast.showLoadingDialog(this);
        String sUrl = App.IMG_UPLOAD_URL.concat(App.me.getResources().getString(R.string.comm_upload_getToken));
        HashMap<String, String> params = new HashMap<>();
        params.put("fileType", "jpg");
        OkGo.<String>post(sUrl).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                // The dialog is closed before parsing; uploadFile opens its own.
                DialogToast.dialogdismiss();
                Gson gson = new Gson();
                // Gson returns null for a null or empty body, which the null check below covers.
                TokenBean tokenBean = gson.fromJson(body, TokenBean.class);
                if (tokenBean != null) {
                    if (tokenBean.getErrCode().equals("0000")) {
                        String key = tokenBean.getKey();
                        String token = tokenBean.getToken();
                        uploadFile(key, token);

                    } else {
                        DialogToast.dismiss();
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
                DialogToast.showFailureToastShort("连接失败");
            }
        });
    }


    /**
     * Uploads avatarFile through App.me.uploadManager under the server-given key. On success, the
     * public URL built by appending the key to a fixed image host is shown in id_card_iv and
     * stored in photo, which unlocks submission.
     */
    public void uploadFile(String key, String token) {
        final File data = avatarFile;
        DialogToast.showLoadingDialog(this);
        App.me.uploadManager.put(data, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key/*键名*/, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    Log.i("qiniu", "Upload Success");
                    HashMap<String, String> params = new HashMap<>();
                    params.put("headImage", key);
                    params.put("headImageUrl", "http://image.uploads.example/" + key);
                    // Loading with the application context ties the Glide request to the app's
                    // lifecycle instead of this activity's.
                    Glide.with(App.me).load("http://image.uploads.example/" + key).into(id_card_iv);
                    photo = "http://image.uploads.example/" + key;
                    DialogToast.dismiss();
                    DialogToast.dialogdismiss();
                } else {
                    DialogToast.dismiss();
                    Log.i("qiniu", "Upload Fail");
                }
                // Logs the key, status and response body whether the upload succeeded or failed.
                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
            }
        }, null);
    }

    /*获取短信验证码*/
    private void getMessage(Dialog dialog) {
        // Requests the SMS code. dialog is the picture-code dialog to close on success, or null
        // when there is none to close.
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type_up);
        params.put("mobile", mphone);
        params.put("username", name);
        // code_id and captcha_code are sent only when the last PictureCode response had open "1".
        if (open.equals("1")) {
            params.put("code_id", code_id);
            params.put("captcha_code", captcha_code);
        }
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.get_code)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                Gson gson = new Gson();
                if (body != null) {
                    codeBean = gson.fromJson(body, PublicXiaopangBean.class);
                    // On success, both dialogs close, two events are logged, and initTimer starts
                    // the countdown that disables tvGetYzm.
                    if (codeBean.isStatus()) {
                        DialogToast.dialogdismiss();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        TCAgent.onEvent(PassportBackActivity.this, BurialPoint.eventName("ImageVerificationCodeSuccess"));
                        TCAgent.onEvent(PassportBackActivity.this, BurialPoint.eventName("SendVerificationCode"));
                        initTimer();

                    } else {
                        DialogToast.dialogdismiss();
                        // When picture codes are on, a failure fetches a fresh picture into the
                        // open dialog (mode 1) so the user can retry with a new code.
                        if ("1".equals(open)) {
                            PictureCode(1);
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
                tanchuang = true;

            }
        });
    }

    /*验证图形验证码*/
    private void CheckPicCode() {
        // Checks captcha_code with the server. Only a true status continues, to getMessage(null),
        // which has no dialog to close.
        DialogToast.showLoadingDialog(this);
        tvGetYzm.setEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mphone);
        // type is always "register" here, unlike getMessage, which sends type_up.
        params.put("type", "register");
        params.put("code", captcha_code);
        String url = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.check_picture_code));
        OkGo.<String>post(url).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                Gson gson = new Gson();
                if (body != null) {
                    pictureCodeBean = gson.fromJson(body, PictureCodeBean.class);
                    if (pictureCodeBean.isStatus()) {
                        getMessage(null);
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
                tvGetYzm.setEnabled(true);
                tanchuang = true;
            }
        });

    }

    /**
     * Guards the confirm button so that only one SMS request is in flight. It is set to false on
     * confirm and back to true whenever a picture-code request succeeds or fails, or the SMS
     * request fails.
     */
    private Boolean tanchuang = true;

    /*获取图形验证码*/
    private void PictureCode(final int mode) {//0:第一次显示弹框--1:第二次以及以后
        // tvGetYzm stays disabled while this request runs. It is re-enabled on any response or
        // error, and tanchuang is reset with it.
        DialogToast.showLoadingDialog(this);
        tvGetYzm.setEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "register");
        String url = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.picture_code));
        OkGo.<String>post(url).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                tvGetYzm.setEnabled(true);
                tanchuang = true;
                Gson gson = new Gson();
                if (body != null) {
                    pictureCodeBean = gson.fromJson(body, PictureCodeBean.class);
                    if (pictureCodeBean.isStatus()) {
                        // A "1" value keeps code_id and the picture link and then either opens the
                        // dialog (mode 0) or reloads the image into picture (mode 1). Any other
                        // value skips the picture step and requests the SMS directly.
                        open = pictureCodeBean.getData().getOpen();
                        if (open.equals("1")) {
                            code_id = pictureCodeBean.getData().getCode_id();
                            // captcha_code briefly holds the picture link; onConfirm replaces it
                            // with the typed code before getMessage sends it.
                            captcha_code = pictureCodeBean.getData().getLinkurl();
                            if (mode == 0) {
                                UiCommon.INSTANCE.PictureCodeDialog(PassportBackActivity.this, pictureCodeBean.getData().getLinkurl(), codeDialogListener, "取消", "确认");
                            } else {
                                RequestOptions options = new RequestOptions()
                                        .placeholder(R.drawable.asv)
                                        .error(R.drawable.default_error);
                                // picture is the dialog's ImageView, captured by onRefresh or
                                // onConfirm. The placeholder and error drawables cover loading and
                                // a failed load.
                                Glide.with(App.me).load(pictureCodeBean.getData().getLinkurl()).apply(options).into(picture);
                            }
                        } else {//不需要图形验证码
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
                tvGetYzm.setEnabled(true);
                tanchuang = true;
            }
        });
    }

    //图形验证码弹框
    CodeDialogListener codeDialogListener = new CodeDialogListener() {
        @Override
        public void onRefresh(Dialog dialog) {
            // Keeps the dialog's ImageView so PictureCode(1) can load the new picture into it.
            picture = dialog.findViewById(R.id.picture);
            PictureCode(1);
        }

        @Override
        public void onConfirm(Dialog dialog) {
            EditText edtPicCode = dialog.findViewById(R.id.pic_code);
            picture = dialog.findViewById(R.id.picture);
            // The typed code replaces the picture link stored by PictureCode.
            captcha_code = edtPicCode.getText().toString();
            // A second confirm while a request is running is ignored.
            if (tanchuang) {
                tanchuang = false;
                getMessage(dialog);
            }

        }

        @Override
        public void onCancl(Dialog dialog) {
            dialog.cancel();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Both branches make the same call with isCut false and this as
        // the callback, so the chosen image reaches Success or Failed.
        if (resultCode == RESULT_OK) {
            if (requestCode == 12321 || requestCode == 12323) {
                isCut = false;
                GetPhotoFromAlbum.GetPhoto(this, requestCode, data, isCut, this, 0);
            } else if (requestCode == 12322) {
                isCut = false;
                GetPhotoFromAlbum.GetPhoto(this, requestCode, data, isCut, this, 0);
            }
        }
        // Called after handling so the superclass still sees every result, including unhandled
        // request codes.
        super.onActivityResult(requestCode, resultCode, data);

    }


}
