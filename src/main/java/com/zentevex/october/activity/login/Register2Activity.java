/*
 * Runs the second registration step, where the user enters a phone number, an SMS code and the
 * password twice. The screen then checks the code, registers the volunteer with the identity data
 * passed from the previous screen, logs in and closes the login screens. Asking for an SMS code
 * first queries whether an image captcha is on: if it is, a captcha dialog collects the answer,
 * and if it is "0" the SMS request goes out directly. An accepted SMS request starts a countdown
 * whose Timer thread posts to the main-thread handler. After submit, requests run in a fixed chain
 * (code check, registration, login with signature check, account-security query, pay-status query,
 * then finishing), and each step starts only from the previous step's success callback. Every
 * request is tagged with the activity so onDestroy can cancel them together with the timer.
 */
package com.zentevex.october.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.APIValidateUtil;
import com.zentevex.october.App;
import com.zentevex.october.DeviceUuidFactory;
import com.zentevex.october.ExActivity;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.StatisticsPoint;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.WebPrivacyActivity;
import com.zentevex.october.bean.AccountSecurityBean;
import com.zentevex.october.bean.LoginBean2;
import com.zentevex.october.bean.PictureCodeBean;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.bean.YfpayIsopenBean;
import com.zentevex.october.fragment.PersonalViewControler;
import com.zentevex.october.listener.CodeDialogListener;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.wangyiim.IMLogin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Handles its own clicks in onClick for the six views wired at the end of setupView; the two
 * password toggles, the checkbox and the text watchers use separate listeners.
 */
public class Register2Activity extends ExActivity implements View.OnClickListener{

    EditText phone,phone_code,password;
    /**
     * The first group comes from the launching Intent and is sent unchanged by register(); nub is
     * only shown in tv_num. open, code_id and captcha_code are filled from the captcha answer in
     * PictureCode and read by getMessage, and captcha_code is replaced by the user's typed text
     * when the captcha dialog is confirmed.
     */
    String nub,regprovince,regcity,regcounty,idcardtype,name,idcard,invitationcode,captcha_code,code_id,open,iscertification;
    TextView verification_Code,tv_num,submit,tv_login;
    private ImageView iv_new_password,ivoldpassword;
    ImageView iv_return;
    private TextView user_agreement,personal_agreement;
    EditText new_password;

    private static final int FRESH_SECOND = 1;
    /**
     * Countdown start value. initTimer decrements before its first post, so the button shows 120
     * first and is re-enabled when the posted value reaches 0.
     */
    private int second = 121; //定时器秒数
    /**
     * Each flag is true while its password field shows plain text; both start false, so the first
     * tap on an eye icon reveals the text.
     */
    private Boolean newflagpassword = false;
    private Boolean flagpassword = false;
    /**
     * Static handle to the live instance so other screens can finish it; onDestroy clears it only
     * if it still points here, so a newer instance is not dropped.
     */
    public static Activity mRegister2Activity = null;
    private CheckBox cbx_agree  = null; //复选框
    /**
     * Mirror of the agreement checkbox as "1" or "0"; the text watchers and submit() read this
     * string, not the checkbox itself.
     */
    private String agree = "0";
    /**
     * Image view inside the captcha dialog. It is set only from the dialog callbacks and is where
     * PictureCode mode 1 reloads the image.
     */
    private ImageView picture;
    private PublicXiaopangBean codeBean;
    private PictureCodeBean pictureCodeBean;
    private PublicBean registBean;
    /**
     * Starts true so the first confirm in the captcha dialog goes through; see onConfirm.
     */
    private Boolean tanchuang = true;
    /**
     * Kept so a new countdown or onDestroy can cancel the running one.
     */
    private Timer countdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        Intent i = getIntent();
        Bundle b = i.getExtras();
        // Identity and region values chosen on the previous screen. getExtras() is used without a
        // null check, so the launching Intent must carry a Bundle.
        iscertification = b.getString("iscertification");
        regprovince = b.getString("regprovince");
        regcity = b.getString("regcity");
        regcounty = b.getString("regcounty");
        idcardtype = b.getString("idcardtype");
        name = b.getString("name");
        idcard = b.getString("idcard");
        invitationcode = b.getString("invitationcode");
        nub = b.getString("nub");
        mRegister2Activity = this;
        setupView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown thread so it no longer posts messages to the handler once the screen
        // is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (mRegister2Activity == this) {
            mRegister2Activity = null;
        }
        // Every request in this class uses tag(this), so pending calls are cancelled here before
        // their callbacks can reach the destroyed views.
        OkGo.getInstance().cancelTag(this);
    }

    private void setupView(){
        //抓取控件
        verification_Code = (TextView)findViewById(R.id.verification_Code);
        phone =(EditText) findViewById(R.id.phone);
        phone_code =(EditText) findViewById(R.id.phone_code);
        new_password =(EditText) findViewById(R.id.new_password);
        password =(EditText) findViewById(R.id.password);
        iv_new_password =(ImageView) findViewById(R.id.iv_new_password);
        ivoldpassword =(ImageView) findViewById(R.id.iv_password);
        tv_login =(TextView) findViewById(R.id.tv_login);
        iv_return =(ImageView) findViewById(R.id.iv_return);
        user_agreement =(TextView) findViewById(R.id.user_agreement);
        personal_agreement =(TextView) findViewById(R.id.personal_agreement);
        tv_num =(TextView) findViewById(R.id.tv_num);
        tv_num.setText("与"+" "+nub+" "+"志愿者一起为爱行动");
        submit =(TextView) findViewById(R.id.submit);

        // Switches the second password field between masked and plain text and swaps its eye icon;
        // the listener below does the same for the first field.
        iv_new_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newflagpassword) {
                    new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_new_password.setImageResource(R.mipmap.password_gone);
                    newflagpassword = false;
                } else {
                    new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_new_password.setImageResource(R.mipmap.password_show);
                    newflagpassword = true;
                }
            }
        });

        ivoldpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(flagpassword){
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivoldpassword.setImageResource(R.mipmap.password_gone);
                    flagpassword = false;
                }else {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivoldpassword.setImageResource(R.mipmap.password_show);
                    flagpassword = true;
                }
            }
        });

        // The four watchers share one rule: submit is enabled only when phone, code and both
        // password fields are non-empty and agree is not "0". Any edit re-evaluates the rule, so
        // clearing one field disables the button again.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(phone.getText().toString())&&!TextUtils.isEmpty(phone_code.getText().toString())&&
                        !TextUtils.isEmpty(password.getText().toString())&&!TextUtils.isEmpty(new_password.getText().toString())&&!agree.equals("0")){
                    submit.setBackgroundResource(R.drawable.background_submit_enabled);
                    submit.setEnabled(true);
                }else {
                    submit.setBackgroundResource(R.drawable.background_submit_disabled);
                    submit.setEnabled(false);
                }
            }
        });
        phone_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(phone.getText().toString())&&!TextUtils.isEmpty(phone_code.getText().toString())&&
                        !TextUtils.isEmpty(password.getText().toString())&&!TextUtils.isEmpty(new_password.getText().toString())&&!agree.equals("0")){
                    submit.setBackgroundResource(R.drawable.background_submit_enabled);
                    submit.setEnabled(true);
                }else {
                    submit.setBackgroundResource(R.drawable.background_submit_disabled);
                    submit.setEnabled(false);
                }
            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(phone.getText().toString())&&!TextUtils.isEmpty(phone_code.getText().toString())&&
                        !TextUtils.isEmpty(password.getText().toString())&&!TextUtils.isEmpty(new_password.getText().toString())&&!agree.equals("0")){
                    submit.setBackgroundResource(R.drawable.background_submit_enabled);
                    submit.setEnabled(true);
                }else {
                    submit.setBackgroundResource(R.drawable.background_submit_disabled);
                    submit.setEnabled(false);
                }
            }
        });

        new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(phone.getText().toString())&&!TextUtils.isEmpty(phone_code.getText().toString())&&
                        !TextUtils.isEmpty(password.getText().toString())&&!TextUtils.isEmpty(new_password.getText().toString())&&!agree.equals("0")){
                    submit.setBackgroundResource(R.drawable.background_submit_enabled);
                    submit.setEnabled(true);
                }else {
                    submit.setBackgroundResource(R.drawable.background_submit_disabled);
                    submit.setEnabled(false);
                }
            }
        });


        //协议打钩
        Drawable drawable = getResources().getDrawable(R.drawable.agree);
        //必须设置图片大小，否则不显示
        drawable.setBounds(0, 0, App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));
        // The agreement icon is a compound drawable that needs explicit bounds, 15dp square in
        // each state, or it is not drawn.
        cbx_agree = (CheckBox) findViewById(R.id.cbx_agree);
        //设置默认状态为选中
        cbx_agree.setChecked(true);
        // The box starts checked, so agree starts as "1" to match before any click.
        agree="1";
        cbx_agree.setCompoundDrawables(drawable, null, null, null);
        // Runs after the CheckBox has toggled, so isChecked() gives the new state. Checking sets
        // the checked icon and re-runs the field rule (agree now holds). Unchecking sets the other
        // icon and disables submit whatever the fields hold.
        cbx_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cbx_agree.isChecked() == true){
                    agree="1";
                    Drawable drawable = getResources().getDrawable(R.drawable.agree);
                    drawable.setBounds(0, 0, App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));
                    cbx_agree.setCompoundDrawables(drawable, null, null, null);
                    if(!TextUtils.isEmpty(phone.getText().toString())&&!TextUtils.isEmpty(phone_code.getText().toString())&& !TextUtils.isEmpty(password.getText().toString())&&!TextUtils.isEmpty(new_password.getText().toString())){
                        submit.setBackgroundResource(R.drawable.background_submit_enabled);
                        submit.setEnabled(true);
                    }else {
                        submit.setBackgroundResource(R.drawable.background_submit_disabled);
                        submit.setEnabled(false);
                    }
                }else{
                    agree="0";
                    Drawable drawable = getResources().getDrawable(R.drawable.no_agree);
                    drawable.setBounds(0, 0, App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));
                    cbx_agree.setCompoundDrawables(drawable, null, null, null);
                    submit.setBackgroundResource(R.drawable.background_submit_disabled);
                    submit.setEnabled(false);
                }
            }
        }); //协议打钩


        verification_Code.setOnClickListener(this);
        user_agreement.setOnClickListener(this);
        personal_agreement.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     * Runs on the main thread and turns each FRESH_SECOND message from the timer thread into
     * button text, with arg1 carrying the remaining seconds. While the value is positive the
     * button stays disabled and shows the formatted countdown; at 0 it is re-enabled with its
     * default label.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case FRESH_SECOND:
                    int second = msg.arg1;
                    // Disabled here because the PictureCode callback re-enables the button just
                    // before the countdown starts.
                    if (verification_Code.isEnabled()) {
                        verification_Code.setEnabled(false);
                    }
                    if (second > 0) {
                        verification_Code.setText(getString(R.string.regist_tip8, second));
                        verification_Code.setTextColor(getResources().getColor(R.color.colorTextNor));
                    } else {
                        verification_Code.setEnabled(true);
                        verification_Code.setTextColor(getResources().getColor(R.color.colorTextSel));
                        verification_Code.setText("获取验证码");

                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Starts a fresh countdown and cancels any earlier timer first, so two countdowns do not
     * overlap when a new code is requested.
     */
    private void initTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        second = 121;
        // Held in a final local so the task cancels its own timer even if countdownTimer has since
        // been replaced by a newer one.
        final Timer timer = new Timer();
        countdownTimer = timer;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Trace: second starts at 121. The first run posts 120, and one run follows per
                // second, so the 121st run posts 0, cancels this timer and resets the field to
                // 121.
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
        };
        // Delay 0 and period 1000 ms, so the first tick runs at once on the Timer's own thread;
        // that is why the text change goes through handler.
        timer.schedule(task, 0, 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.verification_Code:
                getCode();
                break;
            case R.id.iv_return:
                Register2Activity.this.finish();
                break;
            case R.id.personal_agreement:
                // Both agreement pages open URLs read from shared preferences under fixed keys; if
                // a key is absent, null is passed as the URL.
                WebActivity.go(this, "",App.me.mSharedPreferences.getString("StealthIntroducActionUrl",null));
                break;
            case R.id.user_agreement:
                String helpurl=App.me.mSharedPreferences.getString("RegIntroduceActionUrl",null);
                String title="用户协议";
                WebActivity.go(this, "", helpurl,title);
                break;
            case R.id.tv_login:
                // Going to login also closes the first registration step. If the login screen
                // still exists, finishing returns to it; otherwise loginCenter2.logIn is called
                // with this activity before finishing.
                if (RegisterActivity.mRegisterAcitivity != null) {
                    RegisterActivity.mRegisterAcitivity.finish();
                }
                if(LoginActivity.mLoginActivity != null){
                    finish();
                }else {
                    App.me.loginCenter2.logIn(Register2Activity.this);
                    finish();
                }
                break;
            case R.id.submit:
                submit();
                break;
        }

    }

    /**
     * 图形验证码
     */
    private void PictureCode(int mode){
        // mode 0 comes from the code button and opens the captcha dialog; mode 1 comes from a
        // refresh or a rejected SMS request and only reloads the image into picture. The button
        // stays disabled until this request answers, which blocks repeated taps.
        verification_Code.setEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile",phone.getText().toString());
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.picture_code)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, okhttp3.Response response) {
                        verification_Code.setEnabled(true);
                        tanchuang = true;
                        Gson gson = new Gson(); //创建Gson对象
                        if (result != null) { //需要做非null的判断
                            pictureCodeBean = gson.fromJson(result, PictureCodeBean.class);
                            if(pictureCodeBean.isStatus()){
                                open = pictureCodeBean.getData().getOpen();
                                // When open is "1" an image captcha is required. linkurl is the
                                // image address, kept in captcha_code until the user types the
                                // real answer in onConfirm.
                                if (open.equals("1")){
                                    //不管什么流程都要保存code_id
                                    code_id = pictureCodeBean.getData().getCode_id();
                                    captcha_code = pictureCodeBean.getData().getLinkurl();
                                    //走图形验证码接口需要弹框，重新拉去不需要弹框
                                    if (mode == 0 ){
                                        // The dialog's buttons call back into codeDialogListener
                                        // below, which keeps the dialog's image view and sends the
                                        // typed code.
                                        UiCommon.INSTANCE.PictureCodeDialog(Register2Activity.this,pictureCodeBean.getData().getLinkurl(), codeDialogListener, "取消", "确定");
                                    }else {
                                        // Mode 1 draws the new image into the dialog's existing
                                        // view, with a placeholder while loading and an error
                                        // image if loading fails.
                                        RequestOptions options = new RequestOptions()
                                                .placeholder(R.drawable.asv)
                                                .error(R.drawable.default_error);

                                        Glide.with(App.me).load(pictureCodeBean.getData().getLinkurl())
                                                .apply(options)
                                                .into(picture);
                                    }
                                }else {
                                    //关闭图形验证码输入拿code_id
                                    //不管什么流程都要保存code_id
                                    code_id = pictureCodeBean.getData().getCode_id();
                                    captcha_code = pictureCodeBean.getData().getLinkurl();

                                    // With the captcha off, no dialog is shown and the SMS request
                                    // goes out at once with a null dialog; when open is "0",
                                    // getMessage sends code_id with an empty captcha_code.
                                    getMessage(null);
                                }
                            }else {
                                DialogToast.showToastShort("网络请求错误");
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed captcha request reopens both the code button and the confirm
                        // gate so the user can try again.
                        DialogToast.dialogdismiss();
                        verification_Code.setEnabled(true);
                        tanchuang = true;
                    }
                });
    }

    /**
     * 获取验证码
     */
    private void getMessage(Dialog dialog){
        // Asks the server to send the registration SMS. The captcha fields depend on open from the
        // last PictureCode answer, and for a value other than "1" or "0" neither code_id nor
        // captcha_code is sent. dialog is the captcha dialog to close on success, or null when
        // none was shown.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "register");
        params.put("mobile", phone.getText().toString());
        params.put("username",name);
        if (open.equals("1")){
            params.put("code_id", code_id);
            params.put("captcha_code", captcha_code);
        }else if (open.equals("0")){
            params.put("code_id", code_id);
            params.put("captcha_code", "");
        }
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.get_code)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, okhttp3.Response response) {
                        Gson gson = new Gson(); //创建Gson对象
                        if (result != null) { //需要做非null的判断
                            codeBean = gson.fromJson(result, PublicXiaopangBean.class);
                            // On rejection the dialog stays open, and with the captcha on, a new
                            // image is loaded for another try.
                            if(codeBean.isStatus()){
                                if (dialog != null){
                                    dialog.dismiss();
                                }
                                // Both analytics events are logged for each accepted request, even
                                // when no captcha was shown.
                                TCAgent.onEvent(Register2Activity.this, BurialPoint.eventName("ImageVerificationCodeSuccess"));
                                TCAgent.onEvent(Register2Activity.this, BurialPoint.eventName("SendVerificationCode"));
                                initTimer(); //验证码倒计时
                            }else {
                                // A rejected request reloads the captcha image in mode 1 when the
                                // captcha is on, so the user retries with a fresh one.
                                if ("1".equals(open)) {
                                    PictureCode(1);
                                }
                                DialogToast.showToastShort(codeBean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        // Reopening the confirm gate lets the user tap confirm again after a
                        // network failure; the dialog stays open.
                        tanchuang = true;
                    }
                });
    }

    private void getCode() {
        // Only an empty number is rejected here; any other text goes to the captcha request as
        // typed.
        if (phone.getText().toString().equals("")) {
            Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
        } else {
            PictureCode(0);
        }
    }

    /**
     * Callbacks from the captcha dialog opened by PictureCode mode 0. Each stores the dialog's
     * image view first, so a later mode 1 reload draws into the open dialog.
     */
    CodeDialogListener codeDialogListener = new CodeDialogListener() {

        @Override
        public void onRefresh(Dialog dialog) {
            // Refresh does not pass through the tanchuang gate, so a new image can be loaded while
            // a confirm is still pending.
            picture = dialog.findViewById(R.id.picture);
            PictureCode(1);
        }

        @Override
        public void onConfirm(Dialog dialog) {
            EditText pic_code = dialog.findViewById(R.id.pic_code);
            picture = dialog.findViewById(R.id.picture);
            // The typed answer replaces the image URL that PictureCode stored, so getMessage sends
            // the user's code with the matching code_id.
            captcha_code = pic_code.getText().toString();
            // tanchuang lets one confirm through per captcha load. It is cleared here and set back
            // to true when a PictureCode request answers or the SMS request fails, so repeated taps
            // do not send duplicate SMS requests.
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




    /**
     * 提交注册
     */
    private void submit() {
        // Checks run in order, and the first one that fails shows its toast and stops submission,
        // so each tap shows at most one message.
        if (phone.getText().toString().equals("")){
            Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
        }else if (phone_code.getText().toString().equals("")){
            Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
        }else if (password.getText().toString().equals("") || !(password.getText().toString().length() >= 8) || !(password.getText().toString().length() <= 16) ){
            Toast.makeText(this, "请按正确格式输入密码", Toast.LENGTH_SHORT).show();
        }else if (new_password.getText().toString().equals("") || !(new_password.getText().toString().length() >= 8) || !(new_password.getText().toString().length() <= 16)){
            Toast.makeText(this, "请按正确格式输入密码", Toast.LENGTH_SHORT).show();
        }else if (password.getText().toString().matches("[0-9]+")){
            Toast.makeText(this, "密码不能为纯数字", Toast.LENGTH_SHORT).show();
        }else if (new_password.getText().toString().matches("[0-9]+")){
            Toast.makeText(this, "密码不能为纯数字", Toast.LENGTH_SHORT).show();
        }else if (!TextUtils.isEmpty(password.getText().toString().trim()) && !TextUtils.isEmpty(new_password.getText().toString().trim())&& !password.getText().toString().trim().equals(new_password.getText().toString().trim())) {
            Toast.makeText(this, "密码设置不一致", Toast.LENGTH_SHORT).show();
        }else if ("0".equals(agree)){
            Toast.makeText(this, "请您先阅读并同意《用户协议》和《隐私协议》", Toast.LENGTH_SHORT).show();
        }else {
            // The button is disabled and a loading dialog is shown for the whole code check; both
            // callbacks restore them.
            DialogToast.showLoadingDialog(this);
            submit.setBackgroundResource(R.drawable.background_submit_disabled);
            submit.setEnabled(false);
            HashMap<String, String> params = new HashMap<>();
            // Type "1" with tel and code asks the server to verify the SMS code; registration runs
            // only on an errCode of "0000".
            params.put("type","1");
            params.put("tel", phone.getText().toString());
            params.put("code",phone_code.getText().toString());
            OkGo.<String>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.verification_code)))
                    .tag(this)
                    .params(ZyhHttp.getPostRequest(params))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String result, Call call, okhttp3.Response response) {
                            // The button is re-enabled here, before register() starts, so it can
                            // be tapped again while registration is running.
                            submit.setBackgroundResource(R.drawable.background_submit_enabled);
                            submit.setEnabled(true);
                            DialogToast.dialogdismiss();
                            Gson gson = new Gson(); //创建Gson对象
                            if (result != null) { //需要做非null的判断
                                registBean = gson.fromJson(result, PublicBean.class);
                                // A null bean or an errCode other than "0000" ends the chain here
                                // with a toast, and the screen stays open for another try.
                                if (registBean == null) {
                                    Toast.makeText(Register2Activity.this, "请求失败", Toast.LENGTH_SHORT).show();
                                } else if (!registBean.getErrCode().equals("0000")) {
                                    Toast.makeText(Register2Activity.this, registBean.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    TCAgent.onEvent(Register2Activity.this, BurialPoint.eventName("NoteVerificationCodeSuccess"));
                                    register();
                                }
                            }
                        }

                        @Override
                        public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        }

                        @Override
                        public void onError(Call call, okhttp3.Response response, Exception e) {
                            super.onError(call, response, e);
                            submit.setBackgroundResource(R.drawable.background_submit_enabled);
                            submit.setEnabled(true);
                            DialogToast.dialogdismiss();
                        }
                    });

        }
    }

    /**
     * 志愿者注册
     */
    private void register() {
        // Sends the previous step's identity and region data with the phone number and first
        // password. Success shows a toast and continues to login(); any failure only toasts or
        // dismisses the dialog and leaves the screen open.
        TCAgent.onEvent(this, BurialPoint.eventName("StartRegister"));
        HashMap<String, String> params = new HashMap<>();
        params.put("mphone",phone.getText().toString());
        params.put("password",password.getText().toString());
        params.put("regprovince",regprovince);
        params.put("regcity",regcity);
        params.put("regcounty",regcounty);
        params.put("idcardtype",idcardtype);
        params.put("name",name);
        params.put("idcard",idcard);
        params.put("inviteCode", invitationcode);
        params.put("iscertification",iscertification);
        OkGo.<String>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.zyz_reg)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, okhttp3.Response response) {
                        Gson gson = new Gson(); //创建Gson对象
                        if (result != null) { //需要做非null的判断
                            registBean = gson.fromJson(result, PublicBean.class);
                            if (registBean == null) {
                                Toast.makeText(Register2Activity.this, "请求失败", Toast.LENGTH_SHORT).show();
                            } else if (!registBean.getErrCode().equals("0000")) {
                                Toast.makeText(Register2Activity.this, registBean.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                DialogToast.showSuccessToastShort("注册成功");
                                TCAgent.onEvent(Register2Activity.this, BurialPoint.eventName("SuccessRegister"));

                                // Logs in right after registration, using the ID card number and
                                // the same password field.
                                login();
                            }
                        }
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

    /*** 登录 ***/
    String zyzId = "";
    private void login() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        // Login uses the same password field that register() sent.
        String passWordString = password.getText().toString();
        // The login username is the ID card number from the previous step, not the phone number.
        params.put("username", idcard);
        params.put("password", passWordString);
        OkGo.<String>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.zyz_login)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, okhttp3.Response response) {
                        DialogToast.dialogdismiss();
                        submit.setBackgroundResource(R.drawable.background_submit_enabled);
                        submit.setEnabled(true);
                        Gson gson = new Gson();
                        // Gson returns null for a null or empty body, and then this callback ends
                        // quietly; the loading dialog was already dismissed above.
                        LoginBean2 loginBean = gson.fromJson(result, LoginBean2.class);
                        if (loginBean == null) {
                            return;
                        }
                        // Kept in a field because checkRegisterStatus, reached later in the chain,
                        // sends it as volunteerId.
                        zyzId = loginBean.getZyzid();
                        //保存用户信息
                        if(!TextUtils.isEmpty(loginBean.getMobile())){
                            // The mobile is stored whenever the answer carries one, even if the
                            // login itself then fails.
                            SharedPreferencesUtils.putShareData("my_mobile",loginBean.getMobile());
                        }
                        if (!TextUtils.isEmpty(result) && loginBean.getErrCode().equals("0000")) {
                            // 登录成功后的操作逻辑
                            // 处理返回的i用户信息、token等
                            //签名验证同样适用
                            Map maps = (Map) JSON.parse(result);
                            Map<String,String> mapv = new HashMap<String,String>();
                            Iterator iterator = maps.entrySet().iterator();
                            while (iterator.hasNext()){
                                Map.Entry entry = (Map.Entry) iterator.next();
                                if (!entry.getKey().toString().equals("signature")){
                                    try {
                                        mapv.put(entry.getKey().toString(),entry.getValue().toString());
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                            APIValidateUtil api = new APIValidateUtil();
                            String key="";
                            try {
                                key = api.computeSignature(mapv, "YOUR_SIGNATURE_KEY");
                            } catch (Exception e) {
                                // Ignore
                            }
                            // A mismatch stops the login with a failure toast; apart from the
                            // mobile stored above, nothing from this answer is kept.
                            if (key.equals(loginBean.getSignature())){

                                // When is_read is "1" the full login runs here. Any other value
                                // opens the privacy page with the id and tokens instead, and this
                                // screen stays open.
                                if(loginBean.getIs_read().equals("1")){
                                    TCAgent.onEvent(Register2Activity.this, BurialPoint.eventName("SuccessLogin"));
                                    // Session data is stored first, then the IM credentials and
                                    // profile fields. The open screens are notified through their
                                    // static handlers, each only if its handler exists, and the
                                    // chain continues with the security query.
                                    App.me.loginCenter2.logIn(loginBean.getZyzid(),loginBean.getToken(),loginBean.getShareToken(),"","","","","","","","");
                                    App.me.mSharedPreferences.edit().putString("IMID", loginBean.getImid()).commit();
                                    App.me.mSharedPreferences.edit().putString("IMPWD", loginBean.getImpwd()).commit();
                                    StatisticsPoint.StatisticsPoint("api/"+App.me.getResources().getString(R.string.zyz_login));
                                    IMLogin.mainLogin();
                                    SharedPreferencesUtils.setParam(Register2Activity.this, "userNick", loginBean.getNickname());
                                    SharedPreferencesUtils.setParam(Register2Activity.this, "userName", loginBean.getUsername());
                                    SharedPreferencesUtils.setParam(Register2Activity.this, "userAvatar",  loginBean.getHeadimgurl());
                                    if (PersonalViewControler.mHandler != null){
                                        PersonalViewControler.mHandler.sendEmptyMessage(1);
                                    }
                                    if (MainActivity.huanxinHandler != null){
                                        MainActivity.huanxinHandler.sendEmptyMessage(1);
                                    }
                                    if (MainActivity.stompHandler != null){
                                        MainActivity.stompHandler.sendEmptyMessage(1);
                                    }
                                    if (WebActivity.mHandler != null){
                                        Message msg = WebActivity.mHandler.obtainMessage();
                                        WebActivity.mHandler.sendMessage(msg);
                                    }
                                    //设备验证
                                    checkRegisterStatus();
                                }else {
                                    WebPrivacyActivity.go(Register2Activity.this, "",App.me.mSharedPreferences.getString("StealthIntroducActionUrl",null),"","",loginBean.getZyzid(),loginBean.getToken(),loginBean.getShareToken());
                                }
                            }else {
                                // Reached when the recomputed signature differs from the one in
                                // the answer.
                                DialogToast.showFailureToastShort("非法操作");
                            }
                        } else {
                            if (!TextUtils.isEmpty(result)) {
                                DialogToast.showFailureToastShort(loginBean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        submit.setBackgroundResource(R.drawable.background_submit_enabled);
                        submit.setEnabled(true);
                        DialogToast.dialogdismiss();
                    }
                });
    }

    /**
     * 账户安全状态查询
     */
    private void checkRegisterStatus() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        String sUrl = App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_security_status));
        // deviceInfo is sent as a JSON string holding the device UUID and Build.DEVICE, alongside
        // the volunteer id kept by login().
        params.put("volunteerId", zyzId);
        // 获取设备的唯一表示
        String deviceId = new DeviceUuidFactory(this).getDeviceUuid().toString();
        JsonObject deViceInfoObj = new JsonObject();
        deViceInfoObj.addProperty("deviceId", deviceId);
        deViceInfoObj.addProperty("deviceName", Build.DEVICE);
        params.put("deviceInfo", deViceInfoObj.toString());
        OkGo.<String>post(sUrl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, okhttp3.Response response) {
                        DialogToast.dialogdismiss();
                        if (result != null) { //需要做非null的判断
                            Gson gson = new Gson(); //创建Gson对象
                            AccountSecurityBean accountSecurityBean = gson.fromJson(result, AccountSecurityBean.class);
                            if (accountSecurityBean.getErrCode().equals("0000")) {
                                // The device-check screen opens if the mobile is unbound (0), a
                                // device check is required (1) or the password is marked simple
                                // (1). The chain continues to getPayOpenStatus either way, so this
                                // screen finishes behind the device-check screen.
                                if (accountSecurityBean.getData().getIsMobileBind() == 0 || accountSecurityBean.getData().getIsDeviceCheck() == 1 || accountSecurityBean.getData().getIsSimplePassword() == 1){
                                    Intent intent = new Intent(Register2Activity.this, DeviceCheckActivity.class);
                                    intent.putExtra("accountSecurityBean",result);
                                    startActivity(intent);
                                }
                                getPayOpenStatus();
                            } else {
                                // Any errCode other than "0000" ends the chain with a toast; the
                                // session stored in login() stays, and this screen stays open.
                                DialogToast.showToastShort(accountSecurityBean.getMessage());
                            }
                        }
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

    /*******判断支付的开通状态 ********/
    private void getPayOpenStatus() {
        HashMap<String, String> params = new HashMap<>();
        // Uses an empty default for the token key, so the request is sent even if no token is
        // stored.
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN",""));
        OkGo.<String>post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_isOpen)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, okhttp3.Response response) {
                        Gson gson = new Gson(); //创建Gson对象
                        if (result != null) {
                            YfpayIsopenBean isopenBean = gson.fromJson(result, YfpayIsopenBean.class);
                            // The pay status is stored as a string. An answer without data stores
                            // "0", and a null body leaves the stored value unchanged.
                            if (isopenBean.getData() != null) {
                                int status = isopenBean.getData().getStatus();
                                SharedPreferencesUtils.putShareData("status", status + "");
                            } else {
                                SharedPreferencesUtils.putShareData("status","0");
                            }
                        }
                        // Any successful answer, even a null body, closes the first registration
                        // screen, the login screen and this one.
                        DialogToast.dialogdismiss();
                        if (RegisterActivity.mRegisterAcitivity != null) {
                            RegisterActivity.mRegisterAcitivity.finish();
                        }
                        if (LoginActivity.mLoginActivity != null) {
                            LoginActivity.mLoginActivity.finish();
                        }
                        // Sets the static fields MainActivity.position to 3 and register_flag to 1
                        // before this screen closes.
                        MainActivity.position = 3;
                        MainActivity.register_flag = 1;
                        Register2Activity.this.finish();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        // On a network error only the dialog is dismissed; this screen stays open
                        // with the user already logged in by login().
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });
    }
}
