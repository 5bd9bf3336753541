/*
 * A settings screen that wires each row to another screen, a web page or a confirm dialog, and
 * shows the current cache size and the bound mobile number. On start it asks the server whether
 * this account may switch environments; only a "0000" reply sets isTest and shows the test area. A
 * shake listener then either offers that environment switch or reveals the first of six views that
 * must be tapped in order to unlock the developer section. Two public static Handlers let
 * clear-cache and logout work be triggered by posting a message; onDestroy nulls them, cancels
 * requests tagged with this activity and stops the shake sensor.
 */
package com.zentevex.october.activity.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.zentevex.october.APPConfig;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.fragment.HomeViewController;
import com.zentevex.october.fragment.HomeViewController1;
import com.zentevex.october.pages.areafilter.OnCitySelectedEvent;
import com.zentevex.october.pages.main.personal.ChangePwdActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DataCleanManager;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SensorManagerHelper;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class SettingCenter extends ExActivity implements View.OnClickListener {
    private static final int FRESH_SECOND = 1;
    private LinearLayout clear_cache, about_us, privacy_clause, protocol,
            leave_word, modify_password,
            modify_phone, deviceManger,
            accountManager;
    private RelativeLayout exit_login;
    private ImageView iv_dialog_name;
    private String currentVersion;
    /**
     * Created by getCacheHandler in onCreate and set to null in onDestroy, so any code posting to
     * it has to null-check it first.
     */
    public static Handler cacheHandler;
    /**
     * Like cacheHandler, this is assigned in onCreate and cleared in onDestroy; each message it
     * receives triggers one logout request.
     */
    public static Handler outHandler;
    private TextView tv_phone, cache, submit, name, tvGetYzm, tvMobile;
    private TextView tv_idcard;
    DialogPublicHeader publicHeader;
    private EditText dialog_name, et_mobile, et_yzm, edtYzm;
    private TextView tvSecond;
    private LinearLayout llMobile;
    private EditText text_content;
    private EditText userAccount;
    private Dialog dialog;
    private int mobileLogin;
    Boolean newpasswordflag = false;

    Boolean oldpasswordflag = false;

    private int second = 121;
    private String phone = "";
    private String yzm = "";
    private boolean isOver = true;
    private String phoneCode = "";
    private String mphoneCode = "";
    private String nameString = "";
    private String phoneString = "";
    private String system = "";
    private String model = "";
    HashMap<String, String> paramsword = new HashMap<String, String>();
    SensorManagerHelper sensorHelper;
    private View proTestArea, loginAccountManager;
    /**
     * Becomes true only when the test-access request answers with ErrCode "0000". It decides which
     * branch the shake listener takes.
     */
    private boolean isTest = false;
    private int shakeTime = 0;
    /**
     * Set by the sixth developer tap. Once set, a shake in non-test mode hides the for_developer
     * view instead of revealing textView1.
     */
    private boolean showDev = false;

    public void getCacheHandler() {
        // Every message is handled the same way, whatever its what or obj. The label is reset to
        // "0.0Byte" first, and then DataCleanManager deletes the cache.
        cacheHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                cache.setText("0.0Byte");
                DataCleanManager.clearAllCache(getApplicationContext());
            }

        };
    }

    public void getOutHandler() {
        outHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The sender must put a Bundle holding a String under "token" in msg.obj. A null
                // obj or any other type makes this cast throw inside handleMessage.
                String outToken = (String) ((Bundle) (msg.obj)).get("token");
                OutLogin(outToken);
            }

        };
    }

    /**
     * Holds the most recently created instance weakly, so the static finishActivity can close it
     * without keeping it alive. If the activity was never created or has been collected,
     * finishActivity does nothing.
     */
    private static WeakReference<SettingCenter> wfActivity;

    public static void finishActivity() {
        if (wfActivity != null && wfActivity.get() != null) {
            wfActivity.get().finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the user comes back from another screen, such as the account-manager page, so
        // a changed mobile number is shown without recreating the activity.
        if (null != App.me.mPersonInfoCenter.getInfo() && !TextUtils.isEmpty(App.me.mPersonInfoCenter.getInfo().getMobile())) {
            tvMobile.setText(App.me.mPersonInfoCenter.getInfo().getMobile());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        wfActivity = new WeakReference<SettingCenter>(this);
        try {
            // If reading the build fields throws, both values fall back to the same "获取失败" text.
            // The model string is the manufacturer and model joined with no separator.
            system = Build.VERSION.RELEASE;
            model = "" + android.os.Build.MANUFACTURER
                    + android.os.Build.MODEL;
        } catch (Exception e1) {
            system = "获取失败";
            model = "获取失败";
        }
        // The handlers are created before the views are bound. This is fine because the cache
        // handler reads the cache field only when a message arrives, and by then the field has
        // been assigned below.
        getCacheHandler();
        getOutHandler();
        clear_cache = (LinearLayout) findViewById(R.id.clear_cache);
        about_us = (LinearLayout) findViewById(R.id.about_us);

        exit_login = (RelativeLayout) findViewById(R.id.exit_login);
        cache = (TextView) findViewById(R.id.cache);
        name = (TextView) findViewById(R.id.name);
        protocol = (LinearLayout) findViewById(R.id.protocol);
        privacy_clause = (LinearLayout) findViewById(R.id.privacy_clause);
        deviceManger = (LinearLayout) findViewById(R.id.device_manager);
        accountManager = (LinearLayout) findViewById(R.id.account_manager);
        proTestArea = findViewById(R.id.pro_test_area);
        loginAccountManager=findViewById(R.id.login_account_manager);
        llMobile = (LinearLayout) findViewById(R.id.llMobile);
        tvMobile = (TextView) findViewById(R.id.tvMobile);
        // Every link of the chain is checked, so the number is shown only when a person record
        // exists and its mobile is non-empty. Otherwise tvMobile keeps its layout text.
        if (null != App.me.mPersonInfoCenter && null != App.me.mPersonInfoCenter.getInfo() && !TextUtils.isEmpty(App.me.mPersonInfoCenter.getInfo().getMobile())) {
            tvMobile.setText(App.me.mPersonInfoCenter.getInfo().getMobile());
        }
        // If computing the cache size throws, the label is set to an empty string rather than left
        // at its layout default.
        String s = "";
        try {
            String total_cache_size = DataCleanManager.getTotalCacheSize(this.getApplicationContext());
            s = s + total_cache_size;
        } catch (Exception e) {
            e.printStackTrace();
        }
        cache.setText(s);
        findViewById(R.id.password_manager).setOnClickListener(this);
        findViewById(R.id.password_question_manager).setOnClickListener(this);
        loginAccountManager.setOnClickListener(this);
        privacy_clause.setOnClickListener(this);
        protocol.setOnClickListener(this);
        clear_cache.setOnClickListener(this);
        about_us.setOnClickListener(this);
        exit_login.setOnClickListener(this);
        deviceManger.setOnClickListener(this);
        accountManager.setOnClickListener(this);
        llMobile.setOnClickListener(this);

        // Order matters here. setupView binds the header first, listenForDeveloperTaps arms the
        // six tap targets, and initTestStatus starts the network check before the shake sensor is
        // started below.
        setupView();

        listenForDeveloperTaps();

        initTestStatus();

        sensorHelper = new SensorManagerHelper(this);
        sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
            @Override
            public void onShake() {
                if (isTest) {
                    // The question names the environment opposite to the current APPConfig.isPro.
                    // Confirming flips the flag, rebuilds the base URLs through App.me.changeUrl,
                    // and logs the user out. Cancelling does nothing.
                    UiCommon.showDeleteConfirmDialog(SettingCenter.this, "", "是否切换到" + (APPConfig.isPro ? "测试" : "正式") + "环境?", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            APPConfig.setIsPro(!APPConfig.isPro);
                            App.me.changeUrl();
                            UIHelper.outLogin(SettingCenter.this);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    // The sensor is stopped as soon as the dialog appears, so later shakes on this
                    // screen show no further dialogs. onDestroy stops it again.
                    sensorHelper.stop();
                } else {
                    // In non-test mode, a shake before the tap sequence is finished reveals
                    // textView1, the first tap target. A shake after showDev is set hides
                    // for_developer.
                    if (!showDev) {
                        findViewById(R.id.textView1).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.for_developer).setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        sensorHelper.start();
    }

    /**
     * 检查是否需要显示测试环境设置
     */
    private void initTestStatus() {
        // 请求接口
        DialogToast.showLoadingDialog(SettingCenter.this);
        HashMap<String, String> params = new HashMap<>();
        // The account id comes from the KEY_LOGIN_INFO2 preference and is null when that key is
        // absent.
        params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        ((PostRequest) OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.pro_test_access))).tag(this)
                .params(ZyhHttp.getPostRequest(params))).execute(new StringCallback() {


            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }


            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Gson gson = new Gson();
                    PublicBean sa = gson.fromJson(s, PublicBean.class);
                    // Only ErrCode "0000" reveals the test area and enables the environment
                    // switch. Any other code leaves both unchanged, and the loading dialog is
                    // dismissed on every success, including a null body.
                    if (sa.getErrCode().equals("0000")) {
                        proTestArea.setVisibility(View.VISIBLE);
                        isTest = true;
                    }
                }
                DialogToast.dialogdismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The error path also dismisses the loading dialog opened at the start of this
                // method, so a failed request does not leave it on screen.
                DialogToast.dialogdismiss();
            }
        });
        // The click listener is attached right away, without waiting for the access response.
        proTestArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fixed city from a hard-coded id and the name "其他", and hands it to
                // chooseTestCity as if the user had picked it in the area filter.
                Area.City city = new Area.City();
                city.setId("148162429357127f7ed36f4c14dc29811797c4b9f934b");
                city.setName("其他");
                chooseTestCity(city);
            }
        });
    }

    /**
     * Publishes the city three ways: it stores it in App.me.select_city, posts an
     * OnCitySelectedEvent on the bus, and messages two static handlers. It then closes this
     * screen.
     */
    private void chooseTestCity(Area.City city) {
        OnCitySelectedEvent event = new OnCitySelectedEvent();
        event.city = city;
        App.me.select_city = city;
        BusProvider.getInstance().post(event);
        // 有两个接收方，所以发送两次，并且需要判断Handler是否已被置空
        if (HomeViewController1.mHandler != null) {
            // HomeViewController1 receives a message carrying an empty Bundle. HomeViewController
            // below receives an empty message with what = 1.
            Message msg = HomeViewController1.mHandler.obtainMessage();
            Bundle b = new Bundle();
            msg.setData(b);
            HomeViewController1.mHandler.sendMessage(msg);
        }

        if (HomeViewController.cityHandler != null) {
            HomeViewController.cityHandler.sendEmptyMessage(1);
        }
        // finish runs even when neither handler exists, so only the global city and the bus event
        // carry the change in that case.
        finish();
    }

    // 此处是点击开发者选项出现的破事, 纯属娱乐
    int developerTaps = 0;
    /**
     * Unlocks the developer section by tapping textView1 to textView6 in order, each revealing the
     * next. developerTaps holds the index of the last correct tap. A tap out of order resets it to 0. For
     * example, tapping 1, 2, 3 leaves developerTaps at 3, and tapping 2 next drops it back to 0. The last
     * step sets showDev but leaves developerTaps at 5, so tapping textView6 again keeps the section shown.
     */
    View.OnClickListener developerTapListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textView1:
                    if (developerTaps == 0) {
                        developerTaps  = 1;
                        findViewById(R.id.textView2).setVisibility(View.VISIBLE);
                    } else {
                        developerTaps = 0;
                    }
                    break;
                case R.id.textView2:
                    if (developerTaps == 1) {
                        developerTaps = 2;
                        findViewById(R.id.textView3).setVisibility(View.VISIBLE);
                    } else {
                        developerTaps = 0;
                    }
                    break;
                case R.id.textView3:

                    if (developerTaps == 2) {
                        developerTaps = 3;
                        findViewById(R.id.textView4).setVisibility(View.VISIBLE);
                    } else {
                        developerTaps = 0;
                    }
                    break;
                case R.id.textView4:
                    if (developerTaps == 3) {
                        developerTaps = 4;
                        findViewById(R.id.textView5).setVisibility(View.VISIBLE);
                    } else {
                        developerTaps = 0;
                    }
                    break;
                case R.id.textView5:
                    if (developerTaps == 4) {
                        developerTaps = 5;
                        findViewById(R.id.textView6).setVisibility(View.VISIBLE);
                    } else {
                        developerTaps = 0;
                    }
                    break;
                case R.id.textView6:
                    if (developerTaps == 5) {
                        findViewById(R.id.for_developer_show).setVisibility(View.VISIBLE);
                        showDev = true;
                    } else {
                        developerTaps = 0;
                    }
                    break;
            }
        }
    };

    /**
     * All six views share one listener, which dispatches on the view id. This is how the
     * ordered-tap counter can see taps across the views.
     */
    private void listenForDeveloperTaps() {
        findViewById(R.id.textView1).setOnClickListener(developerTapListener);
        findViewById(R.id.textView2).setOnClickListener(developerTapListener);
        findViewById(R.id.textView3).setOnClickListener(developerTapListener);
        findViewById(R.id.textView4).setOnClickListener(developerTapListener);
        findViewById(R.id.textView5).setOnClickListener(developerTapListener);
        findViewById(R.id.textView6).setOnClickListener(developerTapListener);
    }

    private void setupView() {
        this.publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();
    }

    public void setUpCustomNavBar() {
        // Both the return text and the return icon simply finish the activity, so either one acts
        // as the back button.
        this.publicHeader.reset();
        this.publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        this.publicHeader.getTitleView().setText("设置");
        this.publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each row either starts another activity, opens a web page, calls the server, or shows a
        // confirm dialog, depending on which view id was clicked.
        switch (v.getId()) {
            case R.id.llMobile:
                Intent intent4 = new Intent(SettingCenter.this, LoginAccountManagerFristActivity.class);
                startActivity(intent4);
                break;
            case R.id.password_manager://修改密码
                ChangePwdActivity.go(this);
                break;
            case R.id.password_question_manager://密保问题
                // This row does not open a screen directly; etisQuestion asks the server first and
                // then picks the screen.
                etisQuestion();

                break;
            case R.id.device_manager:
                Intent intent2 = new Intent(SettingCenter.this,
                        DeviceManagerActivty.class);
                startActivity(intent2);
                break;
            case R.id.account_manager:
                Intent intent = new Intent(this, DeleteAccountConfirmActivity.class);
                startActivity(intent);
                break;
            case R.id.about_us:
                // The web pages' URLs are read from preferences by key, so a missing key passes a
                // null URL to WebActivity.
                WebActivity.go(this, "", App.me.mSharedPreferences.getString("AppIntroducActionUrl", null));
                break;

            case R.id.clear_cache:
                // Clear cache and logout share the one dialog field. Each is built by UiCommon
                // with this activity passed in as the third argument.
                dialog = UiCommon.INSTANCE.showSetDialog(this, "清除缓存", this);
                dialog.show();
                break;


            case R.id.privacy_clause:
                WebActivity.go(this, "", App.me.mSharedPreferences.getString("StealthIntroducActionUrl", null));
                break;
            case R.id.protocol:
                WebActivity.go(this, "", App.me.mSharedPreferences.getString("RegIntroduceActionUrl", null));
                break;
            case R.id.login_account_manager:
                Intent intent3=new Intent(this,LoginAccountManagerActivity.class);
                startActivity(intent3);
                break;
            case R.id.exit_login:
                dialog = UiCommon.INSTANCE.showSetDialog(this, "确认退出登录", this);
                dialog.show();
                break;
            default:
                break;
        }
    }

    private void etisQuestion() {

        HashMap<String, String> params = new HashMap<String, String>();
        // The id is sent as "" when the preference is absent, empty, or holds the literal text
        // "null". Otherwise the stored id is sent as volunteerid.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))&&
                !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")){
            params.put("volunteerid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }else {
            params.put("volunteerid","");
        }

        ((PostRequest) OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_getis_question))).tag(this)
                .params(ZyhHttp.getPostRequest(params))).execute(new StringCallback() {


            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }



            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Gson gson = new Gson();
                    PublicBean publicBean = gson.fromJson(s, PublicBean.class);
                    // A "0000" reply opens GetisQuestionAcitivity, and any other code opens
                    // SecurityActivity. A null body or a network error opens nothing.
                    if ("0000".equals(publicBean.getErrCode())) {
                        Intent intent=new Intent(SettingCenter.this,GetisQuestionAcitivity.class);
                        startActivity(intent);
                    } else {
                        SecurityActivity.go(SettingCenter.this);
                    }
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    /**
     * Posts the token to the logout endpoint. A successful "0000" reply is silent, and any other
     * code shows the server's message in a short failure toast.
     */
    private void OutLogin(String outToken) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", outToken);
        ((PostRequest) OkGo.post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_account_logout)))
                .params(ZyhHttp.getPostRequest(params))).execute(new StringCallback() {


            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }


            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Gson gson = new Gson();
                    PublicBean sa = gson.fromJson(s, PublicBean.class);
                    if (!sa.getErrCode().equals("0000")) {
                        DialogToast.showFailureToastShort(sa.getMessage());
                    }
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity, which are the test-access check and the
        // security-question check, so their callbacks do not touch views after the screen is gone.
        OkGo.getInstance().cancelTag(this);
        // The static handlers are cleared so that code holding only the class cannot post to a
        // destroyed screen.
        cacheHandler = null;
        outHandler = null;
        // Stops the shake sensor for good. The sensor may already have been stopped after a
        // test-mode shake.
        sensorHelper.stop();
    }
}
