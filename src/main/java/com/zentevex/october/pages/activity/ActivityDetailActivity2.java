/*
 * Shows one activity's details, fetched by the ID in the launching intent, and lets the user sign
 * up for it or cancel a sign-up. onCreate checks the ID, builds a two-tab layout and starts
 * loadData; a successful response is kept in mData and pushed into the views by bindData. Every
 * request is tagged with TAG so onStop can cancel them together, and onRestart reloads only when
 * no data arrived. Sign-up and cancellation send the same parameters to different URLs, flip the
 * button on success and post a ChangeActivitiesEvent carrying mData on the shared bus.
 */
package com.zentevex.october.pages.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.R;
import com.zentevex.october.adapter.ActivityDetailAvatarAdapter;
import com.zentevex.october.pages.activity.event.ChangeActivitiesEvent;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.activity.ActivityDetail;
import com.zentevex.october.request.activity.RegisterActivity;
import com.zentevex.october.util.DateHelper;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SimpleImageLoader;

import java.lang.reflect.Type;

public class ActivityDetailActivity2 extends Activity {

    /**
     * Tag attached to each request this screen queues, so onStop can cancel them as a group.
     */
    private static String TAG = ActivityDetailActivity2.class.getName();
    /**
     * Intent extra key for the activity ID; go() writes it and onCreate reads it.
     */
    public static String BUNDLE_KEY_ACTIVITY_ID = "BUNDLE_KEY_ACTIVITY_ID";

    WebView contentWebView;
    private Button signUpBtn;
    private String activityId;
    private TabHost tabHost;
    /**
     * Detail model from the last successful load; stays null until a response with a true status
     * arrives, which is what onRestart checks.
     */
    private ActivityDetail.Data mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityId = getIntent().getStringExtra(BUNDLE_KEY_ACTIVITY_ID);
        // Without an ID nothing can be loaded, so the screen closes before setContentView, and
        // returning keeps the rest of onCreate from touching views that were never inflated.
        if (TextUtils.isEmpty(activityId)) {
            Toast.makeText(this, "没有获取到活动ID", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_activity_des2);

        ImageView back = (ImageView) findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        signUpBtn = (Button) findViewById(R.id.sign_up_btn);

        // Any exception while building the tabs is only printed, so the screen still loads its
        // data even if the tab host is missing or partly set up.
        try {
            tabHost = (TabHost) findViewById(R.id.act_detail_tabhost);
            tabHost.setup();
            // Each indicator is inflated from the same underlined text layout with the tab widget
            // as parent for layout params but not attached; addTab puts it in place.
            TextView t1 = (TextView) LayoutInflater.from(this).inflate(R.layout.textview_bottom_line, tabHost.getTabWidget(), false);
            t1.setText("活动介绍");
            tabHost.addTab(tabHost.newTabSpec("act_desc").setContent(R.id.act_desc).setIndicator(t1));

            TextView t2 = (TextView) LayoutInflater.from(this).inflate(R.layout.textview_bottom_line, tabHost.getTabWidget(), false);
            t2.setText("基本信息");
            tabHost.addTab(tabHost.newTabSpec("act_brief").setContent(R.id.act_brief).setIndicator(t2));

            tabHost.setCurrentTab(0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        contentWebView = (WebView) findViewById(R.id.act_content_webview);

        loadData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels every pending request tagged by this screen, covering the detail load and any
        // sign-up or cancel call, so their responses are not delivered after the screen stops.
        App.me.mRequestQueue.cancelAll(TAG);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only when the earlier load never stored data, for example because onStop
        // cancelled it or the server returned a false status.
        if (mData == null) {
            loadData();
        }
    }

    private void loadData() {
        ActivityDetail.Params params = new ActivityDetail.Params();
        params.id = activityId;
        // The current user's ID goes with the activity ID; bindData reads is_signup from the
        // response to set the button's starting state.
        params.zyzid = App.me.loginCenter.getUserId();
        Type type = new TypeToken<ActivityDetail.ResponseModel>() {
        }.getType();
        // The loading dialog shown here is dismissed in onRequestFinished rather than in the
        // success or failure callbacks.
        DialogToast.showLoading(this);
        Request req = RequestFactory.instance().getObjectRequest(ActivityDetail.getUrl(), params, new ObjectResonseListener<ActivityDetail.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(ActivityDetail.ResponseModel model) {
                // A null model or false status is handled like a network error: a toast is shown
                // and mData stays null.
                if (model != null && model.status) {
                    mData = model.data;
                    bindData(mData);
                } else {
                    Toast.makeText(ActivityDetailActivity2.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                Toast.makeText(ActivityDetailActivity2.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                DialogToast.dismiss();
            }
        });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    private void bindData(final ActivityDetail.Data model) {
        NetworkImageView thumb = (NetworkImageView) findViewById(R.id.act_thumb);
        TextView title = (TextView) findViewById(R.id.act_title);
        TextView location = (TextView) findViewById(R.id.act_location);
        thumb.setImageUrl(model.thumb, SimpleImageLoader.getImageLoader());
        title.setText(model.title);
        location.setText(model.location);

        View act_dec = findViewById(R.id.act_desc);
        TextView act_starttime = (TextView) act_dec.findViewById(R.id.act_starttime_label);
        TextView act_endtime = (TextView) act_dec.findViewById(R.id.act_endtime_label);
        TextView act_location = (TextView) act_dec.findViewById(R.id.act_location_label);
        // Times arrive in seconds and are multiplied by 1000 for DateHelper; a zero or negative
        // value leaves the label with the layout's own text.
        if (model.act_start_time > 0) {
            act_starttime.setText(DateHelper.formatDateTime(model.act_start_time * 1000));
        }
        if (model.act_finish_time > 0) {
            act_endtime.setText(DateHelper.formatDateTime(model.act_finish_time * 1000));
        }
        act_location.setText(model.location);
        // An empty content_url means the HTML comes inline in content and is loaded with no base
        // URL; otherwise the page is loaded straight from content_url.
        if (TextUtils.isEmpty(model.content_url)) {
            contentWebView.loadDataWithBaseURL(null, model.content, "text/html", "UTF-8", null);
        } else {
            contentWebView.loadUrl(model.content_url);
        }

        View act_brief = findViewById(R.id.act_brief);
        TextView recriut_org = (TextView) act_brief.findViewById(R.id.recriut_organizer_label);
        TextView recriut_starttime = (TextView) act_brief.findViewById(R.id.recruit_starttime_label);
        TextView recriut_endtime = (TextView) act_brief.findViewById(R.id.recruit_endtime_label);
        TextView contact_people = (TextView) act_brief.findViewById(R.id.contact_people_label);
        TextView contact_phone = (TextView) act_brief.findViewById(R.id.contact_phone_label);

        recriut_org.setText(model.organizer);
        if (model.recruit_start_time > 0) {
            recriut_starttime.setText(DateHelper.formatDateTime(model.recruit_start_time * 1000));
        }
        if (model.recruit_finish_time > 0) {
            recriut_endtime.setText(DateHelper.formatDateTime(model.recruit_finish_time * 1000));
        }
        contact_people.setText(model.contact);
        contact_phone.setText(model.contact_phone);

        RecyclerView registered_avatars = (RecyclerView) findViewById(R.id.act_registered_people_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        registered_avatars.setLayoutManager(linearLayoutManager);
        ActivityDetailAvatarAdapter adapter = new ActivityDetailAvatarAdapter(this, model.users);
        registered_avatars.setAdapter(adapter);

        TextView registered_count = (TextView) findViewById(R.id.register_count_label);
        // Shown as signed-up over wanted, e.g. signup_people 12 and recruit_people 30 give
        // "12/30".
        registered_count.setText(model.signup_people + "/" + model.recruit_people);

        // A positive is_signup means the current user is already registered, so the button starts
        // in its cancel state.
        if (model.is_signup > 0) {
            updateSignBtnStatus(false);
        } else {
            updateSignBtnStatus(true);
        }

        // The listener is set only once data is bound, so the button does nothing before the first
        // successful load.
        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login instead of making a request; for logged-in
                // users the button text, written only by updateSignBtnStatus, decides which
                // request is sent.
                if (!App.me.loginCenter.isLoggedin()) {
                    App.me.loginCenter.logIn(ActivityDetailActivity2.this);
                } else {
                    if ("取消报名".equals(signUpBtn.getText())) {
                        cancelSignUP();
                    } else {
                        signUP();
                    }
                }
            }
        });
    }

    /**
     * Keeps text and background in step: true shows the sign-up label on green, false shows the
     * cancel label on the disabled-style background, and the click handler reads that label back
     * to choose the action.
     */
    private void updateSignBtnStatus(boolean sign) {
        if (sign) {
            signUpBtn.setText("我要报名");
            signUpBtn.setBackgroundResource(R.drawable.round_btn_background_green_small);
        } else {
            signUpBtn.setText("取消报名");
            signUpBtn.setBackgroundResource(R.drawable.round_btn_background_disable_small);
        }
    }

    /**
     * Starts this screen for the given activity ID; a null or empty ID makes onCreate close it at
     * once.
     */
    public static void go(Context context, String actId) {
        Intent intent = new Intent(context, ActivityDetailActivity2.class);
        intent.putExtra(BUNDLE_KEY_ACTIVITY_ID, actId);
        context.startActivity(intent);
    }

    /**
     * Registers the current user for this activity. On a true status the button switches to
     * cancel, a ChangeActivitiesEvent carrying mData is posted and the server's message is
     * toasted; a false status toasts the server message, and a null model or network error toasts
     * a fixed failure text.
     */
    private void signUP() {

        RegisterActivity.Params params = new RegisterActivity.Params();
        params.zyzid = App.me.loginCenter.getUserId();
        params.id = activityId;

        Type tp = new TypeToken<RegisterActivity.ResponseModel>() {
        }.getType();
        Request signUPReq = RequestFactory.instance().getObjectRequest(RegisterActivity.getSignupUrl(), params, new ObjectResonseListener<RegisterActivity.ResponseModel>(tp) {
            @Override
            public void onReceiveResponseModel(RegisterActivity.ResponseModel model) {
                if (model != null && model.status) {
                    updateSignBtnStatus(false);
                    ChangeActivitiesEvent event = new ChangeActivitiesEvent();
                    event.data = mData;
                    BusProvider.getInstance().post(event);
                    Toast.makeText(ActivityDetailActivity2.this, model.message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ActivityDetailActivity2.this, model != null ? model.message : "报名失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                Toast.makeText(ActivityDetailActivity2.this, "报名失败！", Toast.LENGTH_SHORT).show();
            }
        });
        // Tagged like the detail load so onStop cancels it too.
        signUPReq.setTag(TAG);
        App.me.mRequestQueue.add(signUPReq);
    }

    /**
     * Same as signUP but against the cancel URL: identical parameters and event, while success
     * returns the button to its sign-up state.
     */
    private void cancelSignUP() {

        RegisterActivity.Params params = new RegisterActivity.Params();
        params.zyzid = App.me.loginCenter.getUserId();
        params.id = activityId;

        Type tp = new TypeToken<RegisterActivity.ResponseModel>() {
        }.getType();
        Request cancelReq = RequestFactory.instance().getObjectRequest(RegisterActivity.getCancelSignupUrl(), params, new ObjectResonseListener<RegisterActivity.ResponseModel>(tp) {
            @Override
            public void onReceiveResponseModel(RegisterActivity.ResponseModel model) {
                if (model != null && model.status) {
                    updateSignBtnStatus(true);
                    ChangeActivitiesEvent event = new ChangeActivitiesEvent();
                    event.data = mData;
                    BusProvider.getInstance().post(event);
                    Toast.makeText(ActivityDetailActivity2.this, model.message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ActivityDetailActivity2.this, model != null ? model.message : "取消报名失败！", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onRequestFailed(VolleyError error) {
                Toast.makeText(ActivityDetailActivity2.this, "取消报名失败！", Toast.LENGTH_SHORT).show();
            }
        });
        cancelReq.setTag(TAG);
        App.me.mRequestQueue.add(cancelReq);
    }
}
