/*
 * Entry screen for opening the payment service: its openBank view starts the AddBankCard1
 * card-binding flow, and the header's back controls close it.
 */
package com.zentevex.october.activity.qrc.openpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.view.DialogPublicHeader;

/**
 * 提示开通益支付
 */
public class NoPay extends ExActivity{

    TextView openBank;
    private DialogPublicHeader publicHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_pay);

        openBank = findViewById(R.id.openBank);
        openBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished here, so it stays beneath the binding steps.
                // AddBankCard5 closes AddBankCard1 to AddBankCard4 through their static
                // references, which this class does not have.
                Intent intent = new Intent(NoPay.this, AddBankCard1.class);
                startActivity(intent);
            }
        });
        publicHeader = findViewById(R.id.public_header);
        setUpCustomNavBar();//自定义导航栏
    }

    /**
     * 自定义导航栏
     */
    public void setUpCustomNavBar() {
        // Only the title differs from the header setup in the binding steps.
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("开通益支付");
        publicHeader.getTv_return().setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
    }
}
