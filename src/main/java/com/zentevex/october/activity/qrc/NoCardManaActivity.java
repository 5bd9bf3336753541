/*
 * Shows the signed-in user's details for opening the payment code and reveals one of two panels
 * depending on the ID number the server returns. onCreate finds the views, fills the tip label,
 * wires the open-bank button and the header, then starts the request through UpData. The request
 * is tagged with this activity so that onDestroy can cancel it. A failure code from the server
 * shows its message and closes the screen, while a network error only dismisses the loading
 * dialog.
 */
package com.zentevex.october.activity.qrc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.qrc.openpay.AddBankCard1;
import com.zentevex.october.bean.RePasswordBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class NoCardManaActivity extends ExActivity {

    private LinearLayout linIdcard;
    private LinearLayout linHu;
    private TextView openBank;

    private DialogPublicHeader publicHeader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nocard_mana);

        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        linIdcard = (LinearLayout) findViewById(R.id.linIdcard);
        linHu = (LinearLayout) findViewById(R.id.linHu);
        openBank = (TextView) findViewById(R.id.openBank);

        TextView mTextView = (TextView) findViewById(R.id.passport_tips);
        // The tip is HTML, so the <br/> splits it over two lines once Html.fromHtml turns it into
        // styled text.
        String tips = "<p>您好，付款支付功能<br/> 暂时仅支持内地身份证开通</p>";
        mTextView.setText(Html.fromHtml(tips));

        openBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add-card flow with orgiTxnType "73" in its extras, then finishes, so
                // going back from that flow skips this screen.
                Intent intent = new Intent(NoCardManaActivity.this, AddBankCard1.class);
                Bundle b = new Bundle();
                b.putString("orgiTxnType", "73");
                intent.putExtras(b);
                startActivity(intent);
                finish();
            }
        });

        setUpCustomNavBar();
        UpData();

    }

    public void setUpCustomNavBar() {

        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("开通付款码");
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
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void UpData(){
        // The loading dialog opened here is dismissed in both onSuccess and onError.
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<String, String>();
        String sUrl = App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_info));
        // idcard is sent empty. The user is identified by zyzid, which is read from the stored
        // login info and is an empty string when nothing was saved.
        params.put("idcard", "");
        params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", ""));

        PostRequest request = (PostRequest) OkGo.post(sUrl).tag(this);

        request.params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String value, Call call, Response response) {
                DialogToast.dialogdismiss();
                if (value != null) {
                    Gson gson = new Gson();
                    RePasswordBean bean = gson.fromJson(value, RePasswordBean.class);
                    if (bean.getErrCode().equals("0000")) {
                        // An ID number of exactly 18 characters shows the ID panel and the
                        // open-bank button, which this code makes visible nowhere else. Any other
                        // length, such as 15, shows linHu instead.
                        if(bean.getIdcard().length() == 18){
                            linIdcard.setVisibility(View.VISIBLE);
                            openBank.setVisibility(View.VISIBLE);
                        }else{
                            linHu.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // Any code other than "0000" shows the server's message and closes the
                        // screen.
                        DialogToast.showFailureToastShort(bean.getMessage());
                        finish();
                    }
                }
            }
            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // After a network error the screen stays open, and this code makes neither panel
                // visible.
                DialogToast.dialogdismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

}
