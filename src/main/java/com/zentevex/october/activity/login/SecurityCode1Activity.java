/*
 * The first page of the security-question retrieval takes an ID card number and posts it, with an
 * empty volunteer id, to the volunteer-info endpoint. A response with errCode "0000" opens
 * SecurityCode2Activity, passing the returned id as "zyzid" and the returned ID card number; any
 * other code shows the server message. The submit button tracks whether the field is empty, and it
 * stays disabled behind a loading dialog while a request runs. The live instance is published in a
 * static field so the final retrieval page can finish it once the password has been changed.
 */
package com.zentevex.october.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PictureCodeBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.bean.RePasswordBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 安保密码页
 */
public class SecurityCode1Activity extends ExActivity implements View.OnClickListener {
    private static String TAG = SecurityCode1Activity.class.getName();
    /**
     * Set in onCreate and cleared in onDestroy. RetrievePasswordActivityStep3 finishes this page
     * through it after a successful change, checking it for null first.
     */
    public static SecurityCode1Activity securityCode1Activity = null;

    private DialogPublicHeader publicHeader;
    private EditText et_idcard;
    TextView submit;
    String idcard;
    private PublicXiaopangBean codeBean;
    private PictureCodeBean pictureCodeBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_code_step1);
        securityCode1Activity = this;
        setupView();
    }

    private void setupView() {
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        submit = (TextView) findViewById(R.id.submit);
        et_idcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field greys out and disables submit, and any text re-enables it, so a
                // click reaches onClick only when the field holds something.
                if (TextUtils.isEmpty(et_idcard.getText().toString())) {
                    submit.setBackgroundColor(getResources().getColor(R.color.submit_nor));
                    submit.setEnabled(false);
                } else {
                    submit.setBackgroundColor(getResources().getColor(R.color.submit));
                    submit.setEnabled(true);
                }
            }
        });
        submit.setOnClickListener(this);
        setUpCustomNavBar();
    }

    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);
        publicHeader.getTitleView().setText("密保找回");
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // The literal text "null" is rejected just like an empty field. Otherwise the text
                // is stored in idcard, which Submit reads.
                if (TextUtils.isEmpty(et_idcard.getText().toString()) || et_idcard.getText().toString().equals("null")) {
                    DialogToast.showFailureToastShort("身份证号不能为空");
                } else {
                    idcard = et_idcard.getText().toString();
                    Submit();
                }
                break;

            default:
                break;
        }
    }

    private void Submit() {
        // Disabling the button first prevents a second request while one is pending. Both
        // callbacks re-enable it.
        submit.setBackgroundColor(getResources().getColor(R.color.submit_nor));
        submit.setEnabled(false);
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        String sUrl = App.me.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_info));

        params.put("idcard", idcard);
        // zyzid is always sent as an empty string, so the lookup depends only on the ID card
        // number.
        params.put("zyzid", "");
        OkGo.post(sUrl).tag(this).params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        submit.setBackgroundColor(getResources().getColor(R.color.submit));
                        submit.setEnabled(true);
                        if (s != null) {
                            Gson gson = new Gson();
                            RePasswordBean sa = gson.fromJson(s, RePasswordBean.class);
                            // "0000" is the success code. The next page receives the id and ID
                            // card number taken from the response, not the text the user typed.
                            if (sa.getErrCode().equals("0000")) {
                                DialogToast.dialogdismiss();
                                Intent retrieveintent = new Intent(SecurityCode1Activity.this
                                        , SecurityCode2Activity.class);
                                Bundle bundle = new Bundle();
                                // The keys "zyzid" and "idcard" must match the ones
                                // SecurityCode2Activity reads in onCreate.
                                bundle.putString("zyzid", sa.get_id());
                                bundle.putString("idcard",sa.getIdcard());
                                retrieveintent.putExtras(bundle);
                                startActivity(retrieveintent);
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
                        // When the request fails, the button is restored and the dialog closed,
                        // and the page stays open for another attempt.
                        super.onError(call, response, e);
                        submit.setBackgroundColor(getResources().getColor(R.color.submit));
                        submit.setEnabled(true);
                        DialogToast.dialogdismiss();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared only if it still points to this instance. This way,
        // destroying an older copy cannot erase the registration of a newer one.
        if (securityCode1Activity == this) {
            securityCode1Activity = null;
        }
        // Cancels the pending lookup tagged in Submit, so its callback does not run against a
        // destroyed page.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
