/*
 * Fetches the hour records of one volunteer activity, chosen by an activity id and an optional
 * sign date from the launching intent, and shows them in a list. onCreate reads the extras, wires
 * up the header buttons, then calls getData once. getData posts the request; its success callback
 * parses the JSON with Gson, appends the result to the shared list, and binds a fresh adapter.
 * Requests are tagged with the activity, so onDestroy can cancel any still in flight.
 */
package com.zentevex.october.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.HoursPublicAdapter;
import com.zentevex.october.bean.HoursPublicBean;
import com.zentevex.october.pages.login.events.LoginFailureEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 时长公示
 */

public class HoursPublicAcitivity extends ExActivity {
    private static String TAG = HoursPublicAcitivity.class.getName();
    HoursPublicAdapter adapter;
    Area.City city;

    private View view;
    private int ordertype = 1;
    private int curPage = 1;
    boolean hasMore = true;
    private String id;
    private String signDate;
    private Boolean FLAG = false;
    private ListView listView;
    private DialogPublicHeader publicHeader;
    /**
     * Backing data for the adapter: each successful response with records appends at most one
     * result bean.
     */
    List<HoursPublicBean.ResultBean> list = new ArrayList<>();
    private int i = 0;
    private String loginAction = "登录";
    private String otherAction = "查看活动";

    Area.Sub sub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hours_public);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras, id and signDate stay null, so "activityid" is sent with a null value.
        if (bundle != null) {
            id = bundle.getString("id");
            signDate = bundle.getString("signdate");

        }
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);
        publicHeader.getTitleView().setText("参与志愿者");
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getRightItemImageView().setImageResource(R.drawable.explain_icon);
        publicHeader.getRightItemImageView().setVisibility(View.VISIBLE);
        // Reads the help URL stored under "DoubtHelpUrl" and opens it in WebActivity with an empty
        // title; null is passed when the key was never stored.
        publicHeader.getRightItemImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String helpurl = App.me.mSharedPreferences.getString("DoubtHelpUrl", null);
                WebActivity.go(HoursPublicAcitivity.this, "", helpurl);
            }
        });
        // The return text and the return icon both close the screen.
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
        getData();
    }

    private void getData() {
        // The loading dialog opened here is dismissed in both onSuccess and onError.
        DialogToast.showLoadingDialog(HoursPublicAcitivity.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("activityid", id);
        // TextUtils.isEmpty treats null and "" alike, so "signdate" is only sent when a real value
        // came in.
        if (!TextUtils.isEmpty(signDate)){
            params.put("signdate", signDate);
        }

        // The URL is the VMS base plus a path from string resources, and the params go through
        // ZyhHttp.getPostRequest; tag(this) ties the request to this activity for cancelling.
        PostRequest post = (PostRequest) OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_hourspublic)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params));
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                DialogToast.dialogdismiss();
                // A null body ends the callback once the dialog is dismissed, with no message
                // shown.
                if (s != null) {
                    Gson gson = new Gson();
                    HoursPublicBean model = gson.fromJson(s, HoursPublicBean.class);

                    // "0000" is the success code; any other code toasts the server message, and a
                    // null model shows nothing.
                    if (model != null && model.getErrCode().equals("0000")) {
                        // only show the result when it has any hour records
                        if (model.getData() != null){
                            // The result is kept if either list has entries: 0 credit items and 2
                            // history items adds it, while 0 and 0 leaves the list empty.
                            if (model.getData().getCreditItems().size() != 0 ||model.getData().getHisItems().size() != 0){
                                list.add(model.getData());
                            }
                        }


                        // The ListView is found here and a new adapter, given the list and
                        // activity id, is bound on each success.
                        listView = (ListView) HoursPublicAcitivity.this.findViewById(R.id.refreshable_view);

                        adapter = new HoursPublicAdapter(HoursPublicAcitivity.this, list, id);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        DialogToast.dialogdismiss();
                    } else if (model != null) {
                        Toast.makeText(HoursPublicAcitivity.this.getApplicationContext(), model.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Runs the base handling first, then closes the loading dialog so it does not stay
                // up after a failure.
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
            }
        });

    }

    /**
     * Otto subscriber for login success; the body does nothing.
     */
    @Subscribe
    public void onLoginSucess(LoginSuccessEvent event) {

    }

    /**
     * 登录失败时触发此事件
     *
     * @param event
     */
    @Subscribe
    public void onLoginFailed(LoginFailureEvent event) {

    }

    @Override
    protected void onDestroy() {
        // Cancels pending tagged requests before teardown so their callbacks do not touch a
        // destroyed activity.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
