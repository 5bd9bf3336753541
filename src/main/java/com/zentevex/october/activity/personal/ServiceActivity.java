/*
 * Lets a logged-in user pick their skills and save them to their profile. go passes the person's
 * profile bean in the intent, and onCreate reads it, builds the list and navigation bar, then
 * requests the skilltype dictionary. Returned items whose value matches an entry in the profile's
 * comma-separated service_direction are pre-checked. The nav bar's submit item sends the whole
 * profile back with the adapter's checked skills, posts a PersonInfoUpdtedEvent on success, and
 * closes the screen once the request finishes.
 */
package com.zentevex.october.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.adapter.ServiceAdapter;
import com.zentevex.october.bean.PersonCenterBean;
import com.zentevex.october.pages.main.personal.PersonInfoUpdtedEvent;
import com.zentevex.october.request.DictRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.volunteer.ImprovePersonalInfo;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;

import java.lang.reflect.Type;

public class ServiceActivity extends ExActivity   {
    /**
     * Tag set on each request this screen adds to the shared queue, so onDestroy can cancel them
     * together.
     */
    private static String TAG = ServiceActivity.class.getName();

    protected CustomNavView navView;
    private ListView mList;
    private ServiceAdapter adapter;

    /**
     * Profile received from go; getData's response handler and updateInfo both read it.
     */
    private PersonCenterBean.InfoBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        // initData runs before getData, whose response handler reads data.
        initData();
        setupView();

        getData();
    }

    private void initData(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Stays null when the intent carries no extras.
            data = (PersonCenterBean.InfoBean)bundle.getSerializable("BUNDLE_KEY_PERSON_INFO");
        }
    }

    private void setupView() {
        navView = (CustomNavView)findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();

        mList = findViewById(R.id.mList);
        adapter = new ServiceAdapter(this);
        mList.setAdapter(adapter);
    }

    public void setUpCustomNavBar() {
        navView.reset();

        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("擅长技能");

        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }});

        // The right nav item acts as the submit button.
        navView.getRightItemTitleView().setText("提交");
        navView.getRightItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateInfo();
            }});
    }

    private void getData(){
        DictRequest.Params params = new DictRequest.Params();
        // Dictionary type code that selects the skill list.
        params.typecode = "skilltype";
        DialogToast.showLoadingDialog(this, "正在获取数据..");
        Type type = new TypeToken<DictRequest.ResponseModel>(){}.getType();
        Request req = RequestFactory.instance().getPostRequest(DictRequest.getUrl2(),
                params,
                new ObjectResonseListener<DictRequest.ResponseModel>(type) {
                    @Override
                    public void onReceiveResponseModel(DictRequest.ResponseModel model) {
                        if (model.status) {
                            // pre-check the skills the person already has
                            String[] serviceList = null;
                            // Example: service_direction "Cooking,music" splits into two entries,
                            // and dictionary items with value "cooking" or "MUSIC" are checked
                            // because the comparison ignores case. An empty or null value leaves
                            // every item unchecked.
                            if (!TextUtils.isEmpty(data.getService_direction())) {
                                serviceList = data.getService_direction().split(",");
                            }
                            if (serviceList != null) {
                                for (DictRequest.Service temp : model.data) {
                                    for (int i = 0; i < serviceList.length; i++) {
                                        if (temp.value.equalsIgnoreCase(serviceList[i])) {
                                            temp.isChecked = true;
                                            // Stops at the first match, since one match is enough
                                            // to check this item.
                                            break;
                                        }
                                    }
                                }
                            }
                            // The adapter only receives data when the status is true; otherwise
                            // the list stays as it was set up.
                            adapter.setList(model.data);
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(App.me, "failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                        // Runs after either outcome, so the loading dialog closes whether the
                        // request succeeded or failed.
                        DialogToast.dialogdismiss();
                    }
                });

        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    private void updateInfo(){
        DialogToast.showLoadingDialog(this, "正在更新信息..");
        ImprovePersonalInfo.Params params = new ImprovePersonalInfo.Params();
        // Every profile field is resent unchanged except service_direction, which comes from the
        // adapter's current checks.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.avatar = data.getAvatar();
        params.nickname = data.getNickname();
        params.sex = data.getSex();
        params.real_name = data.getReal_name();
        params.description = data.getDescription();
        params.mobile = data.getMobile();
        params.tel = data.getTel();
        params.qq = data.getQq();
        params.current_address = data.getCurrent_address();
        params.service_direction = adapter.getData();

        // Updated locally before the request is sent, so the bean carried by the event reflects
        // the new selection.
        data.setService_direction(params.service_direction);

        Type type = new TypeToken<ImprovePersonalInfo.ResponseModel>(){}.getType();
        Request req = RequestFactory.instance().getPostRequest(ImprovePersonalInfo.getUrl(),
                params,
                new ObjectResonseListener<ImprovePersonalInfo.ResponseModel>(type) {
                    @Override
                    public void onReceiveResponseModel(ImprovePersonalInfo.ResponseModel model) {
                        if (model != null && model.status) {
                            PersonInfoUpdtedEvent event = new PersonInfoUpdtedEvent();
                            event.data = data;
                            BusProvider.getInstance().post(event);
                        }
                        // Shows the server's message for both success and rejection; a null model
                        // shows a generic failure text.
                        String s = model == null ? "请求失败" : model.message;
                        DialogToast.showToastShort(ServiceActivity.this, s);
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        DialogToast.showToastShort(ServiceActivity.this, error.getMessage());
                    }

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                        DialogToast.dialogdismiss();
                        // The screen closes after every outcome, including failures, once the
                        // dialog is dismissed.
                        finish();
                    }
                });

        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.me.mRequestQueue.cancelAll(TAG);
    }

    public static void go(Context context, PersonCenterBean.InfoBean data){
        Intent intent = new Intent(context, ServiceActivity.class);

        // When the user is logged out, the login flow is started instead and this screen is not
        // opened.
        if (!App.me.loginCenter2.isLoggedin()){
            App.me.loginCenter2.logIn(context);
        }
        else{
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUNDLE_KEY_PERSON_INFO", data);
            intent.putExtras(bundle);

            context.startActivity(intent);
        }
    }


}
