/*
 * The final page of the password-retrieval flow reads the ID card number and the optional
 * volunteer id, token and mobile from the launching intent. It lets the user type the new password
 * and reveal it, checks it locally, and posts it to the forget-password endpoint. The submit
 * button is enabled only while the field holds text, and it stays disabled behind a loading dialog
 * while a request runs. After a successful response it closes the earlier retrieval and
 * security-question pages through their static instance fields, then either just finishes or first
 * calls App.me.loginCenter2.logIn when no login page is alive. Requests are tagged with the
 * activity so onDestroy can cancel them.
 */
package com.zentevex.october.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 修改密码
 */
public class RetrievePasswordActivityStep3 extends ExActivity {
    private static String TAG = RetrievePasswordActivityStep3.class.getName();

    private DialogPublicHeader publicHeader;
    private TextView tvGetYzm, tvSecond, sumbit;
    private EditText userAccount, password;
    /**
     * True while the password is shown as plain text. It starts false, and each click on the eye
     * icon flips it together with the transformation method and the icon.
     */
    private boolean passwordflag = false;
    private ImageView iv_password;
    private int second = 121;
    private static final int FRESH_SECOND = 0x001;
    private String phone = "";
    private String yzm = "";
    private boolean isOver = true;
    private String idcard = "";
    private String mphonecode = "";
    /**
     * Holds the password captured at click time. Submit reads this field, not the EditText, so it
     * must be set before Submit is called.
     */
    private String passwordnumber = "";
    private String token;
    private String zyzId;
    private String mphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password_step3);

        sumbit = (TextView) findViewById(R.id.submit);
        password = (EditText) findViewById(R.id.password);
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the button in step with the field: empty text greys out and disables
                // submit, and any text enables it. For example, deleting the last character
                // disables it again.
                if (TextUtils.isEmpty(password.getText().toString())) {
                    sumbit.setBackgroundColor(getResources().getColor(R.color.submit_nor));
                    sumbit.setEnabled(false);
                } else {
                    sumbit.setBackgroundColor(getResources().getColor(R.color.submit));
                    sumbit.setEnabled(true);
                }
            }
        });
        iv_password = (ImageView) findViewById(R.id.iv_password);

        // The extras are read without a null check, so the launching intent must carry a bundle.
        // Only idcard is always sent; token, zyzId and mobile may be absent and are then left out
        // of the request.
        Bundle extras = getIntent().getExtras();
        idcard = extras.getString("idcard");
        token = extras.getString("token");
        zyzId = extras.getString("zyzId");
        mphone = extras.getString("mobile");

        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupView();

        iv_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PasswordTransformationMethod masks the characters, while
                // HideReturnsTransformationMethod shows them as typed.
                if (passwordflag) {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_password.setImageResource(R.drawable.passwordgone);
                    passwordflag = false;
                } else {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_password.setImageResource(R.drawable.passwordvisible);
                    passwordflag = true;
                }
            }
        });

        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordnumber = password.getText().toString();
                // The local rules are 8 to 16 characters inclusive and not digits only. For
                // example, "1234567" fails on length, "12345678" passes the length check but is
                // rejected as pure digits, and "abc12345" goes on to Submit.
                if (password.getText().toString().equals("") || password.getText().toString().length() < 8 || password.getText().toString().length() > 16) {
                    Toast.makeText(RetrievePasswordActivityStep3.this, "请按正确格式输入密码", Toast.LENGTH_SHORT).show();
                } else if (password.getText().toString().matches("[0-9]+")) {
                    Toast.makeText(RetrievePasswordActivityStep3.this, "密码不能为纯数字", Toast.LENGTH_SHORT).show();
                } else {
                    Submit();
                }
            }
        });
    }

    private void Submit() {
        // The button is disabled and the loading dialog shown first, so a second tap cannot send a
        // duplicate request while one is pending. Both callbacks below undo this.
        sumbit.setBackgroundColor(getResources().getColor(R.color.submit_nor));
        sumbit.setEnabled(false);
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        String sUrl = App.me.VMS_URL.concat(App.me.getResources().getString(R.string.zyz_forget_password_new_new));

        params.put("idcard", idcard);
        params.put("password", passwordnumber);
        // Optional values are added only when non-empty. A launch from SecurityCode2Activity
        // passes only idcard, so that request carries just idcard and password.
        if (!TextUtils.isEmpty(zyzId)) {
            params.put("zyzid", zyzId);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        if (!TextUtils.isEmpty(mphone)) {
            params.put("mphone", mphone);
        }
        // The parameter map goes through ZyhHttp.getPostRequest before posting, and the request is
        // tagged with this activity so onDestroy can cancel it.
        OkGo.post(sUrl).tag(this).params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The button and dialog are restored before the body is parsed, so the
                        // page is usable again both after success and after a server-side refusal.
                        sumbit.setBackgroundColor(getResources().getColor(R.color.submit));
                        sumbit.setEnabled(true);
                        DialogToast.dialogdismiss();
                        if (s != null) {
                            Gson gson = new Gson();
                            PublicXiaopangBean sa = gson.fromJson(s, PublicXiaopangBean.class);
                            // A true status means the password was changed. Otherwise the server
                            // message is shown and the user can edit the password and retry.
                            if (sa.isStatus()) {
                                DialogToast.showSuccessToastShort("密码修改成功");
                                TCAgent.onEvent(RetrievePasswordActivityStep3.this, BurialPoint.eventName("FindPasswordSuccess"));
                                // close the earlier pages of the retrieval flow
                                if (RetrievePasswordActivityStep1.RetrievePassword1 != null)
                                    RetrievePasswordActivityStep1.RetrievePassword1.finish();
                                if (RetrievePasswordActivityStep2.RetrievePassword2 != null)
                                    RetrievePasswordActivityStep2.RetrievePassword2.finish();
                                if (SecurityCode1Activity.securityCode1Activity != null)
                                    SecurityCode1Activity.securityCode1Activity.finish();
                                if (SecurityCode2Activity.securityCode2Activity != null)
                                    SecurityCode2Activity.securityCode2Activity.finish();
                                // If the login page still exists, finishing this page is enough.
                                // Otherwise loginCenter2.logIn is called with this activity before
                                // finishing.
                                if (LoginActivity.mLoginActivity != null) {
                                    finish();
                                } else {
                                    App.me.loginCenter2.logIn(RetrievePasswordActivityStep3.this);
                                    finish();
                                }
                            } else {
                                DialogToast.showFailureToastShort(sa.getMessage());
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // When the request fails, only the button and the loading dialog are
                        // restored. The page stays open so the user can submit again.
                        super.onError(call, response, e);
                        sumbit.setBackgroundColor(getResources().getColor(R.color.submit));
                        sumbit.setEnabled(true);
                        DialogToast.dialogdismiss();
                    }
                });
    }

    private void setupView() {
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();
    }

    /**
     * Both the return text and the return icon close the page without submitting anything.
     */
    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("找回密码");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the requests tagged with this activity in Submit, so their callbacks do not
        // update views after the page is destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
