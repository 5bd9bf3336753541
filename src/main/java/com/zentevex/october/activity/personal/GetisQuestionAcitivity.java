/*
 * Shows the security-question setup intro screen, titled "密保设置", with a header whose return icon
 * and return text both close it. Its next button opens SecurityActivity through
 * SecurityActivity.go and then finishes this screen.
 */
package com.zentevex.october.activity.personal;

import android.os.Bundle;
import android.view.View;

import com.coorchice.library.SuperTextView;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.view.DialogPublicHeader;

public class GetisQuestionAcitivity extends ExActivity {
    private DialogPublicHeader publicHeader;
    private SuperTextView next_activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getis_question);
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);
        publicHeader.getTitleView().setText("密保设置");
        // This second icon assignment overrides the launcher icon set just above, so the return
        // icon is what appears.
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
        next_activity=findViewById(R.id.next_activity);
        // Finishing right after the start drops this screen from the back stack, so backing out of
        // SecurityActivity returns to whatever opened this one.
        next_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurityActivity.go(GetisQuestionAcitivity.this);
                finish();
            }
        });
    }
}
