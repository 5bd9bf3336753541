/*
 * Runs a single-page registration form that collects account, two passwords, real name, ID number
 * and phone, and needs the terms checkbox ticked. The register button checks the fields in a fixed
 * order and stops at the first failure. When all checks pass it sends a RegisterRequest. On
 * success it stores the returned zyzid in loginCenter, posts a LoginSuccessEvent carrying it on
 * the bus and closes the screen. The checkbox label holds a coloured span and a link span over the
 * terms words, and LinkMovementMethod lets taps reach the link.
 */
package com.zentevex.october.pages.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.R;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.request.ObjectSuccessListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.volunteer.RegisterRequest;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.NativeHandledURLSpan;
import com.zentevex.october.util.ValidateString;
import com.zentevex.october.view.CustomNavView;

import java.lang.reflect.Type;
import java.text.ParseException;

public class RegisterActivity_v2 extends Activity {
    protected CustomNavView navView;
    CheckBox checkBox;
    Button registerBtn;
    /**
     * These are the form inputs; pwd2 serves only the match check against pwd1.
     */
    EditText userAccount, pwd1, pwd2, userName, userIdentify, mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();
        checkBox = (CheckBox) findViewById(R.id.register_checkBox);
        registerBtn = (Button) findViewById(R.id.register_button);
        userAccount = (EditText) findViewById(R.id.register_name);
        pwd1 = (EditText) findViewById(R.id.register_password1);
        pwd2 = (EditText) findViewById(R.id.register_password2);
        userName = (EditText) findViewById(R.id.user_name_edit);
        userIdentify = (EditText) findViewById(R.id.personal_identify_edit);
        mobile = (EditText) findViewById(R.id.mobile_edit);
        SpannableString tex = new SpannableString("我已阅读并接受志愿汇注册条款");
        // Offsets 7 to 14 mark the seven characters of "志愿汇注册条款" to colour blue in the checkbox
        // label.
        tex.setSpan(new ForegroundColorSpan(Color.BLUE), 7, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // This is the same 7-to-14 range as the colour span, so the link covers exactly the blue
        // words. The url comes from App.me.mRegisterInroUrl.
        int end = 14;
        int start = 7;
        String url = App.me.mRegisterInroUrl;
        tex.setSpan(new NativeHandledURLSpan(url, "志愿汇注册条款"), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        checkBox.setText(tex);
        // LinkMovementMethod lets the link span react to taps inside the checkbox label.
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());
        checkBox.setButtonDrawable(R.mipmap.check_box);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is read with a null getText() mapped to an empty string, so the
                // equals checks below never run on null.
                String name;
                if (userAccount.getText() == null) {
                    name = "";
                } else {
                    name = userAccount.getText().toString();
                }
                String pd1;
                if (pwd1.getText() == null) {
                    pd1 = "";
                } else {
                    pd1 = pwd1.getText().toString();
                }
                String pd2;
                if (pwd2.getText() == null) {
                    pd2 = "";
                } else {
                    pd2 = pwd2.getText().toString();
                }
                String realName;
                if (userName.getText() == null) {
                    realName = "";
                } else {
                    realName = userName.getText().toString();
                }
                String identify;
                if (userIdentify.getText() == null) {
                    identify = "";
                } else {
                    identify = userIdentify.getText().toString();
                }
                String userMobile;
                if (mobile.getText() == null) {
                    userMobile = "";
                } else {
                    userMobile = mobile.getText().toString();
                }
                // Order of checks: account and matching passwords, then real name, ID number, ID
                // format, the phone, and last the terms checkbox. The first failure shows a message and stops.
                if (name.equals("") || pd1.equals("") || !pd1.equals(pd2)) {
                    // An empty account, an empty password or a second password that differs all
                    // land here. For example, pd1 abc12345 and pd2 abc1234 fail the match.
                    Toast.makeText(RegisterActivity_v2.this, "请填写完整的用户名和密码", Toast.LENGTH_SHORT).show();
                } else if (realName.equals("")) {
                    DialogToast.showToastShort(RegisterActivity_v2.this, "请输入用户名");
                } else if (identify.equals("")) {
                    DialogToast.showToastShort(RegisterActivity_v2.this, "请输入身份证号码");
                } else {
                    try {
                        // A non-empty result is the validator's message; it is shown and the flow
                        // stops. An empty string means the number passed. A ParseException is
                        // printed, and the checks go on to the phone.
                        String result = ValidateString.IDCardValidate(identify);
                        if (!result.equals("")) {
                            DialogToast.showToastShort(RegisterActivity_v2.this, result);
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (userMobile.equals("")) {
                        DialogToast.showToastShort(RegisterActivity_v2.this, "请输入手机号码");
                    } else if (!checkBox.isChecked()) {
                        DialogToast.showToastShort(RegisterActivity_v2.this, "请阅读并接受志愿汇注册条款");
                    } else {
                        // The request carries the password, real name, phone and ID number.
                        RegisterRequest.Params params = new RegisterRequest.Params();
                        params.password = pd1;
                        params.real_name = realName;
                        params.mobile = userMobile;
                        params.credentials_no = identify;
                        Type type = new TypeToken<RegisterRequest.ResponseModel>() {
                        }.getType();
                        Request req = RequestFactory.instance().getObjectRequest(RegisterRequest.getUrl(), params, new ObjectSuccessListener<RegisterRequest.ResponseModel>(type) {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void onReceiveResponseModel(RegisterRequest.ResponseModel model) {
                                // On status true the returned zyzid is stored in loginCenter and
                                // sent in a LoginSuccessEvent before the screen finishes. The
                                // server's message is toasted whenever a model arrives, whether or
                                // not the status was true.
                                if (model != null && model.status) {
                                    App.me.loginCenter.setUserId(model.zyzid);
                                    //发送事件
                                    LoginSuccessEvent evt = new LoginSuccessEvent();
                                    evt.zyzid = model.zyzid;
                                    BusProvider.getInstance().post(evt);
                                    RegisterActivity_v2.this.finish();
                                }
                                if (model != null) Toast.makeText(App.me, model.message, Toast.LENGTH_LONG).show();
                            }
                        }, new Response.ErrorListener() {
                            // A failed request only prints the trace and toasts the error message,
                            // and the form keeps what was typed.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                                Toast.makeText(App.me, "failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                        App.me.mRequestQueue.add(req);
                    }
                }
            }
        });
    }

    /**
     * The left item closes the screen. The right item opens login through loginCenter and closes
     * this one.
     */
    public void setUpCustomNavBar() {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("志愿者实名注册");
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity_v2.this.finish();
            }
        });
        navView.getRightItemTitleView().setText("登录");
        navView.getRightItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.me.loginCenter.logIn(RegisterActivity_v2.this);
                RegisterActivity_v2.this.finish();
            }
        });
    }

    /**
     * Starts this screen from any Context, with no extras.
     */
    public static void go(Context c) {
        Intent intent = new Intent(c, RegisterActivity_v2.class);
        c.startActivity(intent);
    }
}
