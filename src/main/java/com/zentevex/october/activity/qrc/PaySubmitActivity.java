/*
 * Shows the receipt for a finished payment from a PaySuccessBean passed in the intent, with no
 * network call. onCreate fills the payee name, time, amount, coupon rows, barcode and order id
 * from that bean, and the finalTv control closes the screen.
 */
package com.zentevex.october.activity.qrc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.bean.PaySuccessBean;
import com.zentevex.october.qrcode.EncodingUtils;
import com.zentevex.october.view.DialogPublicHeader;

public class PaySubmitActivity extends ExActivity {
    private DialogPublicHeader publicHeader;
    /**
     * Read from the "SUBMIT" extra; every line in onCreate after the lookup reads it without a
     * null check, so the launching intent has to carry it.
     */
    private PaySuccessBean data;
    private TextView orderName, orderTime, orderMoney, moneyNum, orderId, finalTv;
    private RelativeLayout activityDetailsRe;
    private TextView activityDetailsTv;
    private RelativeLayout activityMoneyRe;
    private TextView activityMoneyTv;
    private ImageView bar_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_submit);
        Intent intent = getIntent();
        Bundle bunde = intent.getExtras();
        if (bunde != null) {
            data = (PaySuccessBean) bunde.getSerializable("SUBMIT");
        }
        publicHeader = findViewById(R.id.public_header);
        orderName = findViewById(R.id.orderName);
        orderName.setText(data.getData().getPayeeInfo().getName());
        orderTime = findViewById(R.id.orderTime);
        orderTime.setText(data.getData().getModifyTime());
        orderMoney = findViewById(R.id.orderMoney);
        // txnAmt is in hundredths and appears twice: 2599 is shown as "¥25.99" here and as "25.99"
        // in moneyNum below.
        orderMoney.setText("¥" + String.format("%.2f", Double.valueOf(Double.valueOf(data.getData().getTxnAmt().toString().toString())  / 100)));

        moneyNum = findViewById(R.id.moneyNum);
        moneyNum.setText(String.format("%.2f", Double.valueOf(Double.valueOf(data.getData().getTxnAmt().toString().toString())  / 100)));
        activityDetailsRe = findViewById(R.id.activityDetailsRe);
        activityDetailsTv = findViewById(R.id.activityDetailsTv);
        activityMoneyRe = findViewById(R.id.activityMoneyRe);
        activityMoneyTv = findViewById(R.id.activityMoneyTv);
        bar_code = findViewById(R.id.bar_code);
        orderId = findViewById(R.id.orderId);
        finalTv = findViewById(R.id.finalTv);


        // Each coupon row is shown only when its field is non-empty, with the offset amount also
        // in hundredths, so 500 reads "¥5.00". If the bean has no coupon info, the exception is
        // caught here, the rest of this block is skipped and both rows keep their layout's
        // visibility.
        try {
            if (TextUtils.isEmpty(data.getData().getCouponInfo().getDesc())) {
                activityDetailsRe.setVisibility(View.GONE);
            } else {
                activityDetailsRe.setVisibility(View.VISIBLE);
                activityDetailsTv.setText(data.getData().getCouponInfo().getDesc());
            }

            if (TextUtils.isEmpty(data.getData().getCouponInfo().getOffstAmt())) {
                activityMoneyRe.setVisibility(View.GONE);
            } else {
                activityMoneyRe.setVisibility(View.VISIBLE);
                activityMoneyTv.setText("¥" + String.format("%.2f",Double.valueOf(data.getData().getCouponInfo().getOffstAmt().toString())  / 100));
            }
        }catch (Exception e){

        }
        // The barcode bitmap is built from the payee order id with the values 1000 and 200, and
        // the same id is shown as text below it.
        Bitmap mBitmap = EncodingUtils.creatBarcode(PaySubmitActivity.this, data.getData().getPayeeOrderId(), 1000, 200);
        bar_code.setImageBitmap(mBitmap);
        orderId.setText(data.getData().getPayeeOrderId());
        finalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
