/*
 * Handles the SMS verification step of a payment. The screen masks the stored mobile number in a
 * hint, takes the code the user types and posts it to the pay endpoint together with transaction
 * fields read from the launching Intent. The code goes inside a riskInfo JSON string. The server's
 * errCode decides what happens next: on "0000" the result screen opens, on "0017" the request is
 * sent again with the weak validation type, and otherwise the server message is shown. Every
 * request is tagged with the activity, so onDestroy can cancel any request still in flight.
 */
package com.zentevex.october.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.qrc.PayActivity;
import com.zentevex.october.activity.qrc.PaySubmitActivity;
import com.zentevex.october.activity.qrc.dialog.PasswordInputView;
import com.zentevex.october.bean.PaySuccessBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Launch extras read here are "from", "txnNo", "txnAmt", "origTxnAmt", "ptoken" and "smsId";
 * PayActivity.bankActivity must be non-null by the time a payment succeeds.
 */
public class PaySafeCheckMobileActivity extends ExActivity implements View.OnClickListener {

    private String from;//是否是从交易页面过来，从补短信页面过来不能显示标题栏
    private DialogPublicHeader publicHeader;
    /**
     * 是否是从支付页面过来
     */
    private boolean isFromPay;
    private EditText etCode;
    /**
     * Read from shared preferences under "my_mobile"; it is used only to build the masked hint.
     */
    private String mphone;
    /**
     * 提示文字
     */
    private TextView tvTips;
    private ImageView clearCodeBtn;//清理验证码
    private TextView submitBtn;//提交按钮
    /**
     * Set on submit, but the request reads etCode directly, so the two only match if the field is
     * not edited in between.
     */
    private String code;//验证码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because initTitleBar and initData use the header and tips views
        // it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_safe_check_mobile);
        initView();
        initTitleBar();
        initData();

    }

    public void initTitleBar() {
        publicHeader.reset();
        from = getIntent().getStringExtra("from");
        // Comparing against null first avoids an NPE when the extra is absent; any value other
        // than "pay" leaves the return button without a click handler.
        isFromPay = from != null && from.equals("pay");
        if (isFromPay) {
            publicHeader.getBtn_return().setImageResource(R.mipmap.btn_back);
            publicHeader.getTitleView().setText("付款验证");
            publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PaySafeCheckMobileActivity.this.finish();
                }
            });
        }
    }

    private void initData() {
        mphone = SharedPreferencesUtils.getShareData("my_mobile");
        // Only an 11-character number is masked: characters 0–2 and 7–10 stay visible and 3–6
        // become "****". Any other length keeps the layout's default tip text.
        if (!TextUtils.isEmpty(mphone) && mphone.length() == 11) {
            tvTips.setText("基于本次付款的安全验证需要，我们给您的手机" + mphone.substring(0, 3) + "****" + mphone.substring(7, 11) + "发送了一条验证码，请输入验证码验证完成本次支付");

        }
    }

    private void initView() {
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        clearCodeBtn = (ImageView) findViewById(R.id.clear_code);
        etCode = (EditText) findViewById(R.id.code_edit);
        submitBtn = (TextView) findViewById(R.id.submit);
        tvTips = (TextView) findViewById(R.id.tips);

        clearCodeBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is INVISIBLE rather than GONE, so it keeps its space and the
                // input field does not shift.
                if (s.toString().length() > 0) {
                    clearCodeBtn.setVisibility(View.VISIBLE);

                } else {
                    clearCodeBtn.setVisibility(View.INVISIBLE);

                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_code:
                etCode.setText("");
                break;
            case R.id.submit:
                // The empty check happens here so that code is only assigned for non-empty input;
                // callPayAgain checks again because it is also called on retry.
                if (TextUtils.isEmpty(etCode.getText().toString())) {
                    DialogToast.showFailureToastShort("验证码不能为空");
                } else {
                    code = etCode.getText().toString();

                    callPayAgain(PasswordInputView.VAILDTYPE_STRANG);

                }
                break;
            default:
                break;
        }
    }

    /**
     * 添加风控上送字段
     *
     * @param vaildType 为 2 时上送短信验证码
     */
    private void callPayAgain(int vaildType) {
        // The retry path reuses the same field, so this check also guards the re-entry from the
        // "0017" branch.
        if (TextUtils.isEmpty(etCode.getText())) {
            DialogToast.showFailureToastShort("请输入验证码");
        } else {
            DialogToast.showLoadingDialog(PaySafeCheckMobileActivity.this);
            final HashMap<String, String> params = new HashMap<>();

            String txnNo = getIntent().getStringExtra("txnNo");
            String txnAmt = getIntent().getStringExtra("txnAmt");
            String origTxnAmt = getIntent().getStringExtra("origTxnAmt");
            String ptoken = getIntent().getStringExtra("ptoken");
            String smsId = getIntent().getStringExtra("smsId");


            // An empty string is sent when no login token has been stored.
            params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));

            params.put("txnNo", txnNo);
            params.put("txnAmt", txnAmt + "");
            params.put("origTxnAmt", origTxnAmt);
            params.put("ptoken", ptoken);

            // riskInfo is added only for VAILDTYPE_STRANG, so the retry with VAILDTYPE_WEAK sends
            // the same fields without it.
            if (vaildType == PasswordInputView.VAILDTYPE_STRANG) {

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("riskType", "02");
                jsonObject.addProperty("verifyTp", "05");//短信验证码
                jsonObject.addProperty("smsId", smsId);
                jsonObject.addProperty("smsCode", etCode.getText().toString());

                params.put("riskInfo", jsonObject.toString());

            }


            // The URL is App.HU followed by the yfpay_c2b_pay string resource; tag(this) links the
            // call to cancelTag in onDestroy.
            OkGo.<String>post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_c2b_pay)))
                    .tag(this)
                    .params(ZyhHttp.getPostRequest(params))
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            if (s != null) {
                                Gson gson = new Gson();
                                PaySuccessBean sa = gson.fromJson(s, PaySuccessBean.class);

                                // On success the parsed bean is passed as the Serializable extra
                                // "SUBMIT", and the earlier payment activity is finished through
                                // its static reference.
                                if (sa.getErrCode().equals("0000")) {
                                    Intent intent = new Intent(PaySafeCheckMobileActivity.this, PaySubmitActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("SUBMIT", sa);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    PayActivity.bankActivity.finish();
                                } else if (sa.getErrCode().equals("0017")) {

                                    // Calls this method again, which shows the loading dialog
                                    // again and starts a new request.
                                    callPayAgain(PasswordInputView.VAILDTYPE_WEAK);

                                } else {
                                    DialogToast.showFailureToastShort(sa.getMessage());
                                    DialogToast.dialogdismiss();
                                }
                            }
                        }

                        @Override
                        public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        }

                        // Only the loading dialog is dismissed here; no toast is shown for network
                        // errors.
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            DialogToast.dialogdismiss();
                        }
                    });
        }
    }

    /**
     * super is not called, so the back key does nothing; the screen can only be left through the
     * title-bar button (when from is "pay") or after a successful payment.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops callbacks from touching views of an activity
        // that is being destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
