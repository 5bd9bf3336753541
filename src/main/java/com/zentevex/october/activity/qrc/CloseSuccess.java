/*
 * Confirms that App payment was closed and offers two ways forward: reopening payment or returning
 * to the main screen. The reopen button starts NoCardManaActivity with the transaction type "73"
 * as a string extra, while the other button opens MainActivity. The header shows an empty title,
 * and its return controls only finish this screen.
 */
package com.zentevex.october.activity.qrc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.coorchice.library.SuperTextView;
import com.zentevex.october.ExActivity;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.view.DialogPublicHeader;

public class CloseSuccess extends ExActivity implements View.OnClickListener {

    private DialogPublicHeader publicHeader;
    private SuperTextView openPay, payClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.close_success);
        publicHeader = findViewById(R.id.public_header);
        openPay = (SuperTextView) findViewById(R.id.openPay);
        payClose = (SuperTextView) findViewById(R.id.payClose);
        openPay.setOnClickListener(this);
        payClose.setOnClickListener(this);
        setUpCustomNavBar();
    }

    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons finish this screen after starting the next one, so pressing back from
            // either target does not come back here.
            case R.id.openPay:
                Intent intent = new Intent(this, NoCardManaActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orgiTxnType", "73");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.payClose:
                Intent intent2 = new Intent(this, MainActivity.class);
                startActivity(intent2);
                finish();
                break;
        }

    }

}
