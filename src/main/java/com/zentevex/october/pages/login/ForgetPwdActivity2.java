/*
 * Takes a new password twice for the username handed over by go() and posts it with that username
 * to the password-reset endpoint on the app's shared Volley queue. The right-hand "提交" item in the
 * nav bar runs the input checks, and updateInfo runs only when they all pass. updateInfo shows a
 * loading dialog, and the listener's onRequestFinished dismisses it. The request carries TAG, so
 * onDestroy can cancel it if it is still pending when the screen goes away.
 */
package com.zentevex.october.pages.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.login.ForgetPwdRequest;
import com.zentevex.october.request.login.SmsRequest;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;

import java.lang.reflect.Type;

public class ForgetPwdActivity2 extends Activity implements View.OnClickListener {

    /**
     * Used as the Volley request tag, so that cancelAll in onDestroy reaches only this screen's
     * requests.
     */
    private static String TAG = ForgetPwdActivity2.class.getName();
    private CustomNavView navView;
    private EditText tvPwd, tvRePwd;
    private static final int FRESH_SECOND = 1;
    private int second = 121;
    private String phone = "";
    private String yzm = "";
    private boolean isOver = true;
    private SmsRequest.Data mData;
    /**
     * Read from the "username" extra that go() puts in the intent. If the activity was started
     * without that extra, it is null and is sent as it is.
     */
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget2_v2);
        initData();
        setupView();
    }

    private void initData() {
        Intent data = getIntent();
        username = data.getStringExtra("username");
    }

    /**
     * The nav bar must be looked up before setUpCustomNavBar runs, because that method
     * dereferences navView straight away.
     */
    private void setupView() {
        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();
        tvPwd = (EditText) findViewById(R.id.tvPwd);
        tvRePwd = (EditText) findViewById(R.id.tvRePwd);
    }

    /**
     * The left item closes the screen. The right item runs three checks in order: both fields
     * filled, both at least 8 characters, then the two fields agree. The first check that fails
     * shows its toast and stops.
     */
    public void setUpCustomNavBar() {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("输入新密码");
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        navView.getRightItemTitleView().setText("提交");
        navView.getRightItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvPwd.getText().toString().length() == 0
                        || tvRePwd.getText().toString().length() == 0) {
                    DialogToast.showToastShort(ForgetPwdActivity2.this, "请输入密码");
                } else if (!(tvPwd.getText().toString().length() >= 8 && tvRePwd
                        .getText().toString().length() >= 8)) {
                    DialogToast.showToastShort(ForgetPwdActivity2.this, "新密码不能少于8位");
                } else if (!tvRePwd.getText().toString().
                        equalsIgnoreCase(tvPwd.getText().toString())) {
                    DialogToast.showToastShort(ForgetPwdActivity2.this, "两次输入密码不相同");
                } else {
                    updateInfo();
                }
            }
        });
    }

    private void updateInfo() {
        DialogToast.showLoadingDialog(ForgetPwdActivity2.this, "正在修改密码..");
        // Only the first field is sent, because the checks have already required the second one to
        // agree with it.
        ForgetPwdRequest.Params params = new ForgetPwdRequest.Params();
        params.username = username;
        params.password = tvPwd.getText().toString();
        // The anonymous TypeToken subclass captures the generic response type, which
        // ObjectResonseListener uses to parse the reply.
        Type type = new TypeToken<ForgetPwdRequest.ResponseModel>() {
        }.getType();
        Request forgetPwdRequest = RequestFactory.instance().getPostRequest(ForgetPwdRequest.getUrl(), params,
                new ObjectResonseListener<ForgetPwdRequest.ResponseModel>(type) {

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void onReceiveResponseModel(
                            ForgetPwdRequest.ResponseModel responseModel) {
                        // On success the screen finishes, yet the toast below still runs. It shows
                        // the server message whatever the status was, or "请求失败" when no model
                        // could be parsed.
                        if (responseModel != null && responseModel.status) {
                            finish();
                        }
                        String toastMsg = responseModel == null ? "请求失败" : responseModel.message;
                        DialogToast.showToastShort(ForgetPwdActivity2.this, toastMsg);
                    }

                    @Override
                    public void onRequestFailed(VolleyError volleyError) {
                        DialogToast.showToastShort(ForgetPwdActivity2.this, volleyError.getMessage());
                    }

                });
        // Without the tag, onDestroy's cancelAll would not stop this request, and its callbacks
        // could still fire after the activity is gone.
        forgetPwdRequest.setTag(TAG);
        App.me.mRequestQueue.add(forgetPwdRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops Volley from delivering callbacks to this destroyed activity.
        App.me.mRequestQueue.cancelAll(TAG);
    }

    /**
     * The single entry point that sets the "username" extra that initData reads.
     */
    public static void go(Context context, String username) {
        Intent intent = new Intent(context, ForgetPwdActivity2.class);
        intent.putExtra("username", username);
        context.startActivity(intent);
    }

}
