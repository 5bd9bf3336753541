/*
 * Shows the face-upload screen: onCreate inflates the layout, makes the status bar translucent
 * where supported, then wires the header and the confirm button. The back controls only close the
 * screen. The confirm button forwards the launching intent, with detection options added, to
 * DetectorActivity, logs an analytics event and then closes this screen.
 */
package com.zentevex.october.face;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import com.coorchice.library.SuperTextView;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.R;
import com.zentevex.october.activity.BaseActivity;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.view.DialogPublicHeader;

public class FaceWebActivity extends BaseActivity {
    private DialogPublicHeader publicHeader;
    private SuperTextView tv_success;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upface);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19), so older devices keep the
            // default status bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // setupView must run after setContentView, because findViewById finds nothing before the
        // layout is inflated.
        setupView();
    }


    private void setupView() {

        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        tv_success = (SuperTextView) findViewById(R.id.tv_success);
        setUpCustomNavBar();
    }

    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("上传人脸图");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaceWebActivity.this.finish();
            }
        });

        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaceWebActivity.this.finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaceWebActivity.this.finish();
            }
        });

        tv_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //面部检测
                Intent intent = getIntent();
                // Reusing getIntent() rather than building a new Intent keeps every extra this
                // screen was started with and only changes the target, so DetectorActivity
                // receives those extras plus the two added below.
                intent.setClass(FaceWebActivity.this, DetectorActivity.class);
                Bundle bundle = new Bundle();
                // From this screen the detection mode is always 1 and the time option is always
                // true.
                bundle.putInt("SelectedDetectMode", 1);
                bundle.putBoolean("SelectedDetectTime", true);
                intent.putExtras(bundle);
                startActivity(intent);
                TCAgent.onEvent(FaceWebActivity.this, BurialPoint.eventName("FaceCollection"));
                // Finishing right after startActivity takes this screen off the back stack, so
                // going back from the detector skips it.
                finish();
            }
        });
    }
}
