/*
 * Lets the logged-in user change their password, either from a plain settings entry or as a step
 * of a security check chosen by the "accountSecurityBeanJson" extra. onCreate reads the extra
 * first, then builds the header and the form from it. Submitting validates the new password
 * locally, then posts the user id with the old and new passwords and reports the server's message.
 * Every request is tagged with TAG so onDestroy can cancel any that are still pending.
 */
package com.zentevex.october.pages.main.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.login.SmsRequest;
import com.zentevex.october.request.volunteer.ChangePwd;
import com.zentevex.october.request.volunteer.ImprovePersonalInfo;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.lang.reflect.Type;

/**
 * 修改密码
 */
public class ChangePwdActivity extends ExActivity implements View.OnClickListener {

    /**
     * Tag set on each request this screen queues, so cancelAll in onDestroy drops only this
     * screen's requests.
     */
    private static String TAG = ChangePwdActivity.class.getName();
    ImageView ivnewpassword;
    EditText newpassword;
    /**
     * True while the new password is shown as plain text; flipped by the eye icon beside that
     * field.
     */
    Boolean newpasswordflag = false;
    ImageView ivoldpassword;
    EditText oldpassword;
    /**
     * Same visibility flag as above, for the old password field.
     */
    Boolean oldpasswordflag = false;
    private TextView submit;
    private static final int FRESH_SECOND = 1;
    private InputMethodManager imm;
    private DialogPublicHeader dialogPublicHeader;
    /**
     * Optional extra; when it is non-empty, the screen behaves as a security-check step, which
     * changes the header button and what happens after a successful change.
     */
    private String accountSecurityBeanJson;
    private SmsRequest.Data mData;
    private int second = 121;
    private String phone = "";
    private String yzm = "";
    private boolean isOver = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        // initData must run before initTitleBar, because the header branch reads
        // accountSecurityBeanJson.
        initData();
        initTitleBar();
        setUpCustomNavBar();
    }

    private void initData() {
        Intent intent = getIntent();
        imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        accountSecurityBeanJson = getIntent().getStringExtra("accountSecurityBeanJson");
    }

    public void initTitleBar() {
        dialogPublicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        dialogPublicHeader.reset();
        dialogPublicHeader.getTitleView().setText("修改密码");
        // No extra means a normal page, whose return icon just closes it; otherwise the close icon
        // asks before logging the user out.
        if (TextUtils.isEmpty(accountSecurityBeanJson)) {
            dialogPublicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
            dialogPublicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            dialogPublicHeader.getBtn_return().setImageResource(R.mipmap.password_dialog_close);
            dialogPublicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiCommon.showDeleteConfirmDialog(ChangePwdActivity.this,
                            "安全验证",
                            "是否确定退出安全验证，确定后您将退出登录状态。",
                            (v1) -> {
                        // Confirming logs the user out; the second lambda is the cancel callback
                        // and does nothing.
                        UIHelper.outLogin(ChangePwdActivity.this);
                    }, (v12) -> {

                            });
                }
            });
        }
    }

    /**
     * Not calling super means the system back key does nothing here, so the header button is the
     * only way off this screen.
     */
    @Override
    public void onBackPressed() {
    }

    public void setUpCustomNavBar() {
        //旧密码验证显示
        oldpassword = (EditText) findViewById(R.id.oldpassword);
        ivoldpassword = (ImageView) findViewById(R.id.iv_old_password);
        ivoldpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between masked and plain text by swapping the transformation method, and
                // swaps the icon to match.
                if (oldpasswordflag) {
                    //密码可见为true 不可见为false
                    oldpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivoldpassword.setImageResource(R.drawable.passwordgone);
                    oldpasswordflag = false;
                } else {
                    oldpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivoldpassword.setImageResource(R.drawable.passwordvisible);
                    oldpasswordflag = true;
                }
            }
        });

        //新密码验证显示
        newpassword = (EditText) findViewById(R.id.newpassword);
        ivnewpassword = (ImageView) findViewById(R.id.iv_new_password);
        ivnewpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newpasswordflag) {
                    //密码可见为true 不可见为false
                    newpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivnewpassword.setImageResource(R.drawable.passwordgone);
                    newpasswordflag = false;
                } else {
                    newpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivnewpassword.setImageResource(R.drawable.passwordvisible);
                    newpasswordflag = true;
                }
            }
        });

        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateInfo();
            }
        });
    }

    private void updateInfo() {
        // The length comes from the field's text, so a valid password is 8 to 16 characters long:
        // "abc1234" (7) fails here, while "abc12345" (8) passes.
        if (newpassword.equals("") || newpassword.length() < 8 || newpassword.length() > 16) {
            DialogToast.showFailureToastShort("请按正确格式输入密码");
        } else if (newpassword.getText().toString().matches("[0-9]+")) {
            Toast.makeText(ChangePwdActivity.this, "密码不能为纯数字", Toast.LENGTH_SHORT).show();
        } else {
            DialogToast.showLoadingDialog(ChangePwdActivity.this, "正在修改密码..");
            ImprovePersonalInfo.Params params = new ImprovePersonalInfo.Params();
            // The user id stored at login; it is null when no login info is saved.
            params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
            // The change is sent through the profile-update parameter set, so every profile field
            // is blank and only zyzid, oldpassword and password carry values.
            params.username = "";
            params.avatar = "";
            params.nickname = "";
            params.sex = "";
            params.oldpassword = oldpassword.getText().toString();
            params.real_name = "";
            params.description = "";
            params.mobile = "";
            params.tel = "";
            params.qq = "";
            params.current_address = "";
            params.password = newpassword.getText().toString();
            Type type = new TypeToken<ImprovePersonalInfo.ResponseModel>() {
            }.getType();
            // Posts to the change-password URL; the reply is parsed as an ImprovePersonalInfo
            // response.
            Request req = RequestFactory.instance().getPostRequest(ChangePwd.getUrl(),
                    params,
                    new ObjectResonseListener<ImprovePersonalInfo.ResponseModel>(type) {
                        @Override
                        public void onReceiveResponseModel(ImprovePersonalInfo.ResponseModel model) {
                            // On success the security flow continues with the saved JSON before
                            // the screen closes; on failure the screen stays open.
                            if (model != null && model.status == true) {
                                if (!TextUtils.isEmpty(accountSecurityBeanJson)){
                                    UIHelper.securityUIRoad(ChangePwdActivity.this, accountSecurityBeanJson);
                                }
                                finish();
                            }
                            // A toast shows after every parsed reply: the server's own message on
                            // success or failure, or "请求失败" when nothing could be parsed.
                            String message = null;
                            if (model == null) {
                                message = "请求失败";
                            } else {
                                message = model.message;
                            }
                            DialogToast.showToastShort(ChangePwdActivity.this, message);
                        }

                        @Override
                        public void onRequestFailed(VolleyError error) {
                            // A network or HTTP error shows Volley's error message as it is.
                            DialogToast.showToastShort(ChangePwdActivity.this, error.getMessage());
                        }

                        @Override
                        public void onRequestFinished() {
                            super.onRequestFinished();
                            // Closes the loading dialog opened before the request was queued.
                            DialogToast.dialogdismiss();
                        }
                    });
            req.setTag(TAG);
            App.me.mRequestQueue.add(req);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard through the new password field's window token when the screen is
        // paused.
        imm.hideSoftInputFromWindow(newpassword.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any change request still in flight, so its callbacks don't run against a
        // destroyed screen.
        App.me.mRequestQueue.cancelAll(TAG);
    }

    /**
     * 打开修改密码页面
     */
    public static void go(Context c) {
        // Starts the screen without the accountSecurityBeanJson extra, so this entry point always
        // takes the plain return-button path.
        Intent intent = new Intent(c, ChangePwdActivity.class);
        c.startActivity(intent);
    }
}
