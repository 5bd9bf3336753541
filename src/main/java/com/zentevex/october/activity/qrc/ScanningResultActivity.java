/*
 * Shows a scanned text that had no automatic destination and, when it looks like a web address,
 * offers to open it in WebActivity. The text arrives in the "url" extra from QrcActivity, and the
 * header's two return controls and the open button all close this screen.
 */
package com.zentevex.october.activity.qrc;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.view.DialogPublicHeader;

public class ScanningResultActivity extends ExActivity {

    private static String TAG = ScanningResultActivity.class.getName();

    /**
     * Keeps the default empty value when the intent carries no extras.
     */
    private String url = "";

    private TextView tishi, tv_url;

    private SuperTextView next_pager;

    private DialogPublicHeader dialogPublicHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanning);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
        }
        dialogPublicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();
    }

    public void setUpCustomNavBar() {
        // Wires the header, the result text and the open button. It needs url to be set first,
        // which onCreate does before calling it.
        dialogPublicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        dialogPublicHeader.reset();
        dialogPublicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        dialogPublicHeader.getTitleView().setText("扫描结果");
        dialogPublicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialogPublicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tishi = (TextView) findViewById(R.id.tishi);
        tv_url = (TextView) findViewById(R.id.tv_url);
        next_pager = (SuperTextView) findViewById(R.id.next_pager);

        // The text is always shown, even when it is not openable.
        tv_url.setText("扫描结果：" + url);
        next_pager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the scanned text in the web page and closes this screen, so pressing back
                // skips the result page.
                WebActivity.go(ScanningResultActivity.this, "", url);
                finish();
            }
        });

        // Only text starting with an http or https scheme is treated as openable; in every other
        // case the hint and the open button are hidden.
        if (url.regionMatches(true, 0, "http://", 0, 7) || url.regionMatches(true, 0, "https://", 0, 8)) {
            tishi.setVisibility(View.VISIBLE);
            next_pager.setVisibility(View.VISIBLE);
        } else {
            tishi.setVisibility(View.GONE);
            next_pager.setVisibility(View.GONE);
        }
    }
}
