/*
 * Collects an ID card number as the first step of password recovery and looks it up on the server.
 * A text watcher greys out and disables the submit button while the field is empty. On click, Next
 * posts the number, disables the button and shows a loading dialog. When the reply's error code is
 * "0000", it opens RetrievePasswordActivityStep2 with the phone, id and ID number. A public static
 * field exposes the live instance, and it is cleared on destroy.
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
import com.zentevex.october.bean.RePasswordBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class RetrievePasswordActivityStep1 extends ExActivity {

    private DialogPublicHeader publicHeader;
    TextView sumbit;

    private static String TAG = RetrievePasswordActivityStep1.class.getName();
    /**
     * Static handle to the latest instance, set in onCreate and cleared in onDestroy.
     */
    public static RetrievePasswordActivityStep1 RetrievePassword1 = null;

    private EditText et_idcard;
    private String idcard;

    private static final int FRESH_SECOND = 1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password_step1);

        RetrievePassword1 = this;
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        sumbit = (TextView) findViewById(R.id.submit);
        et_idcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field directly instead of the Editable argument; both hold the same
                // text here, so an empty field always ends with the button disabled and grey.
                if (TextUtils.isEmpty(et_idcard.getText().toString())) {
                    sumbit.setBackgroundColor(getResources().getColor(R.color.submit_nor));
                    sumbit.setEnabled(false);
                } else {
                    sumbit.setBackgroundColor(getResources().getColor(R.color.submit));
                    sumbit.setEnabled(true);
                }
            }
        });
        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idcard = et_idcard.getText().toString();
                // Besides empty input, the literal four-letter text "null" is also treated as not
                // filled in and shows the failure toast instead of sending a request.
                if (!TextUtils.isEmpty(idcard) && !idcard.equals("null")) {
                    Next();
                } else {
                    DialogToast.showFailureToastShort("未填写身份证");
                }

            }
        });

        setupView();
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps an older instance that is destroyed after a newer one's
        // onCreate from wiping the newer instance's handle.
        if (RetrievePassword1 == this) {
            RetrievePassword1 = null;
        }
        // Cancels any lookup still in flight that was tagged with this activity, so its callbacks
        // do not touch views after destruction.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    private void setupView() {
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();
    }

    /**
     * 自定义导航栏
     */
    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);
        publicHeader.getTitleView().setText("找回密码");
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends the ID card lookup and drives the button and dialog state. The button stays disabled
     * and the loading dialog stays up until exactly one of onSuccess or onError runs, and both of
     * them restore the button and dismiss the dialog.
     */
    private void Next() {
        //禁用状态
        sumbit.setBackgroundColor(getResources().getColor(R.color.submit_nor));
        sumbit.setEnabled(false);
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        // The endpoint is the VMS base URL followed by the path held in the volunteer_info string
        // resource.
        String sUrl = App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_info));
        params.put("idcard", idcard);
        // Only the ID card is known at this step, so the volunteer id parameter is sent as an
        // empty string.
        params.put("zyzid", "");
        // The request is tagged with this activity so the cancelTag call in onDestroy can find it.
        OkGo.post(sUrl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The button is re-enabled before parsing, so it is usable again whether
                        // the lookup matched or not.
                        sumbit.setBackgroundColor(getResources().getColor(R.color.submit));
                        sumbit.setEnabled(true);
                        DialogToast.dialogdismiss();
                        if (s != null) {
                            Gson gson = new Gson();
                            RePasswordBean sa = gson.fromJson(s, RePasswordBean.class);
                            // Only the "0000" code moves on to step two; any other code shows the
                            // server's message, and the user stays on this screen to retry.
                            if (sa.getErrCode().equals("0000")) {
                                Intent intent = new Intent(RetrievePasswordActivityStep1.this, RetrievePasswordActivityStep2.class);
                                Bundle bundle = new Bundle();
                                // Step two receives the phone number and record id from the
                                // response, plus the ID card as typed, under the keys mphone,
                                // zyzId and idcard.
                                bundle.putString("mphone", sa.getMphone());
                                bundle.putString("zyzId", sa.get_id());
                                bundle.putString("idcard",idcard);
                                intent.putExtras(bundle);
                                startActivity(intent);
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
                        // Network or HTTP failure shows no message of its own here; it only undoes
                        // the disabled state and the loading dialog set in Next.
                        super.onError(call, response, e);
                        sumbit.setBackgroundColor(getResources().getColor(R.color.submit));
                        sumbit.setEnabled(true);
                        DialogToast.dialogdismiss();
                    }
                });

    }

}
