/*
 * First step of binding a bank card: the user types a card number, which is sent with its spaces
 * removed to a card-info endpoint. When the reply's error code is "0000", the screen opens
 * AddBankCard2 with the card number as typed, the returned bank name, the caller's orgiTxnType and
 * the change-card flag. That flag is derived once in onCreate from the "from" extra and also picks
 * the header title. A loading dialog covers each request and is dismissed on success, on error and
 * on empty input. Requests are tagged with the activity so that onDestroy can cancel them.
 */
package com.zentevex.october.activity.qrc.openpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.CardInfoBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class AddBankCard1 extends ExActivity implements View.OnClickListener {
    private DialogPublicHeader publicHeader;
    private SuperTextView tv_pay;
    private EditText et_bankcard;
    /**
     * Set to the current instance in onCreate and reset to null in onDestroy.
     */
    public static AddBankCard1 bankActivity = null;
    private String orgiTxnType = "";
    private boolean fromChangeCard = false;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bankActivity = this;
        setContentView(R.layout.add_bankcard1);
        Intent intent = getIntent();
        // getExtras() is used without a null check, so the screen must be started with extras;
        // orgiTxnType is only forwarded unchanged to the next step.
        Bundle b = intent.getExtras();
        orgiTxnType = b.getString("orgiTxnType");
        from = b.getString("from");
        // True only for the exact value "changeCard"; a missing or empty "from" gives false, and
        // the isEmpty check keeps equals from running on null.
        fromChangeCard = !TextUtils.isEmpty(from) && from.equals("changeCard");
        tv_pay = findViewById(R.id.tv_pay);
        et_bankcard = findViewById(R.id.et_bankcard);
        tv_pay.setOnClickListener(this);
        publicHeader = findViewById(R.id.public_header);
        setUpCustomNavBar();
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
        switch (view.getId()){
            case R.id.tv_pay:
                Next();
                break;
        }
    }
    /**
     * Validates the input, looks the card up on the server and, on success, moves to the second
     * step; the loading dialog is shown first, so every exit path below must dismiss it.
     */
    private void Next() {
        DialogToast.showLoadingDialog(this);
        // Only a fully empty field is rejected here; text made only of spaces passes and is sent
        // as an empty card number once the spaces are stripped.
        if (et_bankcard.getText().toString().equals("")){
            Toast.makeText(AddBankCard1.this, "请填写银行卡号", Toast.LENGTH_SHORT).show();
            DialogToast.dialogdismiss();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Spaces are removed for the request only, e.g. "6222 0000 1111" is sent as
        // "622200001111", while the bundle below keeps the text exactly as typed.
        params.put("cardNo", et_bankcard.getText().toString().replaceAll(" ", ""));
        // tag(this) links the request to this activity so the cancelTag call in onDestroy can find
        // and cancel it.
        OkGo.post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_cardinfo))).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s !=null){
                    Gson gson=new Gson();
                    CardInfoBean cardInfo=gson.fromJson(s,CardInfoBean.class);
                    // Only "0000" moves on to the second step; any other code shows the server's
                    // message and leaves the user here to correct the number.
                    if (cardInfo.getErrCode().equals("0000")){
                        Intent intent = new Intent(AddBankCard1.this, AddBankCard2.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("cardNo", et_bankcard.getText().toString());
                        bundle.putString("bankName", cardInfo.getData().getBankNm());
                        bundle.putString("orgiTxnType", orgiTxnType);
                        bundle.putBoolean("fromChangeCard", fromChangeCard);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else {
                        DialogToast.showFailureToastShort(cardInfo.getMessage());
                    }
                }
                // Dismissed after either branch; a null body just closes the dialog without any
                // message.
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
        // Cancels any card lookup still tagged with this activity so its callback does not start
        // AddBankCard2 after the screen is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
