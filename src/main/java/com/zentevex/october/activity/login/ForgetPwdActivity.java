/*
 * Runs the first step of password recovery: the user enters a name, requests an SMS code, then
 * submits that code for checking. getYzm sends a "forget_password" SMS request and, on a
 * successful status, stores the returned data and starts a one-second Timer whose ticks pass
 * through the Handler to swap the request link for a countdown label. The "next" nav button
 * validates the input and calls checkYzm, which shows a loading dialog and, if the server accepts
 * the code, opens ForgetPwdActivity2 with the name and finishes. Every request carries TAG so
 * onDestroy can cancel them along with the timer.
 */
package com.zentevex.october.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.pages.login.ForgetPwdActivity2;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.ObjectSuccessListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.login.SmsRequest;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdActivity extends ExActivity implements View.OnClickListener {

    private CustomNavView navView;
    /**
     * The msg.what value for countdown ticks, the only message the handler acts on.
     */
    private static final int FRESH_SECOND = 1;
    /**
     * Attached to every request sent here so onDestroy can cancel any still queued.
     */
    private static String TAG = ForgetPwdActivity.class.getName();
    /**
     * Remaining seconds plus one: the first tick fires at once and decrements before sending, so
     * the label starts at 120; after 121 ticks it reaches 0, the link returns, and the field is
     * reset to 121 for the next request.
     */
    private int second = 121;
    private String phone = "";
    private String yzm = "";
    /**
     * False while an SMS request is in flight; onClick sends a new one only when true, and both
     * callbacks set it back, so repeated taps cannot queue duplicate requests.
     */
    private boolean isOver = true;
    private TextView tvGetYzm;
    private TextView tvSecond;
    private EditText userAccount;
    private SmsRequest.Data mData;
    private EditText edtYzm;
    /**
     * Holds the latest timer so onDestroy can stop it.
     */
    private Timer countdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_v2);
        setupView();
    }

    private void setupView() {
        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();
        userAccount = (EditText) findViewById(R.id.register_name);
        tvGetYzm = (TextView) findViewById(R.id.tvGetYzm);
        tvSecond = (TextView) findViewById(R.id.tvSecond);
        edtYzm = (EditText) findViewById(R.id.edtYzm);
        tvGetYzm.setOnClickListener(this);
    }

    public void setUpCustomNavBar() {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("找回密码");
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navView.getRightItemTitleView().setText("下一步");
        navView.getRightItem().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The name must have at least 6 characters and the code must be non-empty before
                // any network call; a 5-character name stops here with a toast.
                if (userAccount.getText().toString().length() < 6) {
                    DialogToast.showToastShort(ForgetPwdActivity.this, "用户名少于6位");
                } else if (edtYzm.getText().toString().length() == 0) {
                    DialogToast.showToastShort(ForgetPwdActivity.this, "请输入验证码");
                } else {
                    checkYzm(edtYzm.getText().toString());
                }
            }
        });
    }

    // 获取验证码
    public void getYzm() {
        SmsRequest.Params params = new SmsRequest.Params();

        // Uses the same type as checkYzm, so the check refers to the code sent by this request.
        params.type = "forget_password";
        params.username = userAccount.getText().toString();

        // Cleared before the request is queued and restored in both the success and the error
        // callback below.
        isOver = false;

        Type type = new TypeToken<SmsRequest.ResponseModel>() {
        }.getType();

        // A countdown starts only when the server reports success; a failed status still shows its
        // message but leaves the request link usable.
        Request req = RequestFactory.instance().getObjectRequest(SmsRequest.getUrl(), params, new ObjectSuccessListener<SmsRequest.ResponseModel>(type) {

            @Override
            public void onReceiveResponseModel(SmsRequest.ResponseModel model) {
                if (model != null) {
                    if (model.status) {
                        mData = model.data;
                        initTimer();
                    }
                }
                // The reply message is shown only when a model was parsed.
                if (model != null) {
                    Toast.makeText(App.me, model.message, Toast.LENGTH_LONG).show();
                }
                isOver = true;
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(App.me, "failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
                isOver = true;
            }
        });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    // 校验短信验证码
    public void checkYzm(String code) {

        SmsRequest.Params params = new SmsRequest.Params();

        params.type = "forget_password";
        params.username = userAccount.getText().toString();
        params.code = code;

        final Type type = new TypeToken<SmsRequest.ResponseModel>() {
        }.getType();
        // The dialog is closed in onRequestFinished below.
        DialogToast.showLoadingDialog(this);
        Request req = RequestFactory.instance().getPostRequest(SmsRequest.getCheckUrl(), params, new ObjectResonseListener<SmsRequest.ResponseModel>(type) {

            @Override
            public void onReceiveResponseModel(SmsRequest.ResponseModel model) {
                // On acceptance the next screen receives the name and this one finishes, so going
                // back from it does not return here; a rejected code shows the server message, and
                // a null model shows nothing.
                if (model != null && model.status) {
                    ForgetPwdActivity2.go(ForgetPwdActivity.this, userAccount.getText().toString());
                    finish();
                } else if (model != null) {
                    DialogToast.showToastShort(ForgetPwdActivity.this, model.message);
                }
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                DialogToast.dialogdismiss();
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                error.printStackTrace();
                // Failures show the error text in a tip dialog instead of a toast.
                UiCommon.INSTANCE.showTipDialog(ForgetPwdActivity.this, error.getMessage(), 1);
            }
        });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);

    }

    /**
     * Fires every 1000 ms with no initial delay. Ticks run on the Timer's own thread, so they only
     * change second and post a message, leaving view updates to the handler; the timer cancels
     * itself when second reaches 0.
     */
    private void initTimer() {
        Timer timer = new Timer();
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

    /**
     * Built along with the activity on the main thread, so its callback runs there, where the
     * views may be changed.
     */
    android.os.Handler handler = new android.os.Handler(new android.os.Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FRESH_SECOND: {
                    int second = msg.arg1;
                    // The first tick disables and hides the link in favour of the label; later
                    // ticks skip this because the link stays disabled until the count ends.
                    if (tvGetYzm.isEnabled()) {
                        tvGetYzm.setEnabled(false);
                        tvGetYzm.setVisibility(View.GONE);
                        tvSecond.setVisibility(View.VISIBLE);
                    }
                    // Positive values are formatted into regist_tip8; 0 restores the link and
                    // hides the label.
                    if (second > 0) {
                        tvSecond.setText(getString(R.string.regist_tip8, second));
                    } else {
                        tvGetYzm.setEnabled(true);
                        tvGetYzm.setVisibility(View.VISIBLE);
                        tvSecond.setVisibility(View.GONE);
                    }
                }
                break;

            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tvGetYzm: {
                // An empty name stops here with a prompt; otherwise a request is sent only if none
                // is pending.
                String username = userAccount.getText().toString();
                if (username.length() == 0) {
                    DialogToast.showToastShort(this, "请输入用户名或者身份证号码");
                    return;
                }

                if (isOver) {
                    getYzm();
                }
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued requests by tag and stops the countdown, so no response or tick acts on a
        // closed screen.
        App.me.mRequestQueue.cancelAll(TAG);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Opens this screen from any context; no extras are needed.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        context.startActivity(intent);
    }
}
