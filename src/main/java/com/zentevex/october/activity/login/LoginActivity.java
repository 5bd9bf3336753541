/*
 * Runs the username and password login screen. The navigation bar's right item calls login(),
 * which sends a Volley request tagged with TAG. On success it stores the person info and tokens in
 * App's login centers, starts IM login, posts LoginSuccessEvent and GetClientIdEvent on the bus,
 * starts any pending intent, and finishes. The nav bar's left item and the back key both post
 * LogOutEvent and finish instead. onDestroy cancels any request still queued under TAG and clears
 * the static screen reference.
 */
package com.zentevex.october.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.GetClientIdEvent;
import com.zentevex.october.R;
import com.zentevex.october.pages.login.ForgetPwdActivity;
import com.zentevex.october.pages.login.events.LogOutEvent;
import com.zentevex.october.pages.login.events.LoginFailureEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.volunteer.LoginRequest;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.wangyiim.IMLogin;

import java.lang.reflect.Type;

public class LoginActivity extends ExActivity implements View.OnClickListener{

    /**
     * Every login request carries this tag so onDestroy can cancel all of them with one cancelAll
     * call.
     */
    private static String TAG = LoginActivity.class.getName();

    /**
     * Extra key under which a caller passes a parcelable Intent that is started only after a
     * successful login.
     */
    public static String BUNDLE_KEY_PENDING_INTENT = "LoginActivity_BUNDLE_KEY_PENDING_INTENT";

    /**
     * Context used to start the pending intent; the intent is dropped unless this is also set, and
     * nothing in this class resets it.
     */
    public static Context pendingIntentFromContext = null;
    /** The open login screen, finished by the register and password screens when they log in. */
    public static LoginActivity mLoginActivity = null;
    Intent pendigIntent = null;
    protected CustomNavView navView;
    EditText userName, pwd1;
    Button loginBtn;
    private TextView tvRegist, tvForgetPwd;//注册新用户
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginActivity = this;
        setContentView(R.layout.activity_login_v2);
        initData();
        setupView();
    }

    private void initData() {
        // A missing extra leaves pendigIntent null, so a successful login just finishes the
        // screen.
        Intent intent = getIntent().getParcelableExtra(BUNDLE_KEY_PENDING_INTENT);
        if(intent!=null) {
            pendigIntent = intent;
        }
    }

    private void setupView() {
        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();
        userName = (EditText) findViewById(R.id.register_name);
        pwd1 = (EditText) findViewById(R.id.register_password1);
        tvRegist = (TextView) findViewById(R.id.tvRegist);
        // setFlags replaces the paint's flags with just the underline flag.
        tvRegist.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvForgetPwd = (TextView) findViewById(R.id.tvForgetPwd);
        tvRegist.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
    }
    public void setUpCustomNavBar() {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.mipmap.toolbarback);
        navView.getTitleView().setText("登录");
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving without logging in posts LogOutEvent, the same as the back key in
                // onKeyDown.
                BusProvider.getInstance().post(new LogOutEvent());
                LoginActivity.this.finish();
            }
        });
        navView.getRightItemTitleView().setText("提交");
        navView.getRightItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }
    private void login(){
        // A null text becomes an empty string, so null and empty fields both get the same toast;
        // input is not trimmed, so spaces pass the check.
        String un = userName.getText()==null?"":userName.getText().toString();
        String pd1 = pwd1.getText()==null?"":pwd1.getText().toString();
        if (un.equals("") || pd1.equals("")) {
            Toast.makeText(LoginActivity.this, "请填写完整的用户名和密码", Toast.LENGTH_SHORT).show();
            return;
        }

        LoginRequest.Params params = new LoginRequest.Params();
        params.username = userName.getText().toString();
        params.password = pwd1.getText().toString();
        // onRequestFinished closes this dialog whether the request succeeds or fails.
        DialogToast.showLoading(this,"正在登录..");

        // The anonymous TypeToken subclass keeps the generic type so the listener can parse the
        // reply into ResponseModel.
        Type type = new TypeToken<LoginRequest.ResponseModel>() {
        }.getType();
        Request request = RequestFactory.instance().getObjectRequest(LoginRequest.getUrl(), params, new ObjectResonseListener<LoginRequest.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(LoginRequest.ResponseModel model) {
                if (model.status) {
                    // The person info is stored before the id and tokens go to loginCenter2; the
                    // unused slots of logIn are filled with empty strings.
                    App.me.loginCenter.setPersonInfo(model.zyz);
                    App.me.loginCenter2.logIn(model.zyz.zyzid, model.token, model.shareToken, "", "", "", "", "", "", "", "");
                    // the phone that the security check (SafeCheckMobileActivity) sends the code to, as Register2Activity keeps it
                    if (!TextUtils.isEmpty(model.zyz.mobile)) {
                        SharedPreferencesUtils.putShareData("my_mobile", model.zyz.mobile);
                    }
                    // IM login runs only after the credentials above are stored.
                    IMLogin.mainLogin();
                    LoginSuccessEvent event = new LoginSuccessEvent();
                    event.personIfo = model.zyz;
                    BusProvider.getInstance().post(event);
                    MobclickAgent.onProfileSignIn(model.zyz.zyzid);
                    GetClientIdEvent clientId = new GetClientIdEvent();
                    clientId.clientid = UiCommon.clientid;
                    BusProvider.getInstance().post(clientId);
                    // The pending intent is started from the caller's context, because this
                    // activity finishes on the next line.
                    if (null != pendigIntent && null != pendingIntentFromContext) {
                        pendingIntentFromContext.startActivity(pendigIntent);
                    }
                    LoginActivity.this.finish();

                } else {
                    // A status of false clears the stored person info and posts LoginFailureEvent,
                    // carrying the server message, instead of a success event.
                    App.me.loginCenter.setPersonInfo(null);
                    LoginFailureEvent event = new LoginFailureEvent();
                    event.message = model.message;
                    BusProvider.getInstance().post(event);
                }
                // The server message is toasted on both outcomes.
                DialogToast.showToastShort(model.message);
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                // A network failure posts no event and leaves the login state as it was.
                error.printStackTrace();
                Toast.makeText(App.me, "网络请求失败，请检查网络是否正常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                DialogToast.dismiss();
            }
        });
        // The request is tagged before it is queued, so cancelAll(TAG) can reach it.
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvRegist:
                // Going to register finishes this screen, while forgot-password keeps it on the
                // back stack.
                RegisterActivity.go(LoginActivity.this);
                LoginActivity.this.finish();
                break;
            case R.id.tvForgetPwd:
                ForgetPwdActivity.go(LoginActivity.this);
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back marks the key as consumed; every other key goes to the
        // superclass.
        boolean result = true;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                BusProvider.getInstance().post(new LogOutEvent());
                LoginActivity.this.finish();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only if it still points here, so a newer LoginActivity created
        // before this one is destroyed keeps its reference.
        if (mLoginActivity == this) {
            mLoginActivity = null;
        }
        // Cancelling by tag stops a pending login reply from running its callbacks after the
        // screen is gone.
        App.me.mRequestQueue.cancelAll(TAG);
    }
}
