/*
 * Second step of password recovery, which sends an SMS code to the phone found in step one, checks
 * the code the user types, and passes the returned token to PayForgetPassWord3. Tapping "get code"
 * first calls PictureCode to fetch captcha settings. If the captcha is on ("1"), a picture dialog
 * opens, and confirming it calls getMessage with the dialog's code; otherwise getMessage is called
 * at once. A successful send starts initTimer, whose ticks reach the main thread through handler
 * to run a countdown on the button. The fields open, code_id, captcha_code, picture and tanchuang
 * are shared by PictureCode, the dialog callbacks and getMessage, so getMessage relies on
 * PictureCode having set open first.
 */
package com.zentevex.october.activity.qrc.forgetpassword;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PictureCodeBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.listener.CodeDialogListener;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class PayForgetPassWord2 extends ExActivity {

    /**
     * Points at the live instance from onCreate until onDestroy.
     */
    public static PayForgetPassWord2 bankActivity = null;
    private static String TAG = PayForgetPassWord2.class.getName();
    private static final int FRESH_SECOND = 1;
    private PublicXiaopangBean codeBean;
    private TextView sumbit;
    private DialogPublicHeader publicHeader;
    /**
     * The first tick comes at once and lowers this to 120. The label then counts 120 down to 0
     * over 120 seconds, and the button re-enables at 0.
     */
    private int second = 121;
    private String mphone = "";
    private String idcard = "";
    private String mphonecode = "";
    private TextView tvGetYzm;
    private EditText edtYzm;
    private TextView idcard_phone;
    /**
     * "1" means the image captcha is on. It is set only when PictureCode gets a successful reply,
     * and getMessage reads it.
     */
    String open;
    private Timer countdownTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_forget_password_step2);
        bankActivity = this;
        sumbit = findViewById(R.id.submit);
        idcard_phone = findViewById(R.id.idcard_phone);
        // The extras come from step one under the keys "mphone" and "idcard".
        Bundle bundle = getIntent().getExtras();
        mphone = bundle.getString("mphone");
        idcard = bundle.getString("idcard");
        // An 11-character number has characters 3 to 6 masked, so "12345678901" shows as
        // "123****8901". Any other length is shown unmasked.
        if (mphone.length() == 11) {
            StringBuilder str = new StringBuilder(mphone);
            idcard_phone.setText((str.replace(3, 7, "****")).toString());
        } else {
            idcard_phone.setText(mphone);
        }

        tvGetYzm = findViewById(R.id.tvGetYzm);
        edtYzm = findViewById(R.id.edtYzm);
        // As in step one, the submit button is enabled only while the SMS code field has text.
        edtYzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(edtYzm.getText().toString())) {
                    sumbit.setBackgroundColor(getResources().getColor(R.color.submit_nor));
                    sumbit.setEnabled(false);
                } else {
                    sumbit.setBackgroundColor(getResources().getColor(R.color.submit));
                    sumbit.setEnabled(true);
                }
            }
        });
        tvGetYzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 0 means a first load: if the captcha is on, a new dialog is opened.
                PictureCode(0);
            }
        });
        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mphonecode = edtYzm.getText().toString();
                // An empty code or the literal text "null" is refused with a toast and nothing is
                // sent.
                if (TextUtils.isEmpty(mphonecode) || mphonecode.equals("null")) {
                    DialogToast.showFailureToastShort("未填写验证码");
                } else {
                    Next();
                }
            }
        });

        setupView();
    }

    /**
     * Ticks every 1000 ms on the Timer's own thread, starting at once. The views are only touched
     * through handler on the main thread. At 0 the timer cancels itself and resets second to 121
     * for the next send; a send during a countdown cancels it and starts again.
     */
    private void initTimer() {
        // Cancelling the earlier timer leaves a single task decrementing second, so repeated sends
        // do not speed up the countdown.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        second = 121;
        final Timer timer = new Timer();
        countdownTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                second--;
                Message msg = new Message();
                msg.arg1 = second;
                msg.what = FRESH_SECOND;
                // The tick runs on the Timer's thread, so it only passes the value in a message
                // and leaves the views to the handler.
                handler.sendMessage(msg);
                if (second <= 0) {
                    timer.cancel();
                    second = 121;
                }
            }
        }, 0, 1000);
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can update the
     * views.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FRESH_SECOND:
                    // The message's copy of the count is used here, not the field, which the timer
                    // thread keeps changing.
                    int second = msg.arg1;
                    // Disabled again on every tick because PictureCode's callbacks re-enable the
                    // button, which would otherwise allow a new send mid-countdown.
                    if (tvGetYzm.isEnabled()) {
                        tvGetYzm.setEnabled(false);
                    }
                    if (second > 0) {
                        tvGetYzm.setText(getString(R.string.regist_tip8,second));
                    } else {
                        // At zero, the label returns to "get code" and the button can start a new
                        // send.
                        tvGetYzm.setText("获取验证码");
                        tvGetYzm.setEnabled(true);
                    }
                    break;
            }
            return false;
        }
    });

    //设置自定义头部相关参数
    private void setupView() {
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        this.setUpCustomNavBar();
    }

    //用于设置自定义头部内容
    public void setUpCustomNavBar() {

        // Reset before customising. As in step one, the later return_icon call replaces the
        // launcher icon.
        publicHeader.reset();
        //改变图标
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);


        //改变文字
        publicHeader.getTitleView().setText("找回密码");


        //改变图标
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);


        //事件
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //事件
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    /**
     * Checks the typed SMS code against the phone, sending the ID card as username and the same
     * "forget_password" type used when the code was requested. The button is disabled until a
     * reply or error arrives.
     */
    private void Next(){
        sumbit.setBackgroundColor(getResources().getColor(R.color.submit_nor));
        sumbit.setEnabled(false);
        DialogToast.showLoadingDialog(this);
        HashMap<String,String> params = new HashMap<>();
        String sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_mobile_code));
        params.put("mobile",mphone);
        params.put("code",mphonecode);
        params.put("username",idcard);
        params.put("type","forget_password");
        OkGo.<String>post(sUrl).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        sumbit.setBackgroundColor(getResources().getColor(R.color.submit));
                        sumbit.setEnabled(true);
                        if (s != null) {
                            Gson gson = new Gson();
                            PublicXiaopangBean sa = gson.fromJson(s, PublicXiaopangBean.class);
                            // On success, the server's token and the phone are carried to
                            // PayForgetPassWord3 under "token" and "mphone".
                            if(sa.isStatus()){
                                DialogToast.dialogdismiss();
                                Intent intent = new Intent(PayForgetPassWord2.this, PayForgetPassWord3.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("mphone",mphone);
                                bundle.putString("token",sa.getToken());
                                intent.putExtras(bundle);
                                startActivity(intent);

                            }else{
                                DialogToast.dialogdismiss();
                                // A rejected code keeps the user here and shows the server's
                                // reason.
                                DialogToast.showFailureToastShort(sa.getMessage());
                            }
                        }

                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        sumbit.setBackgroundColor(getResources().getColor(R.color.submit));
                        sumbit.setEnabled(true);
                        // A failed request restores the button and closes the loading dialog
                        // without a message.
                        DialogToast.dialogdismiss();
                    }
                });

    }

    private void GetCode() {

    }



    /**
     * Handed to PictureCodeDialog. Each callback gets the dialog, and the dialog's ImageView is
     * stored in picture so a later PictureCode(1) can reload the image in place.
     */
    CodeDialogListener codeDialogListener = new CodeDialogListener() {
        @Override
        public void onRefresh(Dialog dialog) {
            picture = (ImageView) dialog.findViewById(R.id.picture);
            // Mode 1 with picture set swaps in a new image without opening another dialog.
            PictureCode(1);
        }

        @Override
        public void onConfirm(Dialog dialog) {
            EditText textView = (EditText) dialog.findViewById(R.id.pic_code);
            picture = (ImageView) dialog.findViewById(R.id.picture);
            // Replaces the link URL that PictureCode left in captcha_code with the text the user
            // typed, before getMessage sends it.
            captcha_code = textView.getText().toString();
            // tanchuang allows one SMS request per captcha load. It is turned back on when
            // PictureCode gets a response or fails, or the SMS request fails.
            if(tanchuang){
                tanchuang = false;
                getMessage(dialog);
            }
        }

        @Override
        public void onCancl(Dialog dialog) {
            // Cancelling only closes the dialog. tanchuang and the other fields keep their values
            // for the next attempt.
            dialog.cancel();
        }
    };

    /**
     * Requests the SMS code. The dialog is null when the captcha is off and is dismissed only
     * after a successful send.
     */
    private void getMessage(final Dialog dialog){
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "forget_password");
        params.put("mobile", mphone);
        params.put("username", idcard);
        // The captcha id and the typed answer are added only when the captcha is on.
        if(open.equals("1")){
            params.put("code_id",code_id);
            params.put("captcha_code",captcha_code);
        }
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.get_code)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                if (s != null) {
                    codeBean = gson.fromJson(s, PublicXiaopangBean.class);
                    if (codeBean.isStatus()) {
                        // On success, the loading and captcha dialogs close, two analytics events
                        // are logged through TCAgent, and the countdown starts.
                        DialogToast.dialogdismiss();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        TCAgent.onEvent(PayForgetPassWord2.this, BurialPoint.eventName("ImageVerificationCodeSuccess"));
                        TCAgent.onEvent(PayForgetPassWord2.this, BurialPoint.eventName("SendVerificationCode"));
                        initTimer();
                    } else {
                        // On rejection with the captcha on, a fresh picture is loaded into the
                        // open dialog; the server's message is shown.
                        if (open.equals("1")) {
                            PictureCode(1);
                        }
                        DialogToast.dialogdismiss();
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
                // Lets the next confirm send again. After a server rejection, the flag instead
                // comes back on when the new picture's reply arrives.
                tanchuang = true;
            }
        });
    }

    private PictureCodeBean pictureCodeBean;
    /**
     * Stays null until a dialog callback stores the dialog's ImageView.
     */
    private ImageView picture;
    /**
     * Captcha id from the last successful PictureCode reply with the captcha on. It is sent back
     * by getMessage.
     */
    String code_id;
    String captcha_code;


    /**
     * Fetches the captcha settings. With i == 0 it opens the captcha dialog. With i == 1 it
     * reloads the image into picture when a dialog callback has set it, else opens the dialog.
     * The get-code button is disabled until a response or error arrives.
     */
    private void PictureCode(final int i) {
        tvGetYzm.setEnabled(false);
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.picture_code)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Every reply re-enables the button and allows one more send from the dialog.
                tvGetYzm.setEnabled(true);
                tanchuang = true;
                Gson gson = new Gson();
                if (s != null) {
                    pictureCodeBean = gson.fromJson(s, PictureCodeBean.class);
                    if (pictureCodeBean.isStatus()) {
                        open = pictureCodeBean.getData().getOpen();
                        if (open.equals("1")) {
                            code_id = pictureCodeBean.getData().getCode_id();
                            // Holds the picture URL for now. onConfirm overwrites it with the
                            // typed answer before it is sent.
                            captcha_code = pictureCodeBean.getData().getLinkurl();
                            if (i == 0 || picture == null) {
                                UiCommon.INSTANCE.PictureCodeDialog(PayForgetPassWord2.this, pictureCodeBean.getData().getLinkurl(), codeDialogListener, "取消", "确认");
                            } else {
                                // Reloads into the open dialog's ImageView, with a placeholder
                                // while loading and an error image on failure.
                                RequestOptions options = new RequestOptions()
                                        .placeholder(R.drawable.asv)
                                        .error(R.drawable.default_error);
                                //像这种情况呢，占位符和错误都是图片的话，可以使用上面的形式
                                Glide.with(App.me)
                                        .load(pictureCodeBean.getData().getLinkurl())
                                        .apply(options)
                                        .into(picture);
                            }

                        } else {
                            // With the captcha off, the SMS is requested directly and no dialog is
                            // involved.
                            getMessage(null);
                        }

                        DialogToast.dialogdismiss();
                    } else {
                        DialogToast.dialogdismiss();
                        // A false status on a first load retries once with mode 1.
                        if (i == 0) {
                            PictureCode(1);
                        }
                        // Any false status shows a generic network error toast, including the one
                        // that triggers the mode 1 retry.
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
                // A failed fetch re-enables the button and resets the flag so the user can tap
                // again.
                tvGetYzm.setEnabled(true);
                tanchuang = true;
            }
        });
    }
    // Keeps the captcha dialog from sending the SMS request twice before a new picture code arrives
    private Boolean tanchuang = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bankActivity = null;
        OkGo.getInstance().cancelTag(this);
        // Stops the countdown so no more ticks are posted after the screen is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

    }
}
