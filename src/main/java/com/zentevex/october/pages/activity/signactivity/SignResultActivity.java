/*
 * Receives sign-in or sign-out result values through intent extras and shows the matching result
 * view inside the content frame. A status of 2 shows a sign-in result controller, 3 shows a
 * sign-out result controller after messaging the personal page handler, and any other value sends
 * the user to SignActivity and closes this screen. The static go methods pack the same extra keys
 * that onCreate reads back. The back key defers to the sign-out controller's handler when it
 * exists, and permission request code 1 is forwarded to the current view controller.
 */
package com.zentevex.october.pages.activity.signactivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.sign.SignActivity;
import com.zentevex.october.bean.CardActivityDetailBean;
import com.zentevex.october.fragment.PersonalViewControler;
import com.zentevex.october.view.ViewController;

public class SignResultActivity extends ExActivity {
    ViewController vc;
    private String card_activityid;
    private long sign_time;
    private String signid;
    private double hours_system;
    private double points;
    private String title;
    private long finish_time;
    private String card_activityid_detail;
    /**
     * -100 is kept when no extras arrive, so the status matches neither 2 nor 3 and onCreate takes
     * the redirect branch.
     */
    private int sign_status = -100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_activity);
        FrameLayout contentView = (FrameLayout) findViewById(R.id.content_view);
        Intent intent = getIntent();
        Bundle extra = intent.getExtras();
        if (extra != null) {
            card_activityid = extra.getString("card_activityid");
            sign_time = extra.getLong("sign_time");
            signid = extra.getString("signid");
            hours_system = extra.getDouble("hours_system");
            points = extra.getDouble("points");
            title = extra.getString("title");
            finish_time = extra.getLong("finish_time");
            card_activityid_detail = extra.getString("card_activityid_detail");
            sign_status = extra.getInt("sign_status");
        }
       // Only 2 and 3 build a view controller; vc stays null on every other path.
       if (sign_status == 2) {
            vc = new SignInResultViewController(
                    contentView, finish_time, sign_time, title, card_activityid_detail, signid, this);
            contentView.addView(vc.getView());
        } else if (sign_status == 3) {
            // The static handler is messaged only when the personal page controller has set it.
            if (PersonalViewControler.mHandler != null) {
                PersonalViewControler.mHandler.sendEmptyMessage(1);
            }
            vc = new SignOutResultViewController(contentView, hours_system, points, title, signid);
            contentView.addView(vc.getView());
        } else {
            // A null id is replaced by an empty string before the call, with "1" passed as the
            // last argument.
            if (card_activityid != null) {
                SignActivity.go(this, card_activityid, "1");
            } else {
                SignActivity.go(this, "", "1");
            }
            // Finishing here keeps the redirect from leaving an empty result screen in the back
            // stack.
            finish();
        }

    }

    /**
     * The extra keys must match those read in onCreate, and sign_status picks which branch
     * onCreate takes.
     */
    public static void go(Context cx, String card_activityid, long sign_time, String signid, double hours_system, double points, String title, long finish_time, String card_activityid_detail, int sign_status) {
        Intent intent = new Intent(cx, SignResultActivity.class);
        Bundle extra = new Bundle();
        extra.putString("card_activityid", card_activityid);
        extra.putLong("sign_time", sign_time);
        extra.putString("signid", signid);
        extra.putDouble("hours_system", hours_system);
        extra.putDouble("points", points);
        extra.putString("title", title);
        extra.putLong("finish_time", finish_time);
        extra.putString("card_activityid_detail", card_activityid_detail);
        extra.putInt("sign_status", sign_status);
        intent.putExtras(extra);
        cx.startActivity(intent);
    }

    /**
     * The sign values come from model, while the title, finish time, id and status come from
     * detail, which fills card_activityid_detail.
     */
    public static void go(Context cx, CardActivityDetailBean model, CardActivityDetailBean.DataBean detail) {
        go(cx, model.card_activityid, model.getSign_time(), model.getSignid(), model.getHours_system(), model.getPoints(),
                detail.getTitle(), detail.getFinish_time(), detail.getCard_activityid(), detail.getSign_status());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed; when the sign-out handler exists it receives message 1
        // instead of this activity finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SignOutResultViewController.mHandler != null) {
                SignOutResultViewController.mHandler.sendEmptyMessage(1);
            } else {
                finish();
            }
            return true;
        }
        // All other keys get default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 with the first result granted is forwarded; any other code or a
        // denial shows a toast asking the user to enable the calendar permission in system
        // settings.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            vc.onRequestPermissionResult();
        } else {
            Toast.makeText(this, "请在手机设置》应用管理》志愿汇》权限设置中开启获取日历权限。", Toast.LENGTH_SHORT).show();
        }
    }
}
