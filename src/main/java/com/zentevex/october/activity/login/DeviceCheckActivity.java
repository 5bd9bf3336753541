/*
 * Shows a security-verification screen after login, parsing the account-security JSON passed in
 * the intent extra "accountSecurityBean" and choosing its tip text from two flags in that data.
 * The user can either start verification, which hands the same JSON string to
 * UIHelper.securityUIRoad, or confirm leaving, which logs out through UIHelper.outLogin. A static
 * weak reference to the newest instance lets other code close the screen through finishActivity.
 */
package com.zentevex.october.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.bean.AccountSecurityBean;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.lang.ref.WeakReference;

public class DeviceCheckActivity extends Activity implements View.OnClickListener {

      private TextView out;
      private DialogPublicHeader publicHeader;
      private TextView doReact, textTip;
      /**
       * Set in onCreate to the newest instance; being weak, it does not keep a destroyed screen in
       * memory.
       */
      private static WeakReference<DeviceCheckActivity> sActivityRef;
      /**
       * Kept as raw text so the same JSON can be passed on unchanged when verification starts.
       */
      String accountSecurityBeanJson;

    /**
     * Finishes the most recently created instance if it is still reachable; if none was created or
     * it was collected, this returns without effect.
     */
    public static void finishActivity() {
        if (sActivityRef == null || sActivityRef.get() == null) {
            return;
        }
        DeviceCheckActivity activity = sActivityRef.get();
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_check);
        sActivityRef = new WeakReference<>(this);
        initView();
        accountSecurityBeanJson = getIntent().getStringExtra("accountSecurityBean");
        Gson gson = new Gson();
        AccountSecurityBean accountSecurityBean = gson.fromJson(accountSecurityBeanJson, AccountSecurityBean.class);
        // The setup message appears when the password is flagged simple (1) or no mobile is bound
        // (0); every other combination gets the new-device message.
        if (accountSecurityBean.getData().getIsSimplePassword() == 1 || accountSecurityBean.getData().getIsMobileBind() == 0) {
            textTip.setText("为了给您更好的使用体验，需要您对账号进行必要的安全设置。");
        } else {
            textTip.setText("您正在一台新设备上登录志愿汇，为了您的账号安全，请进行安全验证。");
        }
    }

    private void initView() {
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        doReact = (TextView) findViewById(R.id.do_react);
        textTip = (TextView) findViewById(R.id.text_tip);
        out = (TextView) findViewById(R.id.out);
        publicHeader.getTitleView().setText("安全验证");
        publicHeader.getBtn_return().setOnClickListener(this);
        doReact.setOnClickListener(this);
        out.setOnClickListener(this);
        out.setText(Html.fromHtml("<u>" + "暂不验证" + "</u>"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.do_react:
                UIHelper.securityUIRoad(DeviceCheckActivity.this, accountSecurityBeanJson);
                break;
            case R.id.out:
                // Only the confirm callback acts, by logging out; the cancel callback is empty, so
                // dismissing leaves this screen as it was.
                UiCommon.showDeleteConfirmDialog(this, "安全验证", "是否确定退出安全验证，确定后您将退出登录状态。", (confirmView -> {
                    UIHelper.outLogin(this);
                }), (cancelView -> {

                }));

                break;
            default:
                break;
        }
    }

    /**
     * Back presses are swallowed, so the screen is left only by verifying, logging out, or
     * finishActivity.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
