/*
 * Shows a fixed HTML warning about account cancellation and takes the user through two steps: a
 * confirm dialog, then a password dialog. The typed password is posted with the stored login token
 * to a validation endpoint. Only a reply whose errCode is "0000" closes the password dialog and
 * starts the deletion request. A "0000" reply to the deletion request finishes this screen, calls
 * SettingCenter.finishActivity and hands off to UIHelper.outLogin. Every request is tagged with
 * the activity so onDestroy can cancel any still pending, and the back key is swallowed so the
 * header controls are the way out.
 */
package com.zentevex.october.activity.personal;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.AccountSecurityBean;
import com.zentevex.october.request.BaseBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class DeleteAccountConfirmActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account_confirm);
        initTitle();
        initView();
    }

    /**
     * Fills the warning text and wires the delete button: the confirm dialog's positive listener
     * opens the password dialog, and its cancel listener is empty.
     */
    private void initView() {
        TextView tvWaring = (TextView)findViewById(R.id.content_waring);
        // Html.fromHtml turns the <b> and <br/> markup into bold, multi-line styled text for the
        // TextView.
        tvWaring.setText((Html.fromHtml("<div><p>注销后：<br/><b>1. 您的帐号所有相关数据（含志愿服务时数）将会清空注销并且无法恢复。</b><br/> 2. 您的账号将无法再次登录；如需登录，需再次注册。<br/> 3. 您将不再享受晨光免费提供的志愿者保险。 <br/> 4. 您将不再享受晨光平台提供的志愿者激励内容。<br/>5 如果您有任何问题，请咨询晨光服务热线：400-0000-000。</p></div>")));

        findViewById(R.id.do_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiCommon.showAccountDeleteConfirmDialog(DeleteAccountConfirmActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The password dialog is shown first, and
                        // AccountManagerActivity.finishActivity runs straight after it, without
                        // waiting for the password check or the deletion reply.
                        doCheckPassword();
                        AccountManagerActivity.finishActivity();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            }
        });
    }

    /**
     * Left empty with no super call, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Cancels every OkGo request tagged with this activity, so pending replies from
        // checkPassword or doDelete are dropped rather than delivered to a destroyed screen.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    /**
     * Password dialog returned by UIHelper.showCheckPassWordDialog; checkPassword's success path
     * dismisses it, so it must be assigned before a reply can arrive.
     */
    Dialog dialog;

    private void doCheckPassword(){
        dialog = UIHelper.showCheckPassWordDialog(DeleteAccountConfirmActivity.this, new UIHelper.InputPasswordConfirmListener() {
            @Override
            public boolean onConfirm(String password) {
                checkPassword(password);
                // Dismissal is left to checkPassword, which closes the dialog through the field
                // only once the server accepts the password.
                return false;
            }
        });
    }

    /**
     * Posts the token and the typed password, sending an empty string as token when none is
     * stored. The loading dialog is dismissed on both success and error, but a null body or a
     * non-"0000" errCode never reaches doDelete, so deletion only follows a confirmed password.
     */
    private void checkPassword(String password){
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        String sUrl = App.VMS_URL + App.me.getResources().getString(R.string.volunteer_validatepassword);
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        params.put("password", password);
        OkGo.<String>post(sUrl).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                DialogToast.dialogdismiss();
                if(result != null){
                    Gson gson = new Gson();
                    BaseBean baseBean =  gson.fromJson(result, BaseBean.class);
                    if(baseBean.getErrCode().equals("0000")){
                        dialog.dismiss();
                        doDelete();
                    }else{
                        DialogToast.showFailureToastShort(baseBean.getMessage());
                    }
                }

            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
            }
        });
    }

    /**
     * Sends the deletion with the same stored token. On "0000" it finishes this screen, then
     * SettingCenter, then logs out through UIHelper.outLogin; any other code shows the server's
     * message as a toast and stays on this screen.
     */
    private void doDelete(){
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        String sUrl = App.VMS_URL + App.me.getResources().getString(R.string.volunteer_delete);
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        OkGo.<String>post(sUrl).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                DialogToast.dialogdismiss();
                if(result != null){
                    Gson gson = new Gson();
                    AccountSecurityBean accountSecurityBean =  gson.fromJson(result, AccountSecurityBean.class);
                    if(accountSecurityBean.getErrCode().equals("0000")){
                        finish();
                        SettingCenter.finishActivity();
                        UIHelper.outLogin(DeleteAccountConfirmActivity.this);
                    }else{
                        DialogToast.showFailureToastShort(accountSecurityBean.getMessage());
                    }
                }

            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
            }
        });
    }


    /**
     * Sets up the shared header so that both the return text and the return icon close this
     * screen.
     */
    private void initTitle() {
        DialogPublicHeader publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("账号管理");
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
}
