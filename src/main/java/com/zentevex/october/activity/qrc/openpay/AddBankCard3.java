/*
 * Third step of binding a bank card: it shows the phone number from the previous step with its
 * middle digits masked. On request, it asks the server to send an SMS code for the AES-encrypted
 * ID number, phone and card number. On submit, it passes everything on to AddBankCard4 together
 * with the typed code and the server's smsId. A successful code request starts a java.util.Timer
 * that counts down from 120 once a second. Its background thread hands each value to a Handler on
 * the main thread, which keeps the get-code button disabled until the count reaches 0. onDestroy
 * clears the static references, cancels tagged requests and stops the latest timer.
 */
package com.zentevex.october.activity.qrc.openpay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.VerifyCodeBean;
import com.zentevex.october.util.AESUtils;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class AddBankCard3 extends ExActivity {
    private TextView idcard_phone, tvGetYzm, sumbit;
    /**
     * Set at the same time as bankActivity, and cleared with it in onDestroy.
     */
    public static AddBankCard3 addBankCard3 = null;
    public static AddBankCard3 bankActivity = null;
    /**
     * Message id for a countdown tick, matched in the handler's switch.
     */
    private final static int FRESH_SECOND = 1;
    private EditText edtYzm;
    /**
     * Countdown state shared by the timer thread and the handler messages. The task decrements
     * before sending, so the first value shown is 120 and the last is 0, after which the field is
     * reset to 121 for the next run.
     */
    private int second = 121;
    /**
     * smsId stays empty until a code request succeeds; mphonecode is read from the input only when
     * submit is tapped.
     */
    private String mphone = "", idcard = "", mphonecode = "", smsId = "";
    private DialogPublicHeader publicHeader;
    private String customerNm = "";
    private String rootAccNo = "";
    private String orgiTxnType = "";
    private boolean fromChangeCard = false;
    /**
     * Created while the activity is constructed on the main thread, so messages posted from the
     * timer thread are handled here, where views may be touched.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FRESH_SECOND://刷新倒计时
                    // Uses the value carried in the message rather than the field, because the
                    // timer thread may already have changed the field again.
                    int second = msg.arg1;

                    // The first tick disables the button, so no further code can be requested
                    // while the countdown runs.
                    if (tvGetYzm.isEnabled()) {
                        tvGetYzm.setEnabled(false);
                    }
                    if (second > 0) {
                        tvGetYzm.setText(getString(R.string.regist_tip8, second));
                    } else {
                        tvGetYzm.setText("获取验证码");
                        tvGetYzm.setEnabled(true);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bankActivity = this;
        setContentView(R.layout.add_bankcard3);

        addBankCard3 = this;
        sumbit = (TextView) findViewById(R.id.submit);
        idcard_phone = (TextView) findViewById(R.id.idcard_phone);
        Bundle bundle = getIntent().getExtras();
        mphone = bundle.getString("phoneNo");//2后续信息
        idcard = bundle.getString("certifId");//2后续信息
        customerNm = bundle.getString("customerNm");//2后续信息
        rootAccNo = bundle.getString("rootAccNo");//2后续信息
        orgiTxnType = bundle.getString("orgiTxnType");
        fromChangeCard = bundle.getBoolean("fromChangeCard");
        // Only an 11-character number is masked: characters 3-6 become asterisks, so 12345678901
        // shows as 123****8901; any other length is shown as is. A missing phoneNo extra would
        // make length() fail, so that extra is required.
        if (mphone.length() == 11) {
            StringBuilder sb = new StringBuilder(mphone);
            idcard_phone.setText(sb.replace(3, 7, "****").toString());
        } else {
            idcard_phone.setText(mphone);
        }

        tvGetYzm = (TextView) findViewById(R.id.tvGetYzm);

        edtYzm = (EditText) findViewById(R.id.edtYzm);
        edtYzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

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
            public void onClick(View v) {
                VerificationCode();
            }
        });
        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mphonecode = edtYzm.getText().toString();
                // Also rejects the literal text "null". The code is not checked against the server
                // here; it goes to AddBankCard4 with smsId, which is still empty if no code
                // request has succeeded.
                if (!TextUtils.isEmpty(mphonecode) && !mphonecode.equals("null")) {
                    Intent intent = new Intent(AddBankCard3.this, AddBankCard4.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("rootAccNo", rootAccNo);
                    bundle.putString("customerNm", customerNm);
                    bundle.putString("certifId", idcard);
                    bundle.putString("phoneNo", mphone);
                    bundle.putString("smsCode", mphonecode);
                    bundle.putString("smsId", smsId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    DialogToast.showFailureToastShort("未填写验证码");
                }
            }
        });

        setupView();

    }

    private Timer countdownTimer;

    /**
     * Each call creates a new Timer and keeps only the latest one in countdownTimer; the first
     * tick runs at once, then one follows every 1000 ms.
     */
    private void initTimer() {
        // 以秒为标准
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
                    // The task stops its own timer at 0 and restores 121, so the next successful
                    // request starts a fresh 120-second countdown.
                    timer.cancel();
                    second = 121;
                }
            }
        }, 0, 1000
        );


    }

    private void setupView() {
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();
    }

    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);
        publicHeader.getTitleView().setText(fromChangeCard ? "换绑卡设置" : "开通付款码");
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Requests an SMS code, sending the ID number, phone and card number each passed through
     * AESUtils.encrypt, plus the login token saved under KEY_LOGIN_TOKEN, or an empty string when
     * no token is stored.
     */
    private void VerificationCode() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        String certifId = AESUtils.encrypt(idcard);
        String phoneNo = AESUtils.encrypt(mphone);
        String cardNum = AESUtils.encrypt(rootAccNo);
        params.put("certifId", certifId);
        params.put("phoneNo", phoneNo);
        params.put("rootAccNo", cardNum);
        OkGo.post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_verifycode))).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Gson gson = new Gson();
                    VerifyCodeBean verifyCodeBean = gson.fromJson(s, VerifyCodeBean.class);
                    if (verifyCodeBean.getErrCode().equals("0000")) {

                        // Kept for submit, which forwards it with the typed code. The countdown
                        // starts only after a successful request, so a failed one leaves the
                        // button enabled for another try.
                        smsId = verifyCodeBean.getData().getSmsId();


                        initTimer();
                    } else {
                        DialogToast.showFailureToastShort(verifyCodeBean.getMessage());

                    }
                }
                // Dismissed after both branches; a null body closes the dialog without a message
                // and starts no countdown.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bankActivity = null;
        addBankCard3 = null;
        OkGo.getInstance().cancelTag(this);
        // Stops a countdown that is still running, so its thread no longer posts to the handler
        // after the screen is gone; cancelling a timer that already stopped itself at 0 has no
        // further effect.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

    }
}
