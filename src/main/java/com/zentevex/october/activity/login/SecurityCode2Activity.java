/*
 * The second page of the security-question retrieval takes the volunteer id and ID card number
 * from the intent, loads the account's two security questions, and checks the two typed answers
 * with the server. Question loading starts from setUpCustomNavBar, which setupView calls from
 * onCreate, so it runs once per page creation, after the views are bound. A verification response
 * with errCode "0000" opens RetrievePasswordActivityStep3 carrying only the ID card number; other
 * codes show the server message. The submit button is enabled only while both answers are
 * non-empty. The live instance is kept in a static field so the final page can close it.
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

import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PictureCodeBean;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.bean.SecurityCodeBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 安保密码页
 */
public class SecurityCode2Activity extends ExActivity implements View.OnClickListener { //:问题找回
    private static String TAG = SecurityCode2Activity.class.getName();
    /**
     * Set in onCreate and cleared in onDestroy. RetrievePasswordActivityStep3 uses it to finish
     * this page after the password has been changed.
     */
    public static SecurityCode2Activity securityCode2Activity = null;

    private DialogPublicHeader publicHeader;
    private EditText et_idcard;
    EditText answer1,answer2;
    TextView tv_question_1,tv_question_2;
    SuperTextView submit;
    /**
     * idcard defaults to an empty string and zyzid to null, and both keep those values when the
     * intent carries no extras.
     */
    String zyzid,idcard="";
    private PublicXiaopangBean codeBean;
    private PictureCodeBean pictureCodeBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_code_step2);
        securityCode2Activity = this;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // These keys match the ones SecurityCode1Activity writes into the bundle.
        if (bundle!=null){
            zyzid  = bundle.getString("zyzid");
            idcard=bundle.getString("idcard");
        }
        setupView();
    }

    private void setupView() {
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        tv_question_1 = (TextView) findViewById(R.id.tv_question_1);
        tv_question_2 = (TextView) findViewById(R.id.tv_question_2);
        answer1 = (EditText) findViewById(R.id.answer1);
        answer2 = (EditText) findViewById(R.id.answer2);
        submit = (SuperTextView) findViewById(R.id.submit);
        answer1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both watchers apply the same rule because editing either field can change the
                // result: submit is enabled only when both answers hold text. For example, answer1
                // "a" with answer2 empty keeps it disabled.
                if (TextUtils.isEmpty(answer1.getText().toString())||TextUtils.isEmpty(answer2.getText().toString())) {
                    submit.setSolid(getResources().getColor(R.color.submit_nor));
                    submit.setEnabled(false);
                } else {
                    submit.setSolid(getResources().getColor(R.color.submit));
                    submit.setEnabled(true);
                }
            }
        });
        answer2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This is the same check as the first watcher, run when the second answer changes.
                if (TextUtils.isEmpty(answer1.getText().toString())||TextUtils.isEmpty(answer2.getText().toString())) {
                    submit.setSolid(getResources().getColor(R.color.submit_nor));
                    submit.setEnabled(false);
                } else {
                    submit.setSolid(getResources().getColor(R.color.submit));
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
        publicHeader.getTitleView().setText("问题找回");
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
        // The questions are fetched here, after all views have been found, because the success
        // callback writes into the two question labels.
        getQuestion();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // Each answer is checked on its own, and the literal text "null" counts as empty.
                // Both failures show the same message.
                if (TextUtils.isEmpty(answer1.getText().toString()) || answer1.getText().toString().equals("null")) {
                    DialogToast.showFailureToastShort("答案不能为空");
                }
                else if (TextUtils.isEmpty(answer2.getText().toString()) || answer2.getText().toString().equals("null")){
                    DialogToast.showFailureToastShort("答案不能为空");
                } else {
                    Submit();
                }
                break;

            default:
                break;
        }
    }
    private void getQuestion(){
        // A loading dialog covers the question fetch and is dismissed in both callbacks.
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        String sUrl = App.me.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_getquestion));

        // The questions are looked up by the volunteer id passed from the previous page. If no
        // extras arrived, this id is null.
        params.put("volunteerid",zyzid);
        OkGo.post(sUrl).tag(this).params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        if (s != null) {
                            Gson gson = new Gson();
                            SecurityCodeBean sa = gson.fromJson(s, SecurityCodeBean.class);
                            // On "0000" the two labels receive question and question2 from the
                            // data object. Otherwise the server message is shown and the labels
                            // are left unchanged.
                            if (sa.getErrCode().equals("0000")) {
                                tv_question_1.setText(sa.getData().getQuestion());
                                tv_question_2.setText(sa.getData().getQuestion2());
                            } else {
                                DialogToast.showFailureToastShort(sa.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On failure only the dialog is dismissed, so the question labels keep
                        // whatever they held before.
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared only if it still points to this instance, so destroying
        // an older copy cannot erase a newer one's registration.
        if (securityCode2Activity == this) {
            securityCode2Activity = null;
        }
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    private void Submit() {
        DialogToast.showLoadingDialog(this);
        // The button is disabled during verification so the answers cannot be sent twice. Both
        // callbacks below restore it.
        submit.setBackgroundColor(getResources().getColor(R.color.submit_nor));
        submit.setEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        String sUrl = App.me.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_question_verificationy));

        // The answers are sent exactly as typed, without trimming, under "answer" and "answer2",
        // together with the volunteer id.
        params.put("volunteerid",zyzid);
        params.put("answer",answer1.getText().toString());
        params.put("answer2",answer2.getText().toString());
        OkGo.post(sUrl).tag(this).params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        submit.setBackgroundColor(getResources().getColor(R.color.submit));
                        submit.setEnabled(true);
                        if (s != null) {
                            Gson gson = new Gson();
                            PublicBean sa = gson.fromJson(s, PublicBean.class);
                            // Only the ID card number is forwarded. The final page adds zyzid,
                            // token and mobile only when they are non-empty, so from here it sends
                            // just idcard and the new password.
                            if (sa.getErrCode().equals("0000")) {
                                Intent retrieveintent = new Intent(SecurityCode2Activity.this
                                        , RetrievePasswordActivityStep3.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("idcard",idcard);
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
                        // When the request fails, the button is re-enabled and the dialog closed,
                        // so the user can edit the answers and submit again.
                        super.onError(call, response, e);
                        submit.setBackgroundColor(getResources().getColor(R.color.submit));
                        submit.setEnabled(true);
                        DialogToast.dialogdismiss();
                    }
                });
    }
}
