/*
 * First step of password recovery, where the user enters an ID card number and the app looks up
 * the account's phone number on the server. The submit button is enabled only while the field
 * holds text. A tap posts the number and, when the reply's error code is "0000", opens
 * PayForgetPassWord2 with the returned phone number and the entered ID card. The static
 * bankActivity points at the live instance from onCreate until onDestroy, which also cancels any
 * request tagged with this activity.
 */
package com.zentevex.october.activity.qrc.forgetpassword;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.RePasswordBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class PayForgetPassWord extends ExActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance is alive.
     */
    public static PayForgetPassWord bankActivity = null;
    private static String TAG = PayForgetPassWord.class.getName();
    private static final int FRESH_SECOND = 1;

    private DialogPublicHeader publicHeader;
    private EditText et_idcard;
    private String idcard;
    SuperTextView sumbit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_forget_password_step1);
        bankActivity = this;
        et_idcard = findViewById(R.id.et_idcard);
        sumbit = findViewById(R.id.submit);
        // The button's colour and enabled state follow the field after each edit: empty text greys
        // it out and disables it, and any character turns it back on.
        et_idcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(et_idcard.getText().toString())) {
                    sumbit.setSolid(getResources().getColor(R.color.submit_nor));
                    sumbit.setEnabled(false);
                } else {
                    sumbit.setSolid(getResources().getColor(R.color.submit));
                    sumbit.setEnabled(true);
                }
            }
        });
        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idcard = et_idcard.getText().toString();
                // The literal text "null" is refused just like an empty field, and a failure toast
                // is shown instead of sending the request.
                if (TextUtils.isEmpty(idcard) || idcard.equals("null")) {
                    DialogToast.showFailureToastShort("未填写身份证");
                } else {
                    Next();
                }

            }
        });
        // Runs after the listeners are attached, so setupView has only the header to configure.
        setupView();
    }




    //设置自定义头部相关参数
    private void setupView() {
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        this.setUpCustomNavBar();
    }

    //用于设置自定义头部内容
    public void setUpCustomNavBar() {

        // The header is reset before it is customised. The return icon is set twice below, and the
        // later return_icon call is the one shown.
        publicHeader.reset();
        //改变图标
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);


        //改变文字
        publicHeader.getTitleView().setText("找回密码");



        //改变图标
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);


        //事件
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //事件
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    /**
     * Greys out and disables the button and shows the loading dialog before posting, so a second
     * tap cannot send another lookup. Both onSuccess and onError restore the button and dismiss
     * the dialog.
     */
    private void Next(){
        sumbit.setSolid(getResources().getColor(R.color.submit_nor));
        sumbit.setEnabled(false);
        DialogToast.showLoadingDialog(this);
        HashMap<String,String> params = new HashMap<>();
        String sUrl = App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_info));
        params.put("idcard",idcard);
        // zyzid is sent empty, so the lookup rests on idcard alone.
        params.put("zyzid","");
        // Tagging with the activity lets onDestroy's cancelTag drop this request if the screen
        // closes first.
        OkGo.<String>post(sUrl)
                .tag(this).
                params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        sumbit.setSolid(getResources().getColor(R.color.submit));
                        sumbit.setEnabled(true);
                        DialogToast.dialogdismiss();
                        // With a null body, the button is restored but there is no navigation and
                        // no message.
                        if (s != null) {
                            Gson gson = new Gson();
                            RePasswordBean sa = gson.fromJson(s, RePasswordBean.class);
                            // "0000" is the only success code. The extras keys "mphone" and
                            // "idcard" are the ones PayForgetPassWord2 reads from its bundle.
                            if (sa.getErrCode().equals("0000")) {
                                Intent intent = new Intent(PayForgetPassWord.this, PayForgetPassWord2.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("mphone", sa.getMphone());
                                bundle.putString("idcard", idcard);
                                intent.putExtras(bundle);
                                startActivity(intent);


                            } else {
                                // Any other code shows the server's message, and the user stays on
                                // this step.
                                DialogToast.showFailureToastShort(sa.getMessage());
                            }
                        }

                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A failed request restores the button so the user can try again, with no
                        // toast of its own here.
                        super.onError(call, response, e);
                        sumbit.setSolid(getResources().getColor(R.color.submit));
                        sumbit.setEnabled(true);
                        DialogToast.dialogdismiss();
                    }
                });

    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        bankActivity = null;
        // Cancels the in-flight lookup so its callback does not run against a destroyed activity.
        OkGo.getInstance().cancelTag(this);

    }
}
