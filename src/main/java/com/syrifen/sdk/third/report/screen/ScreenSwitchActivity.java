/*
 * Settings screen with one switch that turns the lock-screen feature on or off through
 * ScreenSettings, and asks for the overlay permission when it is missing. Turning the switch on,
 * or coming back to the screen while it is on without the permission, shows a confirm dialog. That
 * dialog either sends the user to grant the permission or turns the switch off.
 */
package com.syrifen.sdk.third.report.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.dorvanor.sdk.R;
import com.dorvanor.sdk.utils.ScreenSettings;
import com.syrifen.sdk.third.report.screen.view.ConfirmDialog;

public class ScreenSwitchActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
    private ImageButton backButton;
    private CheckBox screenSwitch;
    /**
     * Created on first use and then reused, so repeated prompts never stack a second dialog.
     */
    ConfirmDialog dialog;

    @Keep
    public static void gotoActivity(Activity context) {
        context.startActivity(new Intent(context, ScreenSwitchActivity.class));
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wgs_layout_screen_switch);

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        screenSwitch = findViewById(R.id.bxm_switch_screen);
        boolean screenEnabled = ScreenSettings.isScreenEnabled(this);
        screenSwitch.setChecked(screenEnabled);
        // The listener is attached after setChecked, so the initial state is neither written back
        // nor a trigger for the dialog.
        screenSwitch.setOnCheckedChangeListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //重新检查
        refreshPermissionState();
    }

    private void refreshPermissionState() {
        if (ScreenSettings.isScreenEnabled(this) && !ScreenSettings.hasOverlayPermission(this)) {
            showPermissionDialog();
        } else {
            if (dialog != null && dialog.isShowing()) {
                //开关关闭或权限已开启时，关闭对话框
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The choice is stored immediately, even before the overlay permission is granted.
        ScreenSettings.setScreenEnabled(this, isChecked);
        //开启时检查权限，没有的话申请
        if (isChecked && !ScreenSettings.hasOverlayPermission(this)) {
            showPermissionDialog();
        }
    }

    private void showPermissionDialog() {
        if (dialog == null) {
            dialog = ConfirmDialog.create(this);
            dialog
                    .setTitle("系统悬浮窗权限未开启")
                    .setMessage("锁屏保护需要打开系统悬浮窗权限，点击去开启开启系统悬浮窗功能")
                    .setNegativeButton("取消", new ConfirmDialog.OnButtonClickListener() {
                        @Override
                        public void onClick() {
                            //关闭开关
                            screenSwitch.setChecked(false);
                            // Turning the switch off fires onCheckedChanged, which stores false
                            // before the dialog closes.
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("去开启", new ConfirmDialog.OnButtonClickListener() {
                        @Override
                        public void onClick() {
                            ScreenSettings.requestOverlayPermission(ScreenSwitchActivity.this);
                        }
                    })
                    .setCancelable(false);
        }

        // Checking isShowing avoids calling show on a dialog that is already visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
