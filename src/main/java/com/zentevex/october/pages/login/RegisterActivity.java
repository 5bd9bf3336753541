/*
 * Runs the phone-number registration screen. The user types a phone number and a password, taps to
 * get an SMS code, then types the code and taps the next item. A valid code opens
 * RegistNextActivity with the phone and password. A code request that succeeds starts a Timer that
 * ticks each second on its own thread and posts messages to handler. Those messages swap the
 * get-code button for a countdown label and bring it back at zero. The isOver flag lets only one
 * code request run at a time. Both requests are tagged with TAG so onDestroy can cancel them.
 */
package com.zentevex.october.pages.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.pages.login.events.LogOutEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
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

public class RegisterActivity extends ExActivity implements View.OnClickListener {
    private static String TAG = com.zentevex.october.pages.login.RegisterActivity.class.getName();
    private CustomNavView navView;
    private EditText mobile, pwd1;
    private TextView tvGetYzm, tvSecond;
    private EditText edtYzm;


    /**
     * The counter starts one above the 120 seconds shown, because each tick decrements before it
     * sends. The first tick runs at once and shows 120. The 121st tick reaches 0, which brings
     * back the get-code button and resets this field to 121 for the next countdown.
     */
    private int second = 60 * 2 + 1;
    private String phone = "", yzm = "";
    private static final int FRESH_SECOND = 1;
    /**
     * False while an SMS-code request is in flight. getYzm clears it and both of its listeners set
     * it back. onClick only calls getYzm while it is true, so taps during a request are dropped.
     */
    private boolean isOver = true;
    /**
     * Holds the data part of the last SMS-code response that had status true.
     */
    private SmsRequest.Data mData;

    /**
     * Built on the thread that constructs the activity, so messages sent from the timer thread are
     * handled there and may touch the views.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FRESH_SECOND:
                    int second = msg.arg1;
                    // Only the first tick of a countdown finds the button enabled, so the swap to
                    // the countdown label happens once per countdown.
                    if (tvGetYzm.isEnabled()) {
                        tvGetYzm.setEnabled(false);
                        tvGetYzm.setVisibility(View.GONE);
                        tvSecond.setVisibility(View.VISIBLE);
                    }
                    if (second > 0) {
                        tvSecond.setText(RegisterActivity.this.getString(R.string.regist_tip8, second));
                    } else {
                        tvGetYzm.setEnabled(true);
                        tvGetYzm.setVisibility(View.VISIBLE);
                        tvSecond.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });


    /**
     * Starts this screen from any Context, with no extras.
     */
    public static void go(Context c) {
        Intent intent = new Intent(c, RegisterActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_v2);
        setupView();
    }

    private void setupView() {
        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();
        pwd1 = (EditText) findViewById(R.id.register_password1);
        mobile = (EditText) findViewById(R.id.mobile_edit);
        tvGetYzm = (TextView) findViewById(R.id.tvGetYzm);
        tvSecond = (TextView) findViewById(R.id.tvSecond);
        edtYzm = (EditText) findViewById(R.id.edtYzm);

        tvGetYzm.setOnClickListener(this); //获取验证码

        TextView tvLogin = (TextView) findViewById(R.id.tvLogin); //账号登录
        tvLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvLogin.setOnClickListener(this);

    }


    /**
     * The back item posts LogOutEvent before it finishes, the same as the back key in onKeyDown.
     * The next item checks the form and only then sends the code check.
     */
    public void setUpCustomNavBar() {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("实名注册");
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new LogOutEvent());
                RegisterActivity.this.finish();
            }
        });
        navView.getRightItemTitleView().setText("下一步");
        navView.getRightItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, and the first failure shows a toast and stops. The order
                // is: password empty, password under 8 characters, phone empty, phone not 11
                // characters starting with 1, code empty. For example, a 7-character password
                // stops at the second check even when the phone is blank.
                if (pwd1.getText().toString().length() == 0) {
                    DialogToast.showToastShort(RegisterActivity.this, "请输入登录密码");
                    return;
                } else if (pwd1.getText().toString().length() < 8) {
                    DialogToast.showToastShort(RegisterActivity.this, "密码不能少于8位");
                    return;
                }
                if (mobile.getText().toString().length() == 0) {
                    DialogToast.showToastShort(RegisterActivity.this, "请输入你的手机号码");
                    return;
                }
                if (mobile.getText().toString().length() == 11 && mobile.getText().toString().startsWith("1")) {
                    if (edtYzm.getText().toString().length() == 0) {
                        DialogToast.showToastShort(RegisterActivity.this, "请输入验证码");
                        return;
                    }
                    checkYzm(edtYzm.getText().toString());
                } else {
                    DialogToast.showToastShort(RegisterActivity.this, "请输入正确的手机号码");
                }
            }
        });
    }


    /**
     * Asks the server to send a register-type code to the phone in the field. The countdown starts
     * only when the response has status true. The server's message is toasted whenever a model
     * arrives.
     */
    public void getYzm() {
        SmsRequest.Params params = new SmsRequest.Params();
        params.type = "register";
        params.mobile = mobile.getText().toString();

        // Cleared before the request is queued; both listeners set it back whatever the outcome.
        isOver = false;
        Type type = new TypeToken<SmsRequest.ResponseModel>() {
        }.getType();

        Request req = RequestFactory.instance().getObjectRequest(SmsRequest.getUrl(), params, new ObjectSuccessListener<SmsRequest.ResponseModel>(type) {
            @SuppressWarnings("unchecked")
            @Override
            public void onReceiveResponseModel(SmsRequest.ResponseModel model) {
                if (model != null && model.status) {
                    mData = model.data;
                    initTimer();
                }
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
        // The tag lets onDestroy cancel this request while it is pending.
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);

    }

    /**
     * Posts the phone and the typed code for checking. On status true it opens RegistNextActivity
     * with the phone and password as the fields read when the response arrives. On status false it
     * toasts the server's message. A null model does nothing, and a failed request shows a tip
     * dialog.
     */
    public void checkYzm(String code) {
        SmsRequest.Params params = new SmsRequest.Params();
        params.type = "register";
        params.mobile = mobile.getText().toString();
        params.code = code;
        Type type = new TypeToken<SmsRequest.ResponseModel>() {
        }.getType();
        Request req = RequestFactory.instance().getPostRequest(SmsRequest.getCheckUrl(), params, new ObjectResonseListener<SmsRequest.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(SmsRequest.ResponseModel model) {
                if (model != null && model.status) {
                    if (null != model && model.status) {
                        RegistNextActivity.go(RegisterActivity.this, mobile.getText().toString(), pwd1.getText().toString());
                    } else {
                        UiCommon.INSTANCE.showTipDialog(RegisterActivity.this, model.message, 1);
                    }
                } else if (model != null) {
                    DialogToast.showToastShort(RegisterActivity.this, model.message);
                    return;
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                error.printStackTrace();
                UiCommon.INSTANCE.showTipDialog(RegisterActivity.this, "验证码错误", 1);
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
            }
        });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    /**
     * The latest countdown timer, kept so onDestroy can cancel it.
     */
    private Timer countdownTimer;

    /**
     * The task runs once a second from the start, on the Timer's own thread. So second is changed
     * on that thread and the views are updated only through handler messages. When second reaches
     * 0 the task cancels its own timer.
     */
    private void initTimer() {
        final Timer timer = new Timer();
        countdownTimer = timer;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                second--;
                Message msg = new Message();
                msg.arg1 = second;
                msg.what = FRESH_SECOND;
                handler.sendMessage(msg);
                if (second <= 0) {
                    timer.cancel();
                    second = 60 * 2 + 1;
                }
            }
        };
        //每间隔1s执行
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGetYzm:
                // The phone is kept in phone and must be 11 characters starting with 1 before a
                // code is requested.
                phone = mobile.getText().toString();
                if (phone.length() == 0) {
                    DialogToast.showToastShort(this, "请输入手机号码");
                    return;
                }
                if (phone.length() == 11 && phone.startsWith("1")) {
                    if (isOver) {
                        getYzm();
                    }
                } else {
                    DialogToast.showToastShort(this, "请输入正确的手机号码");
                }
                break;
            // Hands over to the login flow through loginCenter2, then closes this screen.
            case R.id.tvLogin:
                App.me.loginCenter2.logIn(this);
                this.finish();
                break;
            default:
                break;

        }
    }


    /**
     * Closes this screen when a LoginSuccessEvent arrives on the bus.
     */
    @Subscribe
    public void onLoginSucess(LoginSuccessEvent evt) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back posts LogOutEvent and finishes. Returning true stops the default back handling from
        // also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BusProvider.getInstance().post(new LogOutEvent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called when the screen is torn down, so callbacks for SMS or code-check requests still
        // pending on TAG cannot reach views that are gone. The countdown timer is cancelled too.
        App.me.mRequestQueue.cancelAll(TAG);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }
}
