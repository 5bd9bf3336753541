/*
 * Shows a renewable payment code and waits for server pushes about it. On create it makes sure a
 * STOMP client ID is stored, fetching it from the account-info endpoint when absent, then opens a
 * STOMP connection subscribed to two per-user topics. At the same time it requests a code from the
 * apply-pay-code endpoint. Each code is drawn as grouped digits, a QR image and a barcode, and a
 * one-second Timer counts down its valid time and requests the next code at zero. A push on the
 * c2b topic either opens the result screen or forces a new code, and onDestroy tears down the
 * connection, the timer and the tagged requests.
 */
package com.zentevex.october.activity.qrc.openpay;

import static android.content.ContentValues.TAG;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.qrc.CardManagementActivity;
import com.zentevex.october.activity.qrc.PaySubmitActivity;
import com.zentevex.october.activity.qrc.dialog.ScanningPasswordInputView;
import com.zentevex.october.bean.PayCodeBean;
import com.zentevex.october.bean.PaySuccessBean;
import com.zentevex.october.bean.ScanningBean;
import com.zentevex.october.bean.StompClientBean;
import com.zentevex.october.qrcode.EncodingUtils;
import com.zentevex.october.util.DialogToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import ua.naiksoftware.stomp.Stomp;
import ua.naiksoftware.stomp.client.StompClient;

public class PaymentCode extends ExActivity {

    /**
     * Static so code outside this instance can post to it. Any message, whatever its contents,
     * stops the countdown and requests a new code at once. Each onCreate reassigns it through
     * getHandler.
     */
    public static Handler mHandler;
    private static final int FRESH_SECOND = 0x1;
    private LinearLayout card_bag;
    private ImageView bar_code, qrCode;
    private ImageView btn_return;
    private TextView number;
    Timer timer;
    /**
     * Seconds left before the current code expires. It is set from the server's validTime and
     * decremented on the Timer's own thread.
     */
    private int second = 0;
    private StompClient mStompClient;
    private ScanningPasswordInputView pwdInputView;
    /**
     * Amount and original flow ID from the latest addn push, kept alongside the password input
     * view built from them.
     */
    private String txnAmt = "";
    private String origFlowId = "";

    public void getHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                timer.cancel();
                Pay();
            }
        };
    }

    /**
     * Ticks at once and then every 1000 ms. With a validTime of 60, the first tick leaves 59 and
     * the sixtieth, about 59 seconds later, reaches 0, cancels this Timer and calls Pay, whose
     * success starts a fresh Timer. The <= 0 test also ends a countdown that starts at 0 or below
     * on its first tick.
     */
    private void initTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                second--;
                if (second <= 0) {
                    timer.cancel();
                    Pay();
                }
            }
        }, 0, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentcode);

        getHandler();
        bar_code = (ImageView) findViewById(R.id.bar_code);
        qrCode = (ImageView) findViewById(R.id.qrCode);
        number = (TextView) findViewById(R.id.number);
        card_bag = (LinearLayout) findViewById(R.id.card_bag);
        card_bag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaymentCode.this, CardManagementActivity.class);
                startActivity(intent);
            }
        });
        btn_return = (ImageView) findViewById(R.id.btn_return);
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing, empty or literal "null" ID must be fetched first, because the topic paths in
        // createStompClient are built from the stored value.
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("StompClientID", "")) || App.me.mSharedPreferences.getString("StompClientID", "").equals("null")) {
            getStompClient();
        } else {
            createStompClient();
        }

        // Requested whichever branch ran, so the code request and the STOMP setup proceed in
        // parallel.
        Pay();
    }

    /**
     * Posts the login token. On errCode "0000" it commits the returned ID to preferences before
     * connecting, so createStompClient can read it when it builds topic paths. Any other code
     * shows the server message and closes the screen, and so does a network error.
     */
    private void getStompClient() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        OkGo.post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_account_info)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        if (s != null) {
                            Gson gson = new Gson();
                            StompClientBean bean = gson.fromJson(s, StompClientBean.class);
                            if (bean.getErrCode().equals("0000")) {
                                App.me.mSharedPreferences.edit().putString("StompClientID", bean.getData().getId()).commit();
                                createStompClient();
                            } else {
                                DialogToast.showFailureToastShort(bean.getMessage());
                                finish();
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
                        finish();
                    }
                });
    }

    /**
     * Requests a new code with the login token. The request is tagged with this activity, so
     * onDestroy cancels it if it is still in flight.
     */
    private void Pay() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        OkGo.post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_c2b_applyPayCode)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();
                            PayCodeBean bean = gson.fromJson(s, PayCodeBean.class);
                            if (bean.getErrCode().equals("0000")) {
                                String qNo = bean.getData().getQrNo();
                                String regex = "(.{4})";
                                // Inserts a tab after every group of four characters, for display
                                // only; "1234567890" becomes "1234\t5678\t90". The QR code and
                                // barcode below are still built from the unformatted value.
                                qNo = qNo.replaceAll(regex, "$1\t");
                                number.setText(qNo);
                                Bitmap btMap = BitmapFactory.decodeResource(getResources(), R.mipmap.qrc_logo, null);

                                Bitmap qrCodeBt = EncodingUtils.createQRCode(bean.getData().getQrNo(), 800);
                                qrCode.setImageBitmap(qrCodeBt);

                                Bitmap barCodeBt = EncodingUtils.creatBarcode(PaymentCode.this, bean.getData().getQrNo(), 1000, 200);
                                bar_code.setImageBitmap(barCodeBt);

                                // validTime arrives as a string, and its integer value becomes the
                                // countdown length; a non-numeric value makes parseInt throw.
                                second = Integer.parseInt(bean.getData().getValidTime());
                                initTimer();
                            } else {
                                DialogToast.showFailureToastShort(bean.getMessage());
                            }
                        }
                        // Dismissed after either branch, including when the body is null.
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

    private void createStompClient() {
        mStompClient = Stomp.over(Stomp.ConnectionProvider.OKHTTP, "https://pay.example/notify/app");
        mStompClient.connect();
        // The lifecycle stream is only logged, so connection errors do not change the screen.
        mStompClient.lifecycle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lifecycleEvent -> {
                    switch (lifecycleEvent.getType()) {
                        case OPENED:
                            Log.e(TAG, "Stomp connection opened", lifecycleEvent.getException());
                            break;
                        case ERROR:
                            Log.e(TAG, "Stomp connection error", lifecycleEvent.getException());
                            break;
                        case CLOSED:
                            Log.e(TAG, "Stomp connection closed", lifecycleEvent.getException());
                            break;
                    }
                });
        // Both topic paths embed the stored client ID. An addn push with errCode "0000" stores the
        // amount and flow ID and builds a password input view with the merchant name; other codes
        // are ignored.
        mStompClient.topic("/queue//user/" + App.me.mSharedPreferences.getString("StompClientID", "") + "/notify/addn")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(topicMessage -> {
                    if (topicMessage.getPayload() != null) {
                        Gson gson = new Gson();
                        ScanningBean bean = gson.fromJson(topicMessage.getPayload(), ScanningBean.class);
                        if (bean.getErrCode().equals("0000")) {
                            txnAmt = bean.getData().getTxnAmt();
                            origFlowId = bean.getData().getOrigFlowId();
                            pwdInputView = new ScanningPasswordInputView(this, bean.getData().getTransAddnInfo().getMerName(), txnAmt, origFlowId);
                        }
                    }
                });
        // On success the whole bean is passed as "SUBMIT" to PaySubmitActivity and this screen
        // closes. On any other code the running countdown is stopped and a new code is requested,
        // so the code just used is not shown again.
        mStompClient.topic("/queue//user/" + App.me.mSharedPreferences.getString("StompClientID", "") + "/notify/c2b")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(topicMessage -> {
                    if (topicMessage.getPayload() != null) {
                        Gson gson = new Gson();
                        PaySuccessBean bean = gson.fromJson(topicMessage.getPayload(), PaySuccessBean.class);
                        if (bean.getErrCode().equals("0000")) {
                            Intent intent = new Intent(this, PaySubmitActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("SUBMIT", bean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                            DialogToast.dialogdismiss();
                        } else {
                            timer.cancel();
                            Pay();
                            DialogToast.showFailureToastShort(bean.getMessage());
                            DialogToast.dialogdismiss();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate went through getStompClient and that request failed or has not
        // returned. The Timer is cancelled too, so no code is renewed after the screen is gone.
        if (mStompClient != null) {
            mStompClient.disconnect();
        }
        if (timer != null) {
            timer.cancel();
        }
        // Cancels Pay and getStompClient requests still in flight, since both are tagged with this
        // activity.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
