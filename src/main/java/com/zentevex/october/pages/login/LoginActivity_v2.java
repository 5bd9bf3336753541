/*
 * Logs a user in with a username and password through the shared Volley queue and announces the
 * result on the app's event bus. On success, the returned person info is stored in
 * App.me.loginCenter and a LoginSuccessEvent is posted. On failure, the stored info is cleared and
 * a LoginFailureEvent is posted. A caller can pass an Intent as an extra under
 * BUNDLE_KEY_PENDING_INTENT, and it is started after a successful login. That happens only if the
 * static pendingIntentFromContext is also set.
 */
package com.zentevex.october.pages.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.R;
import com.zentevex.october.pages.login.events.LoginFailureEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.volunteer.LoginRequest;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;

import java.lang.reflect.Type;

public class LoginActivity_v2 extends Activity {

    /**
     * The extra key under which a Parcelable Intent is expected. That Intent is started once the
     * login succeeds.
     */
    public static String BUNDLE_KEY_PENDING_INTENT = "LoginActivity_BUNDLE_KEY_PENDING_INTENT";

    /**
     * Stays null unless onCreate finds the extra.
     */
    Intent pendigIntent = null;
    /**
     * Static and never assigned in this class. The pending intent is launched from it only when it
     * is non-null.
     */
    public static Context pendingIntentFromContext = null;
    protected CustomNavView navView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();
        // getParcelableExtra returns null when the extra is absent, so the null check keeps
        // pendigIntent at null in that case.
        Intent to = getIntent().getParcelableExtra(BUNDLE_KEY_PENDING_INTENT);
        if (to != null) {
            pendigIntent = to;
        }
        loginBtn = (Button) findViewById(R.id.register_button);
        userName = (EditText) findViewById(R.id.register_name);

        pwd1 = (EditText) findViewById(R.id.register_password1);

        // The view fields must be looked up before the listener is attached, because the listener
        // reads userName and pwd1 directly.
        loginBtn.setOnClickListener(listener);

    }


    public void setUpCustomNavBar() {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("登录");
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }

        });
        navView.getRightItemTitleView().setText("注册");
        // The register item opens RegisterActivity and then finishes this screen, so pressing back
        // from registration does not come back to login.
        navView.getRightItem().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                RegisterActivity.go(LoginActivity_v2.this);
                finish();
            }
        });
    }

    Button loginBtn;
    EditText userName;
    EditText pwd1;

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null Editable is turned into "" so that the emptiness check covers both cases. If
            // either field is empty, the method returns before any request is built.
            String userNameText = userName.getText() == null ? "" : userName.getText().toString();
            String passwordText = pwd1.getText() == null ? "" : pwd1.getText().toString();

            if (userNameText.equals("") || passwordText.equals("")) {
                Toast.makeText(LoginActivity_v2.this, "请填写完整的用户名和密码", Toast.LENGTH_SHORT).show();
                return;
            }
            final LoginRequest.Params params = new LoginRequest.Params();
            params.username = userName.getText().toString();
            params.password = pwd1.getText().toString();
            DialogToast.showLoadingDialog(LoginActivity_v2.this, "正在登录..");
            Type type = new TypeToken<LoginRequest.ResponseModel>() {
            }.getType();
            // The listener below assumes a parsed model. Its success branch launches the pending
            // intent only when both the intent and the context are present.
            Request req = RequestFactory.instance().getPostRequest(LoginRequest.getUrl(), params, new ObjectResonseListener<LoginRequest.ResponseModel>(type) {
                @Override
                public void onReceiveResponseModel(LoginRequest.ResponseModel responseModel) {


                    if (responseModel.status) {
                        // The person info is stored before the event is posted, so that
                        // subscribers reacting to LoginSuccessEvent already see the new state in
                        // loginCenter.
                        App.me.loginCenter.setPersonInfo(responseModel.zyz);
                        LoginSuccessEvent event = new LoginSuccessEvent();
                        event.personIfo = responseModel.zyz;
                        BusProvider.getInstance().post(event);
                        if (pendigIntent != null && pendingIntentFromContext != null) {
                            pendingIntentFromContext.startActivity(pendigIntent);
                        }

                        finish();
                    } else {
                        // A failed login clears any stored person info, so the user does not stay
                        // logged in from before.
                        App.me.loginCenter.setPersonInfo(null);
                        LoginFailureEvent event = new LoginFailureEvent();
                        event.message = responseModel.message;
                        BusProvider.getInstance().post(event);
                    }
                    // Runs after either branch, so the server's message is shown both on success
                    // and on failure.
                    DialogToast.showToastShort(responseModel.message);
                }

                @Override
                public void onRequestFailed(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    // Uses the application context, so the toast does not depend on this activity
                    // still being shown.
                    Toast.makeText(App.me, "网络请求失败，请检查网络是否正常", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onRequestFinished() {
                    super.onRequestFinished();
                    // The loading dialog opened before the request is closed here.
                    DialogToast.dialogdismiss();
                }
            });
            App.me.mRequestQueue.add(req);
        }
    };

}
