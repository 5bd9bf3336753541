/*
 * Runs the first registration screen. It collects a name, a certificate type and number, a region
 * from a city picker, an optional invite code and consent to the agreements. It checks these
 * locally, then with the server, and finally opens Register2Activity with the collected values.
 * The text watchers, the consent checkbox and the picker each re-run the same rule that enables
 * the submit button. On submit the local checks run first. Then validId asks the server about the
 * number, validateInviteCode runs only when a code was entered, and goNext opens the next step.
 * Every request is tagged with the activity, so onDestroy cancels all of them together.
 */
package com.zentevex.october.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.DeviceUuidFactory;
import com.zentevex.october.ExActivity;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.AccountSecurityBean;
import com.zentevex.october.bean.GetBasicStaticValueBean;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.bean.ValidateInviteCodeBean;
import com.zentevex.october.bean.YfpayIsopenBean;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.password.Util;
import com.zentevex.october.view.region_selection.CityPicker;

import java.util.HashMap;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A single onClick serves the screen's own controls and the certificate dialog items, which are
 * told apart by view id.
 */
public class RegisterActivity extends ExActivity implements View.OnClickListener {


    /**
     * Holds the most recently created instance so that other code, including getPayOpenStatus, can
     * finish it.
     */
    public static Activity mRegisterAcitivity = null;
    EditText name;             //姓名
    LinearLayout ll_address;   //点击出现城市选择器
    TextView tv_address;       //城市
    LinearLayout ll_certificates;//证件类型
    TextView tv_certificates;    //证件名称
    EditText card_nub;         //证件号
    EditText invitation_code;    //邀请码

    TextView artificial;

    TextView tv_login;         //去登录
    ImageView iv_return;       //返回
    private Dialog certificatesDialog;
    /**
     * Certificate type code, later sent as idcardtype. It starts at "1", the same code the
     * resident ID item sets, and only "1" gets the 18-character check in submit.
     */
    private String credentials_type = "1";
    private PublicBean registBean;
    //注册结成功标志
    private String iscertification = "0";

    private TextView user_agreement;   //用户协议
    private TextView personal_agreement; //隐私协议

    /**
     * Filled from picker entries three to five. Submit refuses to continue while any of them is
     * empty, and goNext passes them on.
     */
    String regprovince = "";         //注册省
    String regcity = "";             //注册市
    String regcounty = "";           //注册县
    /**
     * Snapshots of the inputs taken at the start of submit. The later asynchronous steps and
     * goNext use these checked values, not the live field text.
     */
    String upname = "";              //姓名
    String card_number = "";         //证件号
    String invitation_code_number = "";  //邀请码

    /**
     * Picker names. onCreate seeds them from stored location keys, which may be null. Each
     * selection then replaces them, so the picker reopens at the last choice.
     */
    String provincename = "";        //省名称
    String cityname = "";            //市名称
    String districtname = "";        //县名称
    TextView submit;           // 注册
    TextView tv_num;           //卡片万
    /**
     * Default count text. It is shown when the server gives no value or the request fails, and it
     * is passed to the next step as "nub".
     */
    private String NUB = "8000 + 万";

    private CheckBox cbx_agree = null;
    /**
     * Holds "1" while the consent box is checked and "0" otherwise. Every enable check and submit
     * compare it against "0".
     */
    private String agree = "0";


    String zyzId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1);

        // The stored location names become the picker's starting selection. getString returns null
        // for a key that was never written.
        provincename = App.me.mSharedPreferences.getString("Location_PROVINCENAME", null);
        cityname = App.me.mSharedPreferences.getString("Location_CITYNAME", null);
        districtname = App.me.mSharedPreferences.getString("Location_COUNTYNAME", null);


        // The static reference is set to the latest instance and cleared when that instance is destroyed.
        mRegisterAcitivity = this;
        // setupView starts the volunteer-count request, so it must run after setContentView has
        // created the views it binds.
        setupView();
        // The help button is wired here rather than in onClick, and it opens the guide under the
        // key "reg".
        findViewById(R.id.help_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showHelpGuide(RegisterActivity.this, "reg");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The static is cleared only while it still points at this instance. This way an older
        // instance being destroyed does not unset a newer one that replaced it.
        if (mRegisterAcitivity == this) {
            mRegisterAcitivity = null;
        }
        // Cancels every pending request tagged with this activity, so no callback touches views or
        // starts screens after destruction.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    private void setupView() {

        name = (EditText) findViewById(R.id.name);
        card_nub = (EditText) findViewById(R.id.card_nub);
        invitation_code = (EditText) findViewById(R.id.invitation_code);
        artificial = (TextView) findViewById(R.id.artificial);
        artificial.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);    //下划线

        tv_login = (TextView) findViewById(R.id.tv_login);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_certificates = (LinearLayout) findViewById(R.id.ll_certificates);
        tv_certificates = (TextView) findViewById(R.id.tv_certificates);
        user_agreement = (TextView) findViewById(R.id.user_agreement);
        personal_agreement = (TextView) findViewById(R.id.personal_agreement);
        tv_num = (TextView) findViewById(R.id.tv_num);
        // The count request starts before the watchers are attached. tv_num is bound just above,
        // and the callback writes to it.
        getBasicStaticValue();

        submit = (TextView) findViewById(R.id.submit);


        //姓名
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Submit is enabled only when the name, certificate number and address text are
                // all non-empty and consent is given. The same test is repeated in the other
                // watchers, the checkbox and the picker, so any change to it must be made in each
                // place.
                if (!TextUtils.isEmpty(name.getText().toString()) && !TextUtils.isEmpty(card_nub.getText().toString()) && !TextUtils.isEmpty(tv_address.getText().toString()) && !agree.equals("0")) {

                    submit.setBackgroundResource(R.drawable.background_submit_enabled);
                    submit.setEnabled(true);
                } else {
                    submit.setBackgroundResource(R.drawable.background_submit_disabled);
                    submit.setEnabled(false);
                }

            }
        });
        //证件号
        card_nub.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same enable rule, re-run when the certificate number changes.
                if (!TextUtils.isEmpty(name.getText().toString()) && !TextUtils.isEmpty(card_nub.getText().toString()) && !TextUtils.isEmpty(tv_address.getText().toString()) && !agree.equals("0")) {

                    submit.setBackgroundResource(R.drawable.background_submit_enabled);
                    submit.setEnabled(true);
                } else {
                    submit.setBackgroundResource(R.drawable.background_submit_disabled);
                    submit.setEnabled(false);
                }
            }
        });

        //邀请码
        invitation_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The invite code is optional and is not part of the rule. This watcher only
                // re-runs the rule when the code changes.
                if (!TextUtils.isEmpty(name.getText().toString()) && !TextUtils.isEmpty(card_nub.getText().toString()) && !TextUtils.isEmpty(tv_address.getText().toString()) && !agree.equals("0")) {

                    submit.setBackgroundResource(R.drawable.background_submit_enabled);
                    submit.setEnabled(true);
                } else {
                    submit.setBackgroundResource(R.drawable.background_submit_disabled);
                    submit.setEnabled(false);
                }
            }
        });

        //注册协议

        Drawable drawable = getResources().getDrawable(R.drawable.no_agree);
        // The consent icon is sized to a 15dp square converted to pixels, because
        // setCompoundDrawables uses the bounds as given.
        drawable.setBounds(0, 0, App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));//必须设置图片大小，否则不显示
        cbx_agree = (CheckBox) findViewById(R.id.cbx_agree);
        cbx_agree.setCompoundDrawables(drawable, null, null, null);

        cbx_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles before its click listener runs, so isChecked already holds
                // the new state. The icon and the agree flag follow it.
                if (cbx_agree.isChecked()) {
                    // 被选中
                    agree = "1";
                    Drawable drawable = getResources().getDrawable(R.drawable.agree);
                    drawable.setBounds(0, 0, App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));//必须设置图片大小，否则不显示
                    cbx_agree.setCompoundDrawables(drawable, null, null, null);


                    // Consent is now given, so only the three field checks of the enable rule
                    // remain.
                    if (!TextUtils.isEmpty(name.getText().toString()) && !TextUtils.isEmpty(card_nub.getText().toString()) && !TextUtils.isEmpty(tv_address.getText().toString())) {

                        submit.setBackgroundResource(R.drawable.background_submit_enabled);
                        submit.setEnabled(true);
                    } else {
                        submit.setBackgroundResource(R.drawable.background_submit_disabled);
                        submit.setEnabled(false);
                    }
                } else {
                    // 没有被选中
                    agree = "0";
                    Drawable drawable = getResources().getDrawable(R.drawable.no_agree);
                    drawable.setBounds(0, 0, App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));//必须设置图片大小，否则不显示
                    cbx_agree.setCompoundDrawables(drawable, null, null, null);

                    // Without consent submit is disabled, whatever the fields hold.
                    submit.setBackgroundResource(R.drawable.background_submit_disabled);
                    submit.setEnabled(false);
                }
            }
        });


        tv_login.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        ll_certificates.setOnClickListener(this);
        user_agreement.setOnClickListener(this);
        personal_agreement.setOnClickListener(this);
        submit.setOnClickListener(this);
        artificial.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submit();
                break;
            case R.id.artificial:
                // Hands over to PassportBackActivity, with type_up set to "register" so the next
                // screen knows it came from registration. This screen then closes.
                Intent intent = new Intent(this, PassportBackActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type_up", "register");
                intent.putExtras(bundle);
                startActivity(intent);
                this.finish();
                break;
            case R.id.iv_return:
                finish();
                break;
            case R.id.personal_agreement:
                WebActivity.go(this, "", App.me.mSharedPreferences.getString("StealthIntroducActionUrl", null));
                break;
            case R.id.tv_login:

                // If a LoginActivity instance is alive, finishing returns to it. Otherwise login
                // is started through loginCenter2 before this screen closes.
                if (LoginActivity.mLoginActivity != null) {
                    this.finish();
                } else {
                    App.me.loginCenter2.logIn(this);
                    this.finish();
                }
                break;
            case R.id.ll_certificates:
                // The dialog is built once, with this activity passed in, and reused on later
                // taps. The certificate item cases below cancel this same instance.
                if (certificatesDialog == null) {
                    certificatesDialog = UiCommon.INSTANCE.showCertificatesDialog(this, this);
                }
                certificatesDialog.show();

                break;
            case R.id.ll_address:
                // A new picker is built on each tap, starting at the last chosen province, city
                // and district names, or the stored ones.
                CityPicker addressPicker = new CityPicker.Builder(this)
                        .textSize(16)
                        .titleTextColor("#000000")
                        .backgroundPop(0xa0000000)
                        .province(provincename)
                        .city(cityname)
                        .district(districtname)
                        .textColor(Color.parseColor("#000000"))
                        .provinceCyclic(false)//省份滚轮是否可以循环滚动
                        .cityCyclic(false)//城市滚轮是否可以循环滚动
                        .districtCyclic(false)//区县滚轮是否循环滚动
                        .visibleItemsCount(7)
                        .itemPadding(10)
                        .build();
                addressPicker.show();
                addressPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(String... citySelected) {

                        // Entries zero to two are names. They are kept as the next starting
                        // selection and joined without separators for display, so names A, B and C
                        // show as "ABC".
                        provincename = citySelected[0];
                        cityname = citySelected[1];
                        districtname = citySelected[2];
                        //最终选择区域展示
                        tv_address.setText(citySelected[0] + citySelected[1] + citySelected[2]);

                        // Entries three to five are the values that submit checks for emptiness
                        // and that goNext sends to the next step.
                        regprovince = citySelected[3];
                        regcity = citySelected[4];
                        regcounty = citySelected[5];


                        // Choosing an address can complete the enable rule, so the rule is re-run
                        // here.
                        if (!TextUtils.isEmpty(name.getText().toString()) && !TextUtils.isEmpty(card_nub.getText().toString()) && !TextUtils.isEmpty(tv_address.getText().toString()) && !agree.equals("0")) {

                            submit.setBackgroundResource(R.drawable.background_submit_enabled);
                            submit.setEnabled(true);
                        } else {
                            submit.setBackgroundResource(R.drawable.background_submit_disabled);
                            submit.setEnabled(false);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;

            case R.id.user_agreement:

                // The agreement page address is read from shared preferences under
                // RegIntroduceActionUrl, the same way the privacy case reads
                // StealthIntroducActionUrl.
                String helpurl = App.me.mSharedPreferences.getString("RegIntroduceActionUrl", null);
                String title = "用户协议";
                WebActivity.go(RegisterActivity.this, "", helpurl, title);
                break;
            /*************************************证件类型选择***********************************/
            case R.id.main_idcard:
                // Each certificate item sets the type code sent onward and its label, then closes
                // the dialog. The codes are main "1", passport "2", Hong Kong "3", Macau "4" and
                // Taiwan "5".
                credentials_type = "1";
                tv_certificates.setText("居民身份证");
                certificatesDialog.cancel();
                break;

            case R.id.hk_idcard:
                credentials_type = "3";
                tv_certificates.setText("香港居民身份证");
                certificatesDialog.cancel();
                break;
            case R.id.am_idcard:
                credentials_type = "4";
                tv_certificates.setText("澳门居民身份证");
                certificatesDialog.cancel();
                break;
            case R.id.tw_idcard:
                credentials_type = "5";
                tv_certificates.setText("台湾身份证");
                certificatesDialog.cancel();
                break;
            case R.id.passport:
                credentials_type = "2";
                tv_certificates.setText("护照");
                certificatesDialog.cancel();
                break;
            default:
                break;

        }
    }

    /**
     * Asks the server for the value stored under sys.volunteer.reg.num and shows it as the count
     * in tv_num. A failed request shows the default NUB. A non-"0000" code or an empty body leaves
     * tv_num unchanged.
     */
    private void getBasicStaticValue() {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", "sys.volunteer.reg.num");

        OkGo.<String>post(App.me.VMS_URL.concat(App.me.getResources().getString(R.string.get_basic_static_value)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        GetBasicStaticValueBean sa = gson.fromJson(s, GetBasicStaticValueBean.class);

                        // The body is parsed before this emptiness check, but the parsed bean is
                        // read only inside it.
                        if (!TextUtils.isEmpty(s)) {
                            if (sa.getErrCode().equals("0000")) {
                                if (!TextUtils.isEmpty(sa.getValue())) {
                                    // The first four characters of the server value become the
                                    // count. For example "81234567" gives "8123 + 万". A shorter
                                    // value is used whole.
                                    NUB = sa.getValue().substring(0, Math.min(4, sa.getValue().length())) + " + 万";
                                    tv_num.setText("与 " + NUB + " 志愿者一起为爱行动");
                                } else {
                                    // An empty server value keeps the default count text.
                                    tv_num.setText("与 " + NUB + " 志愿者一起为爱行动");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a network or server error the default count is shown, so the line
                        // never stays blank.
                        tv_num.setText("与 " + NUB + " 志愿者一起为爱行动");
                    }

                });
    }

    /**
     * Runs the local checks in a fixed order and shows only the first failure. When all pass,
     * validId starts the server chain. Order matters here: a resident ID number that fails
     * verification is reported before a missing address would be.
     */
    private void submit() {


        // The null guards turn missing text into an empty string, so the equality checks below
        // never see null.
        upname = name.getText() == null ? "" : name.getText().toString();
        card_number = card_nub.getText() == null ? "" : card_nub.getText().toString();
        invitation_code_number = invitation_code.getText() == null ? "" : invitation_code.getText().toString();

        if (upname.equals("")) {
            Toast.makeText(RegisterActivity.this, "请填写姓名", Toast.LENGTH_SHORT).show();
        } else if (card_number.equals("")) {
            Toast.makeText(RegisterActivity.this, "请填写证件号", Toast.LENGTH_SHORT).show();
        } else if (credentials_type.equals("1") && (card_number.length() != 18 || !Util.IdentityCardVerification(card_number).equals(""))) {
            // Only for resident ID cards (type "1"). The number must be exactly 18 characters, and
            // Util.IdentityCardVerification must return an empty string. Any other return counts
            // as invalid.
            DialogToast.showFailureToastShort("身份证无效，不是合法的身份证号码");
        } else if (regprovince.equals("") || regcity.equals("") || regcounty.equals("")) {
            // The region counts as chosen only when all three values from the picker are
            // non-empty.
            Toast.makeText(RegisterActivity.this, "请选择注册地址", Toast.LENGTH_SHORT).show();
        } else if (Pattern.matches("^1[0-9]+", card_number) && card_number.length() == 11) {
            // For any type, an 11-character number that is a 1 followed by ten digits is refused,
            // for example "12345678901".
            DialogToast.showToastShort("请输入正确的证件号");
        } else if ("0".equals(agree)) {
            // Consent is checked again here, even though submit is normally disabled without it.
            Toast.makeText(RegisterActivity.this, "请您先阅读并同意《用户协议》和《隐私协议》", Toast.LENGTH_SHORT).show();
        } else if (invitation_code_number.length() > 0) {//邀请码有效性验证
            // A non-empty code goes on if it is all digits or exactly eight characters long. "12"
            // and "ab12cd34" both pass, "ab1" fails. The server then has the final say in
            // validateInviteCode.
            if (invitation_code_number.matches("[0-9]+") || invitation_code_number.length() == 8) {
                validId();
            } else {
                DialogToast.showToastShort("请输入正确的邀请码");
            }
        } else {
            // With no code entered, the flow goes straight to the ID check.
            validId();
        }
    }

    /**
     * Posts the volunteer id and device info to the security-status endpoint. On "0000" it opens
     * DeviceCheckActivity when the mobile is unbound, the device check is flagged or the password
     * is simple, and then calls getPayOpenStatus. Any other code shows the server message.
     */
    private void checkRegisterStatus() {
        DialogToast.showLoadingDialog(RegisterActivity.this);
        HashMap<String, String> params = new HashMap<>();
        String sUrl = App.me.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_security_status));

        params.put("volunteerId", zyzId);

        // deviceInfo is a JSON string holding the UUID from DeviceUuidFactory and Build.DEVICE,
        // shaped as {"deviceId":…,"deviceName":…}.
        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(this);
        String deviceId = deviceUuidFactory.getDeviceUuid().toString();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceName", Build.DEVICE);
        params.put("deviceInfo", jsonObject.toString());
        OkGo.<String>post(sUrl).tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        if (s != null) {
                            Gson gson = new Gson();
                            AccountSecurityBean accountSecurityBean = gson.fromJson(s, AccountSecurityBean.class);
                            if (accountSecurityBean.getErrCode().equals("0000")) {
                                // Any one of the three flags is enough. The raw response string is
                                // passed on, so DeviceCheckActivity receives the same data.
                                if (accountSecurityBean.getData().getIsMobileBind() == 0 || (accountSecurityBean.getData().getIsDeviceCheck() == 1) || (accountSecurityBean.getData().getIsSimplePassword() == 1)) {
                                    Intent intent_1 = new Intent(RegisterActivity.this, DeviceCheckActivity.class);
                                    intent_1.putExtra("accountSecurityBean", s);
                                    startActivity(intent_1);
                                }

                                // Runs whether or not the check screen was opened, so the
                                // pay-status request goes out right after it.
                                getPayOpenStatus();

                            } else {
                                DialogToast.showToastShort(accountSecurityBean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });
    }

    /**
     * Fetches the pay open status with the stored login token and caches it under "status", using
     * "0" when the data is missing. It then closes the registration and login screens. This
     * happens after any success response, even a null body; on an error only the dialog is
     * dismissed.
     */
    private void getPayOpenStatus() {
        HashMap<String, String> params = new HashMap<>();
        // An empty token is sent when none is stored.
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));

        OkGo.<String>post(App.me.HU.concat(App.me.getResources().getString(R.string.yfpay_isOpen)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();

                        if (s != null) {
                            YfpayIsopenBean isopenBean = gson.fromJson(s, YfpayIsopenBean.class);
                            if (isopenBean.getData() != null) {
                                int status = isopenBean.getData().getStatus();
                                //0 未开通 1 已开通
                                SharedPreferencesUtils.putShareData("status", "" + status);
                            } else {
                                SharedPreferencesUtils.putShareData("status", "0");
                            }

                        }

                        DialogToast.dialogdismiss();
                        // Finishes whichever RegisterActivity the static points at, which may not
                        // be this one, and this instance is finished as well below.
                        if (RegisterActivity.mRegisterAcitivity != null) {
                            RegisterActivity.mRegisterAcitivity.finish();
                        }
                        if (LoginActivity.mLoginActivity != null) {
                            LoginActivity.mLoginActivity.finish();
                        }
                        // Sets the shared MainActivity.position to 3 before the screens close.
                        MainActivity.position = 3;
                        RegisterActivity.this.finish();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        DialogToast.dialogdismiss();
                    }
                });
    }

    /**
     * Asks the server whether the snapshot invite code is valid. goNext runs only when errCode is
     * "0000" and data is true. A false data shows the invalid-code toast, and any other code shows
     * the server message.
     */
    private void validateInviteCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("inviteCode", invitation_code_number);
        OkGo.<String>post(App.me.VMS_URL.concat(App.me.getResources().getString(R.string.validate_invite_code)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();
                            ValidateInviteCodeBean sa = gson.fromJson(s, ValidateInviteCodeBean.class);

                            if (sa.getErrCode().equals("0000")) {
                                if (sa.isData()) {
                                    goNext();
                                } else {
                                    DialogToast.showFailureToastShort("请输入正确的邀请码");
                                }
                            } else {
                                DialogToast.showFailureToastShort(sa.getMessage());
                            }
                        }
                        // Dismissed after every success response, whichever branch ran, and in
                        // onError too.
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }

                });
    }

    /**
     * Shows the loading dialog and posts the certificate number with status "0,2". A "0000" reply
     * lets registration continue. Any other code is reported as a number that is already
     * registered.
     */
    private void validId() {
        DialogToast.showLoadingDialog(RegisterActivity.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("idcard", card_number);
        params.put("status", "0,2");
        OkGo.<String>post(App.me.VMS_URL.concat(App.me.getResources().getString(R.string.validate_id_reg)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        if (s != null) {
                            Gson gson = new Gson();
                            PublicBean sa = gson.fromJson(s, PublicBean.class);

                            if (sa.getErrCode().equals("0000")) {
                                //邀请码有效性验证 邀请码不为空 进行验证 为空不验证
                                if (invitation_code_number.length() > 0) {//邀请码有效性验证
                                    // With an invite code, the server checks it next and that
                                    // callback calls goNext itself. Without one, goNext runs now.
                                    validateInviteCode();
                                } else {
                                    goNext();
                                }
                            } else {
                                DialogToast.showFailureToastShort("该证件号已注册 请直接登录");
                            }
                        }
                        // Dismiss runs on every success response, including right after
                        // validateInviteCode has started its own request.
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });
    }


    /**
     * Opens Register2Activity with the snapshot name, number and invite code, the three address
     * values, the certificate type, iscertification reset to "0" and the count text. For either
     * certificate type the extras are the same set, and the type travels in idcardtype.
     */
    private void goNext() {
        if (!credentials_type.equals("1")) {
            iscertification = "0";
            Intent intent = new Intent(RegisterActivity.this, Register2Activity.class);
            Bundle bundle = new Bundle();
            //这里是取得地址
            bundle.putString("regprovince", regprovince);
            bundle.putString("regcity", regcity);
            bundle.putString("regcounty", regcounty);
            bundle.putString("idcardtype", credentials_type);
            bundle.putString("iscertification", iscertification);
            bundle.putString("name", upname);
            bundle.putString("idcard", card_number);
            bundle.putString("invitationcode", invitation_code_number);
            // nub carries the count text shown on this screen, for example "8123 + 万" or the
            // default.
            bundle.putString("nub", NUB);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            iscertification = "0";
            Intent intent = new Intent(RegisterActivity.this, Register2Activity.class);
            Bundle bundle = new Bundle();
            //这里是取得地址
            bundle.putString("regprovince", regprovince);
            bundle.putString("regcity", regcity);
            bundle.putString("regcounty", regcounty);
            bundle.putString("idcardtype", credentials_type);
            bundle.putString("iscertification", iscertification);
            bundle.putString("name", upname);
            bundle.putString("idcard", card_number);
            bundle.putString("invitationcode", invitation_code_number);
            bundle.putString("nub", NUB);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Starts this screen from the given Context, with no extras.
     */
    public static void go(Context c) {
        Intent intent = new Intent(c, RegisterActivity.class);
        c.startActivity(intent);
    }
}
