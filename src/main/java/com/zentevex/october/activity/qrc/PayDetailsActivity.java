/*
 * Shows one payment order's details and then listens for a refund notice about it. onCreate reads
 * the order id from the launching intent, looks up the views and posts the id to the order-detail
 * endpoint; a successful reply fills the labels, barcode and coupon rows. A stored StompClientID
 * is needed next: if one is cached the STOMP connection opens at once, otherwise the account info
 * is fetched first, its id is cached, and then it connects. Messages on the refund topic show a
 * toast and close the screen on errCode "0000". onDestroy disposes both subscriptions, disconnects
 * and cancels the tagged HTTP requests.
 */
package com.zentevex.october.activity.qrc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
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
import com.zentevex.october.activity.qrc.dialog.ScanningPasswordInputView;
import com.zentevex.october.bean.PayDetailBean;
import com.zentevex.october.bean.PaySuccessBean;
import com.zentevex.october.bean.StompClientBean;
import com.zentevex.october.qrcode.EncodingUtils;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import ua.naiksoftware.stomp.Stomp;
import ua.naiksoftware.stomp.client.StompClient;

public class PayDetailsActivity extends ExActivity implements View.OnClickListener {
    private DialogPublicHeader publicHeader;
    private ImageView bar_code;
    private TextView orderId, businessName, moneyNum, orderTime, businessId, terminalNumber;
    /**
     * Order id taken from the "ORDERID" extra; it stays null when the intent has no extras and is
     * then sent as the orderId request parameter as it is.
     */
    private String ORDERID;
    private ImageView imgAvatar;
    private TextView preferentialContent;
    private TextView preferentialMoney;
    private LinearLayout preferentialContentLin;
    private LinearLayout preferentialMoneyLin;
    private ScanningPasswordInputView pwdInputView;
    /**
     * Null until createStompClient runs, which happens only after a successful detail reply, so
     * onDestroy checks it before disconnecting.
     */
    private StompClient mStompClient;
    /**
     * Holds the lifecycle and refund-topic subscriptions from createStompClient so onDestroy can
     * dispose them together.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_details);
        Intent intent = getIntent();
        Bundle bunde = intent.getExtras();
        if (bunde != null) {
            ORDERID = bunde.getString("ORDERID");
        }
        publicHeader = findViewById(R.id.public_header);
        bar_code = findViewById(R.id.bar_code);
        imgAvatar = findViewById(R.id.avatar);
        orderId = findViewById(R.id.orderId);
        businessName = findViewById(R.id.businessName);
        moneyNum = findViewById(R.id.moneyNum);
        orderTime = findViewById(R.id.orderTime);
        businessId = findViewById(R.id.businessId);
        terminalNumber = findViewById(R.id.terminalNumber);
        preferentialContent = findViewById(R.id.preferentialContent);
        preferentialMoney = findViewById(R.id.preferentialMoney);
        preferentialContentLin = findViewById(R.id.preferentialContentLin);
        preferentialMoneyLin = findViewById(R.id.preferentialMoneyLin);
        setUpCustomNavBar();
        // All views are looked up above before this runs, because the request callback writes into
        // them.
        UpDate(ORDERID);
    }

    /**
     * Both the text and the icon of the header's return control close this screen.
     */
    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("交易详情");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Posts the login token and order id to the order-detail endpoint, tagged with this activity
     * so onDestroy can cancel it. The loading dialog shown here is dismissed at the end of
     * onSuccess, even when the body is null, or in onError.
     */
    private void UpDate(String orderID) {
        DialogToast.showLoadingDialog(PayDetailsActivity.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        params.put("orderId", orderID);
        OkGo.<String>post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_order_detail)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        if (body != null) {
                            Gson gson = new Gson();
                            PayDetailBean payDetail = gson.fromJson(body, PayDetailBean.class);
                            // "0000" is the only errCode treated as success; any other code shows
                            // the server message and closes the screen.
                            if (payDetail.getErrCode().equals("0000")) {
                                orderId.setText(payDetail.getData().getPayeeOrderId());
                                Bitmap mBitmap = EncodingUtils.creatBarcode(PayDetailsActivity.this, payDetail.getData().getPayeeOrderId(), 1000, 200);
                                bar_code.setImageBitmap(mBitmap);
                                businessName.setText(payDetail.getData().getPayeeInfo().getName());
                                // Status "4" shows the amount struck through with Html del tags,
                                // plus the back_pay icon and its own status text; every other
                                // status shows the plain amount with the business avatar.
                                if (payDetail.getData().getStatus().equals("4")) {
                                    // txnAmt is in hundredths: a txnAmt of 1234 becomes 12.34 and
                                    // is shown as "-12.34".
                                    moneyNum.setText(Html.fromHtml("<del>-" + String.format("%.2f",Double.valueOf(payDetail.getData().getTxnAmt().toString()) / 100) +"</del>"));
                                    imgAvatar.setImageResource(R.mipmap.back_pay);
                                    ((TextView) findViewById(R.id.status_text)).setText("退款成功");
                                    ((TextView) findViewById(R.id.status_text)).setTextColor(PayDetailsActivity.this.getColor(R.color.se_red));
                                } else {
                                    ((TextView) findViewById(R.id.status_text)).setTextColor(PayDetailsActivity.this.getColor(R.color.se_red));
                                    moneyNum.setText("-" + String.format("%.2f",Double.valueOf(payDetail.getData().getTxnAmt().toString()) / 100));
                                    imgAvatar.setImageResource(R.mipmap.business_avatar);
                                }
                                orderTime.setText(payDetail.getData().getModifyTime());
                                businessId.setText(payDetail.getData().getPayeeInfo().getId());
                                terminalNumber.setText(payDetail.getData().getPayeeInfo().getTermId());
                                // The coupon row is hidden when there is no coupon info or its
                                // description is empty; the offset row below follows the same rule
                                // on offstAmt, which is shown in hundredths, so 500 reads "¥5.00".
                                if (payDetail.getData().getCouponInfo() != null && !TextUtils.isEmpty(payDetail.getData().getCouponInfo().getDesc())) {
                                    preferentialContent.setText(payDetail.getData().getCouponInfo().getDesc());
                                } else {
                                    preferentialContentLin.setVisibility(View.GONE);
                                }
                                if (payDetail.getData().getCouponInfo() != null && !TextUtils.isEmpty(payDetail.getData().getCouponInfo().getOffstAmt())) {
                                    preferentialMoney.setText("¥" + String.format("%.2f",Double.valueOf(payDetail.getData().getCouponInfo().getOffstAmt().toString()) / 100));
                                } else {
                                    preferentialMoneyLin.setVisibility(View.GONE);
                                }
                                // A cached StompClientID that is empty or the literal text "null"
                                // counts as missing, so the account id is fetched first; either
                                // way the socket opens only after the order detail has loaded.
                                if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("StompClientID", "")) &&
                                        !App.me.mSharedPreferences.getString("StompClientID", "").equals("null")) {
                                    createStompClient();
                                } else {
                                    getStompClient();
                                }
                            } else {
                                DialogToast.showFailureToastShort(payDetail.getMessage());
                                finish();
                            }
                        }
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

    /**
     * Fetches the account info to learn the id that names the refund topic. A failing errCode or a
     * network error closes the screen, since no topic can be subscribed without that id.
     */
    private void getStompClient() {
        DialogToast.showLoadingDialog(PayDetailsActivity.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        OkGo.<String>post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_account_info)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        if (body != null) {
                            Gson gson = new Gson();
                            StompClientBean stompAccount = gson.fromJson(body, StompClientBean.class);
                            if (stompAccount.getErrCode().equals("0000")) {
                                // The id is stored before connecting because createStompClient
                                // reads it back from preferences to build the topic path.
                                App.me.mSharedPreferences.edit().putString("StompClientID", stompAccount.getData().getId()).commit();
                                createStompClient();
                            } else {
                                DialogToast.showFailureToastShort(stompAccount.getMessage());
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
     * Opens a STOMP connection over OkHttp and subscribes, with results delivered on the main
     * thread, to its lifecycle events, which are only logged, and to the refund topic for the
     * cached account id. Both subscriptions go into mCompositeDisposable.
     */
    private void createStompClient() {
        mStompClient = Stomp.over(Stomp.ConnectionProvider.OKHTTP, "https://pay.example/notify/app");
        mStompClient.connect();
        mCompositeDisposable.add(mStompClient.lifecycle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lifecycleEvent -> {
                    switch (lifecycleEvent.getType()) {
                        case OPENED:
                            Log.e("ContentValues", "Stomp connection opened", lifecycleEvent.getException());
                            break;
                        case ERROR:
                            Log.e("ContentValues", "Stomp connection error", lifecycleEvent.getException());
                            break;
                        case CLOSED:
                            Log.e("ContentValues", "Stomp connection closed", lifecycleEvent.getException());
                            break;
                    }
                }));
        // The topic path embeds the StompClientID read from preferences at this moment, so a later
        // change to that value does not move this subscription.
        mCompositeDisposable.add(mStompClient.topic("/queue//user/" + App.me.mSharedPreferences.getString("StompClientID", "") + "/notify/refund")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(topicMessage -> {
                    // Each payload is parsed as a PaySuccessBean; errCode "0000" shows its message
                    // and closes the screen, while any other code only shows the message and keeps
                    // listening.
                    if (topicMessage.getPayload() != null) {
                        Gson gson = new Gson();
                        PaySuccessBean payResult = gson.fromJson(topicMessage.getPayload(), PaySuccessBean.class);
                        if (payResult.getErrCode().equals("0000")) {
                            DialogToast.showFailureToastShort(payResult.getMessage());
                            finish();
                        } else {
                            DialogToast.showFailureToastShort(payResult.getMessage());
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops the lifecycle and topic callbacks from reaching this activity
        // while the client disconnects; cancelTag then drops any detail or account request still
        // running so its callback cannot touch the views.
        mCompositeDisposable.clear();
        if (mStompClient != null) {
            mStompClient.disconnect();
        }
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }



    @Override
    public void onClick(View v) {
        v.getId();
    }

}
