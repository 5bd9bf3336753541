/*
 * Second step of binding a bank card: it shows the card number and bank name from the first step
 * and collects the holder's name and phone. As soon as the screen opens, it fetches the logged-in
 * user's ID number from a volunteer-info endpoint. The full ID number is kept in idCardNum while
 * the field shows a masked copy, so the masked text only satisfies the form check and the full
 * value is what gets forwarded. Moving on to AddBankCard3 needs all three fields filled and the
 * agreement box ticked. Two links load agreement page addresses by code from the server and open
 * them in WebActivity.
 */
package com.zentevex.october.activity.qrc.openpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.BaseBeanCodeAndValue;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.RePasswordBean;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class AddBankCard2 extends ExActivity implements View.OnClickListener {

    private DialogPublicHeader publicHeader;
    private SuperTextView tv_pay;
    private EditText name, idCard, phone;
    private TextView bankName, cardNub;
    /**
     * Set to the current instance in onCreate and reset to null in onDestroy.
     */
    public static AddBankCard2 bankActivity = null;

    /**
     * Agreement toggle: starts false, flips on each tap of iv_agree, and tv_pay refuses to
     * continue while it is false.
     */
    private Boolean AGREE = false;
    private ImageView iv_agree;
    private String CARDNO, BANKNAME;
    private String orgiTxnType = "";
    private boolean fromChangeCard = false;
    /**
     * Full ID number from the server; it stays empty unless the fetch returns a value of at least
     * 18 characters, and this value, not the masked field text, is sent on as certifId.
     */
    private String idCardNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bankActivity = this;
        setContentView(R.layout.add_bankcard2);
        Intent intent = getIntent();
        // getExtras() is used without a null check, so the screen must be started with the bundle
        // built by the first step.
        Bundle b = intent.getExtras();
        CARDNO = b.getString("cardNo");
        BANKNAME = b.getString("bankName");
        fromChangeCard = b.getBoolean("fromChangeCard");
        orgiTxnType = b.getString("orgiTxnType");
        // A server-supplied bank name equal to this exact text triggers a warning dialog asking
        // the user to recheck the number; the screen still loads and the user may continue.
        if (!TextUtils.isEmpty(BANKNAME) && BANKNAME.equals("暂未获取该卡号相关银行信息")) {
            UiCommon.showConfirmDialog(this, "该银行卡号暂未匹配到相关银行信息,请核对银行卡号是否输入错误");
        }
        bankName = findViewById(R.id.bankName);
        cardNub = findViewById(R.id.cardNub);
        iv_agree = findViewById(R.id.iv_agree);
        name = findViewById(R.id.name);
        idCard = findViewById(R.id.idCard);
        phone = findViewById(R.id.phone);
        tv_pay = findViewById(R.id.tv_pay);
        publicHeader = findViewById(R.id.public_header);
        TextView tv_bankcard_back = findViewById(R.id.agree_protocol_up);
        TextView tv1 = findViewById(R.id.agree_protocol_below);
        bankName.setText(BANKNAME);
        cardNub.setText(CARDNO);
        // Not focusable, so the user cannot type an ID number; the field is filled only by the
        // fetch in Next, and while it stays empty tv_pay rejects the form.
        idCard.setFocusable(false);
        setUpCustomNavBar();
        iv_agree.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv1.setOnClickListener(this);
        tv_bankcard_back.setOnClickListener(this);
        // Starts the ID fetch right away; its loading dialog covers the form while the request
        // runs.
        Next();//身份证调取

    }

    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText(fromChangeCard ? "换绑卡设置" : "开通付款码");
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
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pay:

                // Checks emptiness only: whitespace counts as filled, and neither name nor phone
                // is checked for format.
                if (TextUtils.isEmpty(name.getText().toString()) || TextUtils.isEmpty(idCard.getText().toString()) || TextUtils.isEmpty(phone.getText().toString())) {
                    DialogToast.showFailureToastShort("请完整填写资料");
                } else {
                    if (!AGREE){
                        DialogToast.showFailureToastShort("需同意协议方可进行下一步");
                    }else {
                        // The next step uses different keys: the card number travels as rootAccNo,
                        // the name as customerNm and the full ID (idCardNum) as certifId.
                        Intent intent = new Intent(this, AddBankCard3.class);
                        Bundle b = new Bundle();
                        b.putString("rootAccNo", CARDNO);
                        b.putString("customerNm", name.getText().toString());
                        b.putString("certifId", idCardNum);
                        b.putString("phoneNo", phone.getText().toString());
                        b.putString("orgiTxnType", orgiTxnType);
                        b.putBoolean("fromChangeCard", fromChangeCard);
                        intent.putExtras(b);
                        startActivity(intent);
                    }

                }
                break;
            case R.id.iv_agree:
                // Each tap swaps both the flag and its icon so the picture always matches AGREE.
                if (AGREE) {
                    AGREE = false;
                    iv_agree.setImageResource(R.mipmap.face_noagree_icon);
                } else {
                    AGREE = true;
                    iv_agree.setImageResource(R.mipmap.face_agree_icon);
                }
                break;
            case R.id.agree_protocol_up:
                // Each link sends a fixed code, and the server answers with the page address in
                // its value field.
                askUrl("yfpay.bank.user.agreement");
                break;
            case R.id.agree_protocol_below:
                askUrl("yfpay.hzbank.user.agreement");
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the user's ID number using the volunteer id saved at login under KEY_LOGIN_INFO2,
     * sent as an empty string if nothing is stored; the idcard parameter is always sent empty.
     */
    private void Next() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        String sUrl = App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_info));
        params.put("idcard", "");
        params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", ""));
        OkGo.post(sUrl).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The dialog is closed before parsing, so it is already gone when an error reply
                // leads to finish() below.
                DialogToast.dialogdismiss();
                if (s != null) {
                    Gson gson = new Gson();
                    RePasswordBean rePasswordBean = gson.fromJson(s, RePasswordBean.class);
                    if (rePasswordBean.getErrCode().equals("0000")) {
                        // Only values of 18 or more characters are used. For an 18-character
                        // value, the field shows characters 0-7, then eight asterisks, then
                        // characters 16-17, so the masked text is also 18 long. Shorter or null
                        // values leave both the field and idCardNum unchanged.
                        if (rePasswordBean.getIdcard()!=null && rePasswordBean.getIdcard().length() >= 18) {
                            idCardNum = rePasswordBean.getIdcard();
                            idCard.setText(rePasswordBean.getIdcard().substring(0, 8) + "********" + rePasswordBean.getIdcard().substring(16));
                        }
                    } else {
                        DialogToast.showFailureToastShort(rePasswordBean.getMessage());
                        // Any code other than "0000" closes this screen after showing the server's
                        // message, since the form cannot pass without the ID number.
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
                // Only the dialog is closed; the ID field stays empty, so tv_pay keeps rejecting
                // the form.
                DialogToast.dialogdismiss();
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bankActivity = null;
        // Cancels both the ID fetch and any agreement lookup still tagged with this activity, so
        // their callbacks do not touch the destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Looks up an agreement page address by code and opens it in WebActivity with an empty title;
     * an error code other than "0000" or a null body just closes the loading dialog and opens
     * nothing.
     */
    private void askUrl(String code) {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.get_basic_static_value))).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Gson gson = new Gson();
                    BaseBeanCodeAndValue baseBean = gson.fromJson(s, BaseBeanCodeAndValue.class);
                    if (baseBean.getErrCode().equals("0000")) {
                        WebActivity.go(AddBankCard2.this, "", baseBean.getValue());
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
}
