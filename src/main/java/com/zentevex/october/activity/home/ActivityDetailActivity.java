/*
 * Shows the details of one volunteer recruitment activity, identified by an ID passed in the
 * launching Intent and fetched over HTTP, with a paged comment list below it. onCreate runs
 * initData, setupView and loadData in that order. A successful loadData requests the first comment
 * page and then binds the payload into the views through bindData; pulling up appends later pages
 * through loadMessage(true). Sign-up, cancelling a sign-up, follow toggling, posting a comment and
 * deleting one each send their own request, then update local state or reload. Shared fields tie
 * these together: mData, follow_type, curPage, and leftTime/beforeTime, which shape the sign-up
 * button label.
 */
package com.zentevex.october.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.squareup.otto.Subscribe;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.UMShareAPI;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.show.LocationMapActivity;
import com.zentevex.october.adapter.MyReplyAdapter;
import com.zentevex.october.bean.ActivityDetailBean;
import com.zentevex.october.bean.BaseBeanWTF;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.listener.CommentListener;
import com.zentevex.october.listener.CommentListener2;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.activity.ActivitiesPeopleActivity;
import com.zentevex.october.pages.activity.DateSelectActivity;
import com.zentevex.october.pages.activity.event.ChangeActivitiesEvent;
import com.zentevex.october.pages.activity.event.CommentsEvent;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.request.AppShare;
import com.zentevex.october.request.NewCommentRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.activity.RegisterActivity;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.CommentUtil;
import com.zentevex.october.util.DateUtils;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.HtmlTagHandler;
import com.zentevex.october.util.RelativeDateFormat;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.ShootingStarView;
import com.zentevex.october.view.pullableview.PullToRefreshLayout;
import com.zentevex.october.view.pullableview.PullableScrollView;
import com.zentevex.october.wangyiim.DemoCache;
import com.zentevex.october.wangyiim.preference.Preferences;
import com.zentevex.october.wangyiim.preference.UserPreferences;
import com.zentevex.october.wangyiim.ui.P2PMessageActivity;
import com.zentevex.october.wangyiim.ui.TeamMessageActivity;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as View.OnClickListener for the static rows wired in setupView, and as
 * PullableScrollView.OnScrollListener so that onScroll can restyle the title bar while the page
 * scrolls.
 */
public class ActivityDetailActivity extends ExActivity implements View.OnClickListener, PullableScrollView.OnScrollListener {
    private static final int LOAD_HTML_IMG_COMPLETE = 1;
    /**
     * Intent extra key: go() stores the activity ID under it and initData reads the ID back from
     * it.
     */
    public static String BUNDLE_KEY_ACTIVITY_ID = "BUNDLE_KEY_ACTIVITY_ID";
    /**
     * Tag set on the Volley sign-up and cancel requests. onDestroy cancels every queued request
     * carrying this tag.
     */
    private String TAG = this.toString();
    private String activityId;
    /**
     * Text for the time left until recruitment closes. bindData sets it only while recruitment is
     * open, and updateSignBtnStatus uses it to add a countdown line to the sign-up label.
     */
    private String leftTime;
    /**
     * Text for the time left until recruitment opens. bindData sets it only when now is before the
     * start. While it stays empty, updateSignBtnStatus shows the plain label with no second line.
     */
    private String beforeTime = "";

    private TextView tvTitle, tvTag, tvDepartmentName, tvDateScope, tvAdminName, tvAdminPhone, tvActivityDetail, tvSignup, tvRecruit, tvCommentNum, tvAdd, tvDistance, tvCategory, numSignUp;
    private ImageView iv_collection, ivAdd;
    private RelativeLayout llActivityDetail, rl,rl2;
    private LinearLayout llPersons, llPersonsLin, llComents, llAdd, llChat, llNoComments, llCommmetBottomBar, llNoPersons;
    private NetworkImageView cell_image_view;

    private ImageView btnLeft;
    private TextView title_textView;
    private ImageView btnRight;
    private TextView distance, time;
    private String phone;
    private String address;
    private String distanceValue;

    private PullToRefreshLayout refresh_view;
    /**
     * Action sent by Follow: "follow" while the activity is not followed, "cancel_follow" while it
     * is. bindData sets it from is_follow, and each successful Follow flips it, so the next tap
     * always asks for the opposite.
     */
    private String follow_type = "follow";

    /**
     * format2 renders the activity date range as year.month.day in bindData. Both formatters are
     * created in initData only when an activity ID is present.
     */
    private SimpleDateFormat format, format2;
    /**
     * Last detail payload from the server, or the one carried by a ChangeActivitiesEvent. It stays
     * null until the first successful load, which is why the share button and several click cases
     * check it first.
     */
    private ActivityDetailBean.DataBean mData;
    private String is_consult = "";//1为用户，2为群
    /**
     * Map coordinates from the detail payload. The goto_map case passes Y as latitude and X as
     * longitude, and only when both are non-empty.
     */
    private String X = "";
    private String Y = "";
    /**
     * Pending IM login. starIM stores the NimUIKit.login future here and the success callback
     * clears it. Being static, the field is shared by every instance of this screen.
     */
    private static AbortableFuture<LoginInfo> loginRequest;
    private String consult_id = "";//会话id
    private String account = "";//IM的帐号
    /**
     * account and token are read by starIM from shared preferences under IMID and IMPWD, and saved
     * to Preferences after a successful login.
     */
    private String token = "";//IM的密码
    private String admin_name = "";
    private String activity_name = "";
    /**
     * Holds every run of 7 or more digits found in the contact phone with dashes removed. The list
     * is cleared on each bindData run (every refresh) before the numbers are added again.
     */
    List mArrayList = new ArrayList();

    /**
     * Session customizations handed to P2PMessageActivity.start and TeamMessageActivity.start when
     * a consult chat is opened.
     */
    private static SessionCustomization commonP2PSessionCustomization;
    private static SessionCustomization commonTeamSessionCustomization;

    /**
     * Created in initData and opened with appShare. Every successful loadData refills appShare
     * with the content, the share thumbnail, title and link, and a page path that carries the
     * activity ID.
     */
    private ShareUtil shareUtil;
    AppShare appShare = new AppShare();
    /**
     * Phone-number picker for the contact phone. It is built on the first tap and reused for every
     * later tap.
     */
    private Dialog dialog;
    private int statusBarHeight;
    /**
     * Permissions the share button needs. btnRight requests them when any is missing, and
     * onRequestPermissionsResult opens sharing once they are granted.
     */
    static final String[] PERMISSIONS = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private PermissionChecker permissionChecker;

    /**
     * For request code 0, opens the share panel with appShare when every requested permission was
     * granted; otherwise it shows the checker's explanation dialog. Case 0 falls into default,
     * which only breaks, so the result is the same either way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    shareUtil.open(appShare, true);
                } else {
                    permissionChecker.showDialog();
                }
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_des);
        // The title and message configured here are what the checker's showDialog displays after a
        // denial.
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_message));
        initData();
        setupView();
        loadData();
    }

    /**
     * A missing or empty activity ID shows a toast and finishes the screen. Only when an ID is
     * present are the date formatters and ShareUtil created.
     */
    private void initData() {
        activityId = getIntent().getStringExtra(BUNDLE_KEY_ACTIVITY_ID);
        if (TextUtils.isEmpty(activityId)) {
            Toast.makeText(this, "没有获取到活动ID", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            format = new SimpleDateFormat("MM月dd日");
            format2 = new SimpleDateFormat("yyyy.MM.dd");
            shareUtil = new ShareUtil(this);
        }
    }

    /**
     * Finds the views and installs the listeners. Data-dependent listeners, such as those on the
     * contact phone and the sign-up button, are installed later in bindData, because they need the
     * loaded payload.
     */
    private void setupView() {
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);

        statusBarHeight = App.me.customNavBarSize3(rl);

        btnLeft = (ImageView) findViewById(R.id.btnLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnRight = (ImageView) findViewById(R.id.btnRight);
        llChat = (LinearLayout) findViewById(R.id.llChat);
        tvCategory = (TextView) findViewById(R.id.tv_category);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sharing is offered only after a detail payload with app_share data has loaded, since
        // appShare's title, thumbnail and link come from it. When storage permission is missing,
        // it is requested first and the share opens from the permission result.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData != null) {
                    if (mData.getApp_share() != null) {
                        if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                            permissionChecker.requestPermissions();
                        } else {
                            shareUtil.open(appShare, true);
                        }
                    }
                }

            }
        });

        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        cell_image_view = (NetworkImageView) findViewById(R.id.cell_image_view);
        title_textView = (TextView) findViewById(R.id.title_textView);
        tvDistance = (TextView) findViewById(R.id.tvDistance);

        distance = (TextView) findViewById(R.id.distance);
        time = (TextView) findViewById(R.id.left_time_label);
        tvDepartmentName = (TextView) findViewById(R.id.tvDepartmentName);
        tvDateScope = (TextView) findViewById(R.id.tvDateScope);
        tvAdminName = (TextView) findViewById(R.id.tvAdminName);
        tvAdminPhone = (TextView) findViewById(R.id.tvAdminPhone);
        tvTag = (TextView) findViewById(R.id.tvTag);
        tvActivityDetail = (TextView) findViewById(R.id.tvActivityDetail);
        llActivityDetail = (RelativeLayout) findViewById(R.id.llActivityDetail);
        tvSignup = (TextView) findViewById(R.id.tvSignup);
        tvRecruit = (TextView) findViewById(R.id.tvRecruit);
        llPersons = (LinearLayout) findViewById(R.id.llPersons);
        llPersonsLin = (LinearLayout) findViewById(R.id.llPersonsLin);
        tvCommentNum = (TextView) findViewById(R.id.tvCommentNum);
        llComents = (LinearLayout) findViewById(R.id.llComents);
        llAdd = (LinearLayout) findViewById(R.id.llAdd);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        tvAdd = (TextView) findViewById(R.id.tvAdd);
        llCommmetBottomBar = (LinearLayout) findViewById(R.id.llCommmetBottomBar);
        llNoComments = (LinearLayout) findViewById(R.id.llNoComments);
        llNoPersons = (LinearLayout) findViewById(R.id.llNoPersons);
        numSignUp = (TextView) findViewById(R.id.sign_up_num);
        PullableScrollView myScrollView = (PullableScrollView) findViewById(R.id.myScrollView);
        myScrollView.setOnScrollListener(this);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down reloads the whole detail, which also reloads the first comment page through
        // loadData's success path. Pull-up appends the next comment page.
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadMessage(true);
            }
        });
        // Both gestures are enabled, so the layout calls onRefresh or onLoadMore depending on the
        // pull direction.
        refresh_view.setCanPuLLUP(true);
        refresh_view.setCanRefresh(true);
        // These rows send their clicks to onClick(View), which dispatches on the view ID.
        findViewById(R.id.llDepartment).setOnClickListener(this);
        findViewById(R.id.llGoDetail).setOnClickListener(this);
        findViewById(R.id.llGoPersons).setOnClickListener(this);
        findViewById(R.id.llGoComents).setOnClickListener(this);
        llChat.setOnClickListener(this);
        findViewById(R.id.llComment).setOnClickListener(this);
        findViewById(R.id.lin_collection).setOnClickListener(this);
        findViewById(R.id.take_phone).setOnClickListener(this);
        findViewById(R.id.goto_map).setOnClickListener(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.me.mRequestQueue.cancelAll(TAG);
        OkGo.getInstance().cancelTag(this);
    }


    /**
     * 获取活动信息详情
     */
    private void loadData() {
        // Shows a loading dialog that both the success and the error callback dismiss.
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", activityId);
        // The user id comes from KEY_LOGIN_INFO2. A missing value and the literal string "null"
        // are both sent as empty, so logged-out users still receive the detail.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))) {
            if (App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
                params.put("zyzid", "");
            } else {
                params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
            }
        } else {
            params.put("zyzid", "");
        }
        // The device location goes with the request. The distance text that bindData shows comes
        // back in the reply.
        params.put("earth_lat", App.me.earth_lat + "");
        params.put("earth_lng", App.me.earth_lnt + "");
        // POSTs to the base URL plus the activity_detail path. tag(this) is what lets onDestroy
        // cancel the call.
        OkGo.<String>post(App.me.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.activity_detail)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        // The refresh indicator closes with 0 here and with 1 in onError. The
                        // first comment page is requested before the body is checked, so comments
                        // reload even when the detail fails to parse.
                        refresh_view.refreshFinish(0);
                        loadMessage(false);
                        if (s == null) {
                            Toast.makeText(ActivityDetailActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Gson gson = new Gson();
                            ActivityDetailBean model = gson.fromJson(s, ActivityDetailBean.class);
                            // A reply whose status is false shows the failure toast and leaves
                            // mData and the views as they were.
                            if (!model.isStatus()) {
                                Toast.makeText(ActivityDetailActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                            } else {
                                mData = model.getData();
                                appShare.describe = mData.getContent();
                                if (mData.getApp_share() != null) {
                                    appShare.thumb = mData.getApp_share().getThumb();
                                    appShare.title = mData.getApp_share().getTitle();
                                    appShare.linkurl = mData.getApp_share().getLinkurl();
                                }
                                // Mini-program page path with recruitId set to the loaded
                                // activity's ID; it is filled in even when app_share is absent.
                                appShare.path = "/pages/index/index?recruitId=" + mData.getId();
                                X = model.getData().getXcoordinate();
                                Y = model.getData().getYcoordinate();
                                // bindData runs only after mData, the share data and the
                                // coordinates are stored, because the listeners it installs and
                                // the map case read them.
                                bindData(mData);
                                DialogToast.dialogdismiss();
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
                        refresh_view.refreshFinish(1);
                    }
                });
    }

    /**
     * Fetches one page of comments through the app-wide Volley queue. A refresh (loadMore false)
     * replaces the comment views, or shows the empty placeholder when none come back. A load-more
     * appends rows, or shows a "no more" toast on an empty page. For example, after pages 1 and 2
     * a load-more sends page 3; if it fails, curPage drops back to 2.
     */
    public void loadMessage(final boolean loadMore) {

        NewCommentRequest.Params params = new NewCommentRequest.Params();
        // Unlike loadData, this passes the stored id straight through, so a logged-out user sends
        // null here.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.type_id = activityId;
        params.type = "recruit_activity";
        // A load-more bumps curPage before the request, and a refresh resets it to 1. A failed
        // load-more rolls the counter back, so the same page is asked for on the next try.
        if (loadMore) {
            params.page = ++curPage;
        } else {
            params.page = 1;
            curPage = 1;
        }
        Log.i("okGo", NewCommentRequest.getUrl());
        // The TypeToken captures the generic ResponseModel type, so the listener can parse the
        // reply into it.
        Type modetype = new TypeToken<NewCommentRequest.ResponseModel>() {
        }.getType();
        Request req = RequestFactory.instance().getPostRequest(NewCommentRequest.getUrl(),
                params, new ObjectResonseListener<NewCommentRequest.ResponseModel>(modetype) {
                    @Override
                    public void onReceiveResponseModel(NewCommentRequest.ResponseModel model) {
                        Log.i("ok", model + "");
                        // loadmoreFinish(0) is called even for first-page loads, which does
                        // nothing harmful when no load-more is running. Failures close it with 1
                        // instead.
                        refresh_view.loadmoreFinish(0);
                        if (loadMore) {

                            if (model.data == null || model.data.isEmpty()) {
                                DialogToast.showNoMoreMsg(ActivityDetailActivity.this);
                            } else {
                                addDataViews(model.data);
                            }
                        } else {
                            if (model.data != null && model.data.size() > 0) {
                                // Old rows are removed only after a non-empty first page arrives,
                                // so a failed refresh keeps the previous comments on screen.
                                llComents.removeAllViews();
                                llNoComments.setVisibility(View.GONE);
                                addDataViews(model.data);

                            } else {
                                llNoComments.setVisibility(View.VISIBLE);
                                llComents.removeAllViews();
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        refresh_view.loadmoreFinish(1);
                        if (loadMore) {
                            curPage--;
                        }
                        Toast.makeText(ActivityDetailActivity.this, "请求数据失败", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                    }
                });
        App.me.mRequestQueue.add(req);
    }

    private static String getUid() {
        return null;
    }


    /**
     * Writes every field of the detail payload into the views and reinstalls the sign-up click
     * handler. It runs after each successful loadData. Empty text fields are blanked or hidden so
     * that values from a previous load do not linger.
     */
    private void bindData(ActivityDetailBean.DataBean model) {
        // The confirmed badge shows only when dept_is_confirm equals 1.
        findViewById(R.id.confrim).setVisibility(1 == model.getDeptIsConfirm() ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(model.getCategory())) {
            tvCategory.setText(model.getCategory());
        } else {
            tvCategory.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.getThumb())) {
            cell_image_view.setImageUrl(model.getThumb(), SimpleImageLoader.getImageLoader());
            cell_image_view.setDefaultImageResId(R.drawable.default_error);
            cell_image_view.setErrorImageResId(R.drawable.default_error);
        } else {
            cell_image_view.setImageResource(R.drawable.default_error);
        }
        if (!TextUtils.isEmpty(model.getTitle())) {
            title_textView.setText(model.getTitle());
            activity_name = model.getTitle();
        } else {
            title_textView.setText("");
        }

        // The sign-up count badge hides when nobody has signed up yet.
        if (model.getSignup_people() > 0) {
            numSignUp.setText(model.getSignup_people() + "");
            numSignUp.setVisibility(View.VISIBLE);
        } else {
            numSignUp.setVisibility(View.GONE);
        }

        // A missing distance shows as "0m". When an address is present it follows after a
        // separator, so "350m" and "Main Hall" give "350m  |  Main Hall".
        if (!TextUtils.isEmpty(model.getDistance())) {
            distanceValue = model.getDistance();
        } else {
            distanceValue = "0m";
        }
        address = model.getAddress();
        if (!TextUtils.isEmpty(model.getAddress())) {
            tvDistance.setText(distanceValue + "  |  " + model.getAddress());
        } else {
            tvDistance.setText(distanceValue);
        }

        if (!TextUtils.isEmpty(model.getCategory())) {
            // Commas between categories become spaces, so "a,b" shows as "a b".
            tvTag.setText(model.getCategory().replace(",", " "));
        } else {
            tvTag.setText("");
        }

        if (!TextUtils.isEmpty(model.getDepartment_name())) {
            tvDepartmentName.setText(model.getDepartment_name());
        } else {
            tvDepartmentName.setText("");
        }

        // Only an is_follow of exactly 1 counts as followed. Any other value shows the
        // not-followed icon and arms a "follow" request.
        if (model.getIs_follow() == 1) {
            iv_collection.setImageResource(R.drawable.already_collected_icon);
            follow_type = "cancel_follow";
        } else {
            iv_collection.setImageResource(R.drawable.not_collected);
            follow_type = "follow";
        }

        // Recruit times are Unix seconds and are multiplied by 1000L to get the milliseconds Date
        // expects. After the end, the label reads ended in grey and the bottom bar hides. Before
        // the start, it reads starting soon and beforeTime is set. Otherwise it shows a green
        // countdown and leftTime is set. For example, start 100 and end 200 with now at 150 (in
        // seconds) take the last branch. If either time is zero, the label hides.
        if (model.getRecruit_start_time() > 0 && model.getRecruit_finish_time() > 0) {
            Date start = new Date(model.getRecruit_start_time() * 1000L);
            Date end = new Date(model.getRecruit_finish_time() * 1000L);
            Date now = new Date();
            if (now.after(end)) {
                time.setBackgroundResource(R.mipmap.timebgdis);
                time.setText("已结束");
                time.setTextColor(getResources().getColor(R.color.tvtextholder));
                llCommmetBottomBar.setVisibility(View.GONE);
            } else if (now.before(start)) {
                time.setBackgroundResource(R.mipmap.timebgdis);
                time.setText("即将开始");
                // The remaining-time text comes from DateUtils.minsDate, measured from now to the
                // start.
                beforeTime = DateUtils.minsDate(start, now);
                time.setTextColor(getResources().getColor(R.color.tvtextholder));
                llCommmetBottomBar.setVisibility(View.VISIBLE);
            } else {
                time.setBackgroundResource(R.mipmap.time_bg);
                leftTime = DateUtils.minsDate(end, now);
                // The label's second line is wrapped in a custom myfont tag with size 10sp, which
                // HtmlTagHandler renders. updateSignBtnStatus, called near the end of this method,
                // sets tvAdd again, so the final label depends on is_signup.
                tvAdd.setText(Html.fromHtml("<div line-height='1'>我要报名<br/><myfont size='10sp'>(剩余"
                                + DateUtils.minsDate(end, now) + "截止)</myfont></div>", null,
                        new HtmlTagHandler("myfont", this)));
                time.setText(DateUtils.minsDate(end, now));
                time.setTextColor(getResources().getColor(R.color.green));
                llCommmetBottomBar.setVisibility(View.VISIBLE);
            }
        } else {
            time.setVisibility(View.GONE);
        }

        if (model.getAct_start_time() > 0 && model.getAct_finish_time() > 0) {
            // The gate checks the act_* times, and the dates shown are built from them too. The
            // extra millisecond has no visible effect with a date-only format.
            Date start = new Date(model.getAct_start_time() * 1000L + 1);
            Date end = new Date(model.getAct_finish_time() * 1000L);
            Date now = new Date();
            tvDateScope.setText(format2.format(start) + " - " + format2.format(end));
        } else {
            tvDateScope.setText("");
        }

        if (!TextUtils.isEmpty(model.getContact())) {
            admin_name = model.getContact();
            tvAdminName.setText(model.getContact());
        } else {
            tvAdminName.setText("");
        }


        if (!TextUtils.isEmpty(model.getContact_phone())) {
            phone = model.getContact_phone();
            tvAdminPhone.setText(model.getContact_phone());
            // Dashes are removed before matching, so "12-3456789, 1234567" yields the two entries
            // "123456789" and "1234567". Runs shorter than seven digits are dropped.
            String newnum = model.getContact_phone().replaceAll("-", "");
            Pattern p = Pattern.compile("\\d{7,}");
            Matcher matcher = p.matcher(newnum);
            mArrayList.clear();
            while (matcher.find()) {
                mArrayList.add(matcher.group());
            }

            tvAdminPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a dialable number there is nothing to offer.
                    if (!mArrayList.isEmpty()) {
                        if (dialog == null) {
                            dialog = UiCommon.INSTANCE.showPhoneDialog(ActivityDetailActivity.this, mArrayList, this);
                        }
                        dialog.show();
                    }
                }
            });
        } else {
            tvAdminPhone.setText("");
        }


        // The HTML is parsed on a background thread because imageGetter opens a network stream for
        // each img tag, and Android forbids network access on the main thread. The finished
        // Spanned returns to the UI thread, and only then does the detail block become visible.
        if (!TextUtils.isEmpty(model.getContent_full())) {
            new Thread() {
                public void run() {
                    final Spanned spannable = Html.fromHtml(model.getContent_full(), imageGetter, null);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvActivityDetail.setText(spannable);
                            llActivityDetail.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }.start();
        } else {
            tvActivityDetail.setText("");
        }

        // Together these show signed-up over wanted, for example "12" and " / 30". Zero or
        // negative counts show as 0.
        if (model.getSignup_people() > 0) {
            tvSignup.setText(model.getSignup_people() + "");
        } else {
            tvSignup.setText("0");
        }

        if (model.getRecruit_people() > 0) {
            tvRecruit.setText(" / " + model.getRecruit_people());
        } else {
            tvRecruit.setText(" / 0");
        }

        if (model.getUsers() != null && model.getUsers().size() > 0) {
            llPersons.setVisibility(View.VISIBLE);
            llNoPersons.setVisibility(View.GONE);
            showPeople(model.getUsers());
        } else {
            llPersons.setVisibility(View.GONE);
            llNoPersons.setVisibility(View.VISIBLE);
        }
        // message_total arrives as a string and is parsed to an int. The count is shown only when
        // it is above zero.
        if (!TextUtils.isEmpty(model.getMessage_total()) && Integer.parseInt(model.getMessage_total()) > 0) {
            tvCommentNum.setText(model.getMessage_total());
        } else {
            tvCommentNum.setText("");
        }

        // The no-comments placeholder follows the message_list embedded in the detail,
        // independently of the separate comment-page request.
        if (model.getMessage_list() != null && model.getMessage_list().size() > 0) {
            llNoComments.setVisibility(View.GONE);
        } else {
            llNoComments.setVisibility(View.VISIBLE);
        }

        // Any positive is_signup counts as already signed up and shows the grey signed-up button.
        if (model.getIs_signup() > 0) {
            updateSignBtnStatus(false);
        } else {
            updateSignBtnStatus(true);
        }
        is_consult = model.getIs_consult();
        // The chat entry shows only for consult type "1" (one user) or "2" (a group). consult_id
        // is kept for opening that session.
        if (model.getIs_consult().equals("1") || model.getIs_consult().equals("2")) {
            llChat.setVisibility(View.VISIBLE);
        } else {
            llChat.setVisibility(View.GONE);
        }
        consult_id = model.getConsult_id();



        // Tapping sign-up first requires login. The current state is read from the button's text,
        // the signed-up label that updateSignBtnStatus sets, which leads to a cancel confirmation.
        // Otherwise, a positive is_signup_date hands mData to the date-selection screen; without
        // one, the user confirms and signUP is sent directly.
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!App.me.loginCenter2.isLoggedin()) {
                    App.me.loginCenter2.logIn(ActivityDetailActivity.this);
                } else {
                    if ("我已报名".equals(tvAdd.getText())) {
                        UiCommon.INSTANCE.showDialog3(ActivityDetailActivity.this, "确认取消该活动报名吗？", new DialogListener() {
                            @Override
                            public void onCancl(Dialog dialog) {
                                dialog.cancel();
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.cancel();
                                cancelSignUP();
                            }
                        }, R.string.cancl, R.string.confirm);
                        return;
                    }

                    if (!TextUtils.isEmpty(mData.getIs_signup_date()) && Integer.parseInt(mData.getIs_signup_date()) > 0) {
                        DateSelectActivity.go(ActivityDetailActivity.this, mData);
                    } else {
                        UiCommon.INSTANCE.showDialog3(ActivityDetailActivity.this, "确认报名参与该活动吗？", new DialogListener() {
                            @Override
                            public void onCancl(Dialog dialog) {
                                dialog.cancel();
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.cancel();
                                TCAgent.onEvent(ActivityDetailActivity.this, BurialPoint.eventName("RecruitApply"));
                                signUP();
                            }
                        }, R.string.cancl, R.string.confirm);
                    }

                }
            }
        });

    }

    /**
     * Inflates one row per comment and appends it to llComents without clearing; callers that
     * refresh clear the list first. A null list adds nothing. Each row wires the avatar, the reply
     * button and an action menu whose items depend on whether the comment is the current user's.
     */
    private void addDataViews(List<NewCommentRequest.Data> data) {

        if (data != null) {
            for (final NewCommentRequest.Data da : data) {
                View v = LayoutInflater.from(this).inflate(R.layout.comment_item, null);
                RoundNetworkImageView ivHead = (RoundNetworkImageView) v
                        .findViewById(R.id.ivHead);
                TextView tvName = (TextView) v.findViewById(R.id.tvName);
                TextView tvTime = (TextView) v.findViewById(R.id.tvTime);
                TextView tvComment = (TextView) v.findViewById(R.id.tvComment);
                LinearLayout layout = (LinearLayout) v.findViewById(R.id.llPComment);
                TextView view1 = (TextView) v.findViewById(R.id.tvPname);
                TextView view2 = (TextView) v.findViewById(R.id.tvPComment);
                RecyclerView rvReply = (RecyclerView) v.findViewById(R.id.rv_p);
                if (!TextUtils.isEmpty(da.zyz_avatar)) {
                    ivHead.setImageUrl(da.zyz_avatar, SimpleImageLoader.getImageLoader());
                    ivHead.setDefaultImageResId(R.mipmap.default_avatar);
                    ivHead.setErrorImageResId(R.mipmap.default_avatar);
                } else {
                    ivHead.setImageResource(R.mipmap.default_avatar);
                }
                ivHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The avatar opens a person's name card for type "zyz" and a group page
                        // for "department"; any other type does nothing.
                        if (da.zyz_type.equals("zyz")) {
                            MyNameCardActivity.go(ActivityDetailActivity.this, da.zyzid);
                        } else if (da.zyz_type.equals("department")) {
                            GroupDetailActivity.go(ActivityDetailActivity.this, da.zyzid);
                        }
                    }
                });
                if (!TextUtils.isEmpty(da.zyz_name)) {
                    tvName.setText(da.zyz_name);
                } else {
                    tvName.setText("");
                }
                if (!TextUtils.isEmpty(da.content)) {
                    tvComment.setText(da.content);
                } else {
                    tvComment.setText("");
                }
                ShootingStarView shootingStarView = (ShootingStarView) v.findViewById(R.id.ll_shooting_star);
                // The star count is parsed from a string. An empty value hides the star widget.
                if (!TextUtils.isEmpty(da.zyz_star)) {
                    int starNum = Integer.parseInt(da.zyz_star);
                    shootingStarView.setStarNum(starNum);
                } else {
                    shootingStarView.setVisibility(View.GONE);
                }

                // Nested replies render in the row's own RecyclerView. The adapter also gets the
                // parent comment, for use when replying to those replies.
                final MyReplyAdapter myReplyAdapter = new MyReplyAdapter(da.sub, this);
                myReplyAdapter.setComment(da);
                rvReply.setLayoutManager(new LinearLayoutManager(this));
                rvReply.setAdapter(myReplyAdapter);

                if (!TextUtils.isEmpty(da.create_time)) {
                    // create_time is in Unix seconds and is multiplied by 1000 to get the
                    // milliseconds RelativeDateFormat takes.
                    tvTime.setText(RelativeDateFormat.format(Long.parseLong(da.create_time) * 1000));
                } else {
                    tvTime.setText("");
                }

                final String pid = da.messageid;
                // The current user id is captured when the row is built. Replying to one's own
                // comment gives an empty hint; anyone else's gives "reply  <name>". Either way the
                // reply's parent is this comment's messageid.
                final String myZyzId = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
                v.findViewById(R.id.tvReply).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String s = (da.zyzid != null && da.zyzid.equals(myZyzId)) ? "" : "回复  " + da.zyz_name;

                        comment(pid, s);
                    }
                });

                v.findViewById(R.id.img_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // This id is read again at tap time, so the menu follows the current
                        // login.
                        String zyzId = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
                        // With no user id stored, the comment is treated as someone else's.
                        // Comments by someone else offer reply or report; one's own
                        // offer reply or delete.
                        if (zyzId == null || !zyzId.equals(da.zyzid)) {
                            UiCommon.showActionListInShowCommon(ActivityDetailActivity.this, v, new String[]{"回复", "举报"}, new int[]{R.mipmap.reply_action, R.mipmap.report}, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    comment(pid, "回复  " + da.zyz_name);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIHelper.gotoReportActivity(ActivityDetailActivity.this, "message", da.messageid);

                                }
                            });
                        } else {
                            UiCommon.showActionListInShowCommon(ActivityDetailActivity.this, v, new String[]{"回复", "删除"}, new int[]{R.mipmap.reply_action, R.mipmap.delete_action}, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    comment(pid, "");
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UiCommon.showDeleteConfirmDialog(ActivityDetailActivity.this, "", "确定要删除这条回复吗?", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The author id goes with the delete only when the
                                            // author is of type "zyz", and the department id is
                                            // always empty. Success reloads the detail and the
                                            // comments in doDeleteComment.
                                            doDeleteComment(da.zyz_type.equals("zyz") ? da.zyzid : "", "", da.messageid);
                                        }
                                    }, null);
                                }
                            });
                        }

                    }
                });
                llComents.addView(v);
            }
        }
    }

    /**
     * Rebuilds the row of signed-up users' avatars from scratch. Users without an avatar URL are
     * skipped, and each avatar opens that user's name card.
     */
    private void showPeople(List<ActivityDetailBean.DataBean.UsersBean> datas) {
        int width = UiCommon.INSTANCE.convertDip2Pixel(35);
        int totalwidth = 0;
        llPersons.removeAllViews();
        for (final ActivityDetailBean.DataBean.UsersBean temp : datas) {
            // When UiCommon.widthPixels equals 320, it is overwritten with the real display width
            // from DisplayMetrics.
            if (UiCommon.widthPixels == 320) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                UiCommon.widthPixels = dm.widthPixels;
            }
            if (!TextUtils.isEmpty(temp.getAvatar())) {
                View v = LayoutInflater.from(this).inflate(R.layout.new_like_item, null);
                RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.like_item);
                RoundNetworkImageView iv = (RoundNetworkImageView) v
                        .findViewById(R.id.img_head);
                ShootingStarView shootingStarView = (ShootingStarView) v.findViewById(R.id.ll_shooting_star);
                shootingStarView.setStarNum(temp.getStar());
                iv.setImageUrl(temp.getAvatar(), SimpleImageLoader.getImageLoader());
                iv.setDefaultImageResId(R.mipmap.default_avatar);
                iv.setErrorImageResId(R.mipmap.default_avatar);
                totalwidth = totalwidth + (width + UiCommon.INSTANCE.convertDip2Pixel(15));

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty zyzid opens the name card with "0".
                        MyNameCardActivity.go(ActivityDetailActivity.this, TextUtils.isEmpty(temp.getZyzid()) ? "0" : temp.getZyzid());
                    }
                });
                llPersons.addView(v);
            }


            if (totalwidth > UiCommon.widthPixels + width) {
            }
        }
    }

    /**
     * Sets the sign-up button for the state passed in. With sign true and leftTime set, it shows
     * the countdown label on the active background. With only beforeTime set, it shows the
     * wait-to-start label on grey. With neither, it shows the plain label and leaves the
     * background as it was. With sign false, it shows the grey signed-up label that llAdd's click
     * handler checks for.
     */
    private void updateSignBtnStatus(boolean sign) {
        if (sign) {
            if (!TextUtils.isEmpty(leftTime)) {
                tvAdd.setText(Html.fromHtml("<div line-height='1'>我要报名<br/><myfont  size='10sp'>(剩余"
                                + leftTime + "截止)</myfont></div>", null,
                        new HtmlTagHandler("myfont", this)));
                llAdd.setBackgroundResource(R.drawable.btn_conner);
            } else {
                tvAdd.setText("我要报名");
                if (!TextUtils.isEmpty(beforeTime)) {
                    tvAdd.setText(Html.fromHtml("<div line-height='1'>我要报名<br/><myfont  size='10sp'>(还需" + beforeTime + "开始)</myfont></div>", null,
                            new HtmlTagHandler("myfont", this)));
                    llAdd.setBackgroundResource(R.drawable.btn_conner_gray);
                }

            }
        } else {
            tvAdd.setText("我已报名");
            llAdd.setBackgroundResource(R.drawable.btn_conner_gray);
        }
    }

    /**
     * Posts the user id and the activity ID to the sign-up URL. On success it flips the button,
     * marks mData as signed up and posts a ChangeActivitiesEvent carrying mData. While this screen
     * is registered on the bus, its own changeActivities handler receives the event too and
     * reloads. A false status shows the server's message instead.
     */
    private void signUP() {
        RegisterActivity.Params params = new RegisterActivity.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.id = activityId;
        Type tp = new TypeToken<RegisterActivity.ResponseModel>() {
        }.getType();
        Request signUPReq = RequestFactory.instance().getPostRequest(
                RegisterActivity.getSignupUrl(), params,
                new ObjectResonseListener<RegisterActivity.ResponseModel>(tp) {
                    @Override
                    public void onReceiveResponseModel(RegisterActivity.ResponseModel model) {

                        if (model != null && model.status) {
                            updateSignBtnStatus(false);
                            ChangeActivitiesEvent event = new ChangeActivitiesEvent();
                            mData.setIs_signup(1);
                            event.data = mData;
                            BusProvider.getInstance().post(event);
                            UiCommon.INSTANCE.showTipDialog(ActivityDetailActivity.this, "活动报名成功\n感谢参与", 0);
                        } else {
                            UiCommon.INSTANCE.showTipDialog(ActivityDetailActivity.this, model.message,
                                    1);
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        UiCommon.INSTANCE.showTipDialog(ActivityDetailActivity.this, "报名失败！", 1);
                    }
                });
        // Tagged so that onDestroy can cancel it.
        signUPReq.setTag(TAG);
        App.me.mRequestQueue.add(signUPReq);
    }

    /**
     * Mirrors signUP against the cancel URL. On success it restores the signable button, sets
     * is_signup to 0 and broadcasts the same event type.
     */
    private void cancelSignUP() {
        RegisterActivity.Params params = new RegisterActivity.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.id = activityId;
        Type tp = new TypeToken<RegisterActivity.ResponseModel>() {
        }.getType();
        Request cancelReq = RequestFactory.instance().getPostRequest(
                RegisterActivity.getCancelSignupUrl(), params,
                new ObjectResonseListener<RegisterActivity.ResponseModel>(tp) {
                    @Override
                    public void onReceiveResponseModel(RegisterActivity.ResponseModel model) {

                        if (model != null && model.status) {
                            updateSignBtnStatus(true);
                            ChangeActivitiesEvent event = new ChangeActivitiesEvent();
                            mData.setIs_signup(0);
                            event.data = mData;
                            BusProvider.getInstance().post(event);
                            UiCommon.INSTANCE.showTipDialog(ActivityDetailActivity.this, "活动已取消", 0);
                        } else {
                            UiCommon.INSTANCE.showTipDialog(ActivityDetailActivity.this, model.message,
                                    1);
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        UiCommon.INSTANCE.showTipDialog(ActivityDetailActivity.this, "取消报名失败！", 1);
                    }
                });
        cancelReq.setTag(TAG);
        App.me.mRequestQueue.add(cancelReq);
    }

    /**
     * Deletes one comment through OkGo. The reply must have errCode "0000" and status "true"
     * before the detail and the first comment page reload. Any other errCode shows the server's
     * message. "0000" with another status only closes the loading dialog.
     */
    public void doDeleteComment(String zyzId, String depId, String messageId) {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("zyzid", zyzId);
        params.put("depid", depId);
        params.put("messageid", messageId);
        OkGo.<String>post(App.me.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.message_delete)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        if (s != null) {
                            Gson gson = new Gson();
                            BaseBeanWTF sa = gson.fromJson(s, BaseBeanWTF.class);
                            if (sa.getErrCode().equals("0000")) {
                                if (sa.getStatus().equals("true")) {
                                    loadData();
                                    loadMessage(false);
                                }
                            } else {
                                DialogToast.showFailureToastShort(sa.getMessage());
                            }
                        }
                        DialogToast.dialogdismiss();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llGoComents:
                if (mData != null && mData.getMessage_list() != null && mData.getMessage_list().size() > 0) {
                    break;
                }
            case R.id.llChat:
                // Chat needs the app login. If the IM SDK already reports LOGINED, the session
                // opens at once: P2P for consult type "1", team otherwise. If not, the consult
                // event is logged and starIM logs in first.
                if (!App.me.loginCenter2.isLoggedin()) {
                    App.me.loginCenter2.logIn(ActivityDetailActivity.this);
                } else {
                    StatusCode status = NIMClient.getStatus();
                    if (status == StatusCode.LOGINED) {
                        if (is_consult.equals("1")) {
                            P2PMessageActivity.start(this, consult_id, commonP2PSessionCustomization, null);
                        } else {
                            TeamMessageActivity.start(this, consult_id, commonTeamSessionCustomization, null, null);
                        }
                    } else {
                        TCAgent.onEvent(ActivityDetailActivity.this, BurialPoint.eventName("RecruitConsult"));
                        starIM(is_consult);
                    }
                }
                break;
            case R.id.llComment:
                comment(activityId, "");
                break;
            case R.id.lin_collection:
                if (!App.me.loginCenter2.isLoggedin()) {
                    App.me.loginCenter2.logIn(ActivityDetailActivity.this);
                } else {
                    Follow(activityId);
                }
                break;
            case R.id.llDepartment:
                if (mData != null && !TextUtils.isEmpty(mData.getDepartmentid())) {
                    GroupDetailActivity.go(this, mData.getDepartmentid());
                }
                break;
            case R.id.take_phone:
                // After confirmation, ACTION_DIAL opens the dialer with the number filled in. No
                // call is placed, so the CALL_PHONE permission is not needed.
                UiCommon.showDeleteConfirmDialog(ActivityDetailActivity.this, "", "是否拨打电话:" + phone + "?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        startActivity(intent);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                break;
            case R.id.goto_map:
                // Both coordinates must be present. The address is sent as both the title and the
                // detail extra.
                if (!TextUtils.isEmpty(Y)&&!TextUtils.isEmpty(X)) {
                    Intent intent = new Intent(ActivityDetailActivity.this, LocationMapActivity.class);
                    intent.putExtra("lat", Double.parseDouble(Y));
                    intent.putExtra("lng", Double.parseDouble(X));
                    intent.putExtra("address", address);
                    intent.putExtra("address_detail", address);
                    startActivity(intent);
                }
                break;
            case R.id.llGoDetail:

                break;
            case R.id.llGoPersons:
                if (mData != null && mData.getUsers() != null && mData.getUsers().size() > 0) {
                    ActivitiesPeopleActivity.go(this, activityId, "已报名志愿者");
                }
                break;
        }

    }

    /**
     * Logs into the IM SDK with the account and token stored in preferences; either may be null.
     * On success it saves the credentials, applies the saved notification toggle and status-bar
     * settings, signals MainActivity.imHandler with message 1 when one exists, and opens the
     * consult session chosen by the is_consult field. Failure and exception only send that signal.
     */
    public void starIM(final String status) {
        try {
            account = App.me.mSharedPreferences.getString("IMID", null);
            token = App.me.mSharedPreferences.getString("IMPWD", null);
        } catch (Exception e) {
        }

        loginRequest = NimUIKit.login(new LoginInfo(account, token), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                loginRequest = null;

                DialogMaker.dismissProgressDialog();

                Preferences.saveUserAccount(account);
                Preferences.saveUserToken(token);
                // 初始化免打扰
                NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

                // 加载状态栏配置
                StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
                // When no status-bar config has been saved yet, the DemoCache default is stored,
                // so later reads find it.
                if (statusBarNotificationConfig == null) {
                    statusBarNotificationConfig = DemoCache.getNotificationConfig();
                    UserPreferences.setStatusConfig(statusBarNotificationConfig);
                }
                // 更新配置
                NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);

                if (MainActivity.imHandler != null) {
                    MainActivity.imHandler.sendEmptyMessage(1);
                }
                if (is_consult.equals("1")) {
                    P2PMessageActivity.start(ActivityDetailActivity.this, consult_id, commonP2PSessionCustomization, null);
                } else {
                    TeamMessageActivity.start(ActivityDetailActivity.this, consult_id, commonTeamSessionCustomization, null, null);
                }
            }

            @Override
            public void onFailed(int code) {
                if (MainActivity.imHandler != null) {
                    MainActivity.imHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (MainActivity.imHandler != null) {
                    MainActivity.imHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Sends the current follow_type for this activity. On success, follow_type and the icon both
     * flip, so the next tap asks for the opposite. For example, with is_follow 1 the tap sends
     * "cancel_follow", and success leaves "follow" with the not-followed icon. A false status
     * shows the server's message and changes nothing.
     */
    private void Follow(String id) {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))) {
            if (App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
                params.put("zyzid", "");
            } else {
                params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
            }
        } else {
            params.put("zyzid", "");
        }
        params.put("follow_type", follow_type);
        params.put("type", "recruit_activity");
        params.put("type_id", id);
        OkGo.<String>post(App.me.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_follow)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if (s != null) {
                            PublicXiaopangBean model = gson.fromJson(s, PublicXiaopangBean.class);
                            if (model != null && model.isStatus()) {
                                if (follow_type.equals("cancel_follow")) {
                                    follow_type = "follow";
                                    iv_collection.setImageResource(R.drawable.not_collected);
                                } else {
                                    follow_type = "cancel_follow";
                                    iv_collection.setImageResource(R.drawable.already_collected_icon);
                                }
                                DialogToast.dialogdismiss();
                            } else {
                                DialogToast.showFailureToastShort(model.getMessage());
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

    private int headerHeight;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Read when the window gains focus. By then layout has run, so getBottom returns a
            // laid-out position.
            headerHeight = rl2.getBottom();
        }
    }

    @Override
    public void onScroll(int scrollY) {

        if (scrollY > UiCommon.INSTANCE.convertDip2Pixel(130)) {
            btnLeft.setImageResource(R.drawable.return_while_icon);
            btnLeft.setPadding(0, 0, 0, 0);
            tvTitle.setText("活动详情");
            btnRight.setImageResource(R.mipmap.share_icon);
            btnRight.setPadding(App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));
            rl.setBackgroundColor(getResources().getColor(R.color.green));
        } else {
            btnLeft.setImageResource(R.mipmap.weball_return_icon);
            btnLeft.setPadding(App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10));
            tvTitle.setText("");
            btnRight.setImageResource(R.mipmap.weball_share_icon);
            btnRight.setPadding(App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10));
            rl.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }


    }

    /***************
     * paging
     *******************************/
    private int curPage = 1;

    /**
     * These handlers run while this activity is registered on the bus (onCreate to onDestroy).
     * They assume mData is already loaded.
     */
    @Subscribe
    public void commentAdd(CommentsEvent event) {
        // At five or more comments, the count is bumped locally, for example "7" becomes "8" shown
        // through str3. Below five, or when the count is empty, the detail and first page reload
        // instead.
        if (!TextUtils.isEmpty(mData.getMessage_total()) && Integer.parseInt(mData.getMessage_total()) >= 5) {
            mData.setMessage_total(String.valueOf(Integer.parseInt(mData.getMessage_total()) + 1));
            tvCommentNum.setText(getString(R.string.str3, mData.getMessage_total()));
        } else {
            loadData();
        }

    }

    @Subscribe
    public void changeActivities(ChangeActivitiesEvent event) {
        // Takes the event's payload as the new mData and updates the button at once, before the
        // reload brings fresh server data.
        mData = event.data;
        if (mData.getIs_signup() > 0) {
            updateSignBtnStatus(false);
        } else {
            updateSignBtnStatus(true);
        }
        loadData();

    }


    //负责下载并显示图片
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {//source就是图片的url
            Drawable drawable = null;
            Log.i("RG", "source---?>>>" + source);
            URL url;
            try {
                url = new URL(source);
                Log.i("RG", "url---?>>>" + url);
                InputStream is = url.openStream();
                try {
                    drawable = Drawable.createFromStream(is, "");  // 获取网路图片
                } finally {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            if (drawable == null) {
                return null;
            }
            // If the TextView has not been laid out yet, its width is 0 and the image gets
            // zero-sized bounds.
            int parentWidth = tvActivityDetail.getWidth(); //控件宽度
            // The ratio is computed in float, so a 1080px view with a 400px image gives scaleF
            // 2.7.
            float scaleF = (float) parentWidth / drawable.getIntrinsicWidth();//除以当前宽度就是放大的倍数
            // The image is stretched to the full view width and its height is multiplied by the
            // same scaleF, keeping its aspect ratio.
            drawable.setBounds(0, 0, parentWidth, (int) (drawable.getIntrinsicHeight() * scaleF));   // 设置图片显示大小，如果不设置，则无法显示图片
            Log.i("RG", "url---?>>>" + url);
            return drawable;
        }
    };


    /**
     * pid is the activity ID for a top-level comment, or the parent message ID for a reply.
     * hintText prefills the dialog's hint. Login is required first. On success, the count update
     * follows the same rule as commentAdd.
     */
    public void comment(final String pid, String hintText) {
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(this);
        } else {
            UiCommon.INSTANCE.showShowCommentDialog(ActivityDetailActivity.this, hintText, new CommentListener() {
                @Override
                public void onCancl(Dialog dialog) {
                    dialog.cancel();
                }

                @Override
                public void onConfirm(final Dialog dialog, String content) {
                    // The comment is posted under type "recruit_activity" for this activity. The
                    // dialog closes only on success.
                    CommentUtil.comment(ActivityDetailActivity.this, "recruit_activity", activityId, content, pid, new CommentListener2() {
                        @Override
                        public void onSuccess() {
                            dialog.cancel();
                            if (mData != null && !TextUtils.isEmpty(mData.getMessage_total()) && Integer.parseInt(mData.getMessage_total()) >= 5) {
                                mData.setMessage_total(String.valueOf(Integer.parseInt(mData.getMessage_total()) + 1));
                                tvCommentNum.setText(getString(R.string.str3, mData.getMessage_total()));
                            } else {
                                loadData();
                            }
                        }

                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onOver() {

                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so that share flows started from this screen can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts this screen with the activity ID under BUNDLE_KEY_ACTIVITY_ID, the key initData
     * reads.
     */
    public static void go(Context context, String activityId) {
        Intent intent = new Intent(context, ActivityDetailActivity.class);
        intent.putExtra(BUNDLE_KEY_ACTIVITY_ID, activityId);
        context.startActivity(intent);
    }
}
