/*
 * Shows a confirmation screen for account recovery using an uploaded ID photo. onCreate reads the
 * name, ID number, phone and image string from the launching intent's extras, then setupView fills
 * the labelled text fields, stamps today's date and loads the image with Glide. setUpCustomNavBar
 * runs last because it needs publicHeader, which setupView looks up just before calling it.
 */
package com.zentevex.october.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.view.DialogPublicHeader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PassportSuccessActivity extends ExActivity {

    private DialogPublicHeader publicHeader;
    private TextView time, name, id_card, phone;
    /**
     * Copied from the intent extras in onCreate and left null when the intent carries no extras.
     */
    private String nameStr, id_cardStr, phoneStr;
    private ImageView passport_ph;
    private String passportStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passport_success);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras every string stays null, and the label concatenation below then shows the
        // literal text "null" after each prefix.
        if (bundle != null) {
            nameStr = bundle.getString("name");
            id_cardStr = bundle.getString("idcard");
            phoneStr = bundle.getString("mphone");
            passportStr = bundle.getString("image");
        }
        setupView();
    }

    private void setupView() {
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        time = (TextView) findViewById(R.id.time);
        name = (TextView) findViewById(R.id.name);
        id_card = (TextView) findViewById(R.id.id_card);
        phone = (TextView) findViewById(R.id.phone);
        passport_ph = (ImageView) findViewById(R.id.passport_ph);
        // The date shown is the device's current time at the moment the screen is built, formatted
        // as a four-digit year, month and day joined by dots, not a value passed in by the caller.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        Date curDate = new Date(System.currentTimeMillis());
        time.setText(formatter.format(curDate));
        name.setText("姓名：" + nameStr);
        id_card.setText("证件号：" + id_cardStr);
        phone.setText("手机号：" + phoneStr);

        // The image string is handed to Glide as given, with the application-wide context App.me
        // rather than this activity as the request owner.
        Glide.with(App.me).load(passportStr).into(passport_ph);

        setUpCustomNavBar();
    }

    /**
     * 自定义导航栏
     */
    public void setUpCustomNavBar() {
        // Both the return arrow and the return text close only this screen, so the user goes back
        // to whichever activity started it.
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);
        publicHeader.getTitleView().setText("上传证件照找回");
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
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
    }
}
