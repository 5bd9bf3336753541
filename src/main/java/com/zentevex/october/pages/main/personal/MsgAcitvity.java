/*
 * Feedback form that sends the user's message together with a line describing the device and the
 * app version. The same description is shown above the input and sent as the subject. Submitting
 * is refused for empty text; otherwise one POST is made and the screen closes when the server
 * reports success.
 */
package com.zentevex.october.pages.main.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.request.AddCommentRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;

import java.lang.reflect.Type;

public class MsgAcitvity extends ExActivity {

    /**
     * Tag put on the feedback request, so it can be identified in the shared request queue.
     */
    public static final String TAG = MsgAcitvity.class.getName();

    private TextView tvInfo;
    private EditText edtMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        setupView();
    }

    private void setupView() {
        CustomNavView customNav = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(customNav);
        customNavBar(customNav);

        tvInfo = (TextView) findViewById(R.id.tvInfo);
        edtMsg = (EditText) findViewById(R.id.edtMsg);
        // Shows the user the same device description that is sent as the subject.
        tvInfo.setText(getInfo());
    }

    /**
     * For example, Android release "9" with app version "1.2.0" gives "设备：Android 系统：9
     * 客户端版本：1.2.0".
     */
    private String getInfo() {
        return "设备：" + "Android " + "系统：" + Build.VERSION.RELEASE + " 客户端版本：" + UiCommon.INSTANCE.getCurrVersionName(this);
    }

    private void customNavBar(CustomNavView customNav) {
        customNav.reset();
        customNav.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        customNav.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        customNav.getTitleView().setText("留言反馈");
        customNav.getRightItemTitleView().setText("提交");
        customNav.getRightItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty message is blocked; text made only of spaces counts as non-empty
                // and is sent.
                if (TextUtils.isEmpty(edtMsg.getText().toString())) {
                    DialogToast.showToastShort(MsgAcitvity.this, "反馈内容不能为空");
                } else {
                    updateInfo();
                }
            }
        });
    }

    private void updateInfo() {

        DialogToast.showLoadingDialog(MsgAcitvity.this, "正在提交反馈..");
        AddCommentRequest.Params params = new AddCommentRequest.Params();
        // The user id stored at login, or null if none is saved.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        // "feedback" marks this as a feedback entry, and the device description becomes its
        // subject.
        params.type = "feedback";
        params.subject = getInfo();
        params.content = edtMsg.getText().toString();
        Type type = new TypeToken<AddCommentRequest.ResponseModel>() {
        }.getType();
        Request req = RequestFactory.instance().getPostRequest(AddCommentRequest.getUrl(),
                params,
                new ObjectResonseListener<AddCommentRequest.ResponseModel>(type) {
                    @Override
                    public void onReceiveResponseModel(AddCommentRequest.ResponseModel model) {
                        // The screen closes only on success; in both cases the toast below still
                        // shows the server's message, or "请求失败" when the reply can't be parsed.
                        if (model != null && model.status == true) {
                            finish();
                        }
                        String message = null;
                        if (model == null) {
                            message = "请求失败";
                        } else {
                            message = model.message;
                        }
                        DialogToast.showToastShort(MsgAcitvity.this, message);
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        DialogToast.showToastShort(MsgAcitvity.this, error.getMessage());
                    }

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                        // Closes the loading dialog that updateInfo opened before queuing the
                        // request.
                        DialogToast.dialogdismiss();
                    }
                });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, MsgAcitvity.class);
        context.startActivity(intent);
    }
}
