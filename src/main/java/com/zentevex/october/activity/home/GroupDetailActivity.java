/*
 * Shows one group's detail screen and lets the user follow it, join or leave it, set it as their
 * main group, share it and read or post comments. onCreate takes the group id from the intent,
 * wires the views, then calls loadData, which posts to the detail endpoint; on success it stores
 * the result in mData, renders it through bindData and then loads the first comment page through
 * loadMessage. Join, quit, set-main, follow, comment and delete actions each send their own
 * request, then either patch mData and the views or reload through loadData. The screen's shared
 * state lives in mData, follow_type, is_consult and curPage, and requests tagged with TAG are
 * cancelled in onDestroy.
 */
package com.zentevex.october.activity.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.umeng.socialize.UMShareAPI;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.MyReplyAdapter;
import com.zentevex.october.bean.BaseBeanWTF;
import com.zentevex.october.bean.GroupDetailBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.listener.CommentListener;
import com.zentevex.october.listener.CommentListener2;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.activity.event.CommentsEvent;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.request.AppShare;
import com.zentevex.october.request.NewCommentRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.group.JoinInGroup;
import com.zentevex.october.request.group.QuitGroup;
import com.zentevex.october.request.group.SetMain;
import com.zentevex.october.util.CommentUtil;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.RelativeDateFormat;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CircleImageView;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.ShootingStarView;
import com.zentevex.october.view.pullableview.PullToRefreshLayout;
import com.zentevex.october.view.pullableview.PullableScrollView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives clicks for the views that setupView registers with this, and scroll positions from the
 * pullable scroll view, which drive the title-bar styling in onScroll.
 */
public class GroupDetailActivity extends ExActivity implements View.OnClickListener, PullableScrollView.OnScrollListener {
    /**
     * Intent extra key: go writes the group id under this key and initData reads it back.
     */
    public static String BUNDLE_KEY_GROUP_ID = "BUNDLE_KEY_GROUP_ID";
    /**
     * Object.toString gives the class name plus an identity hash, so each instance gets its own
     * tag; onDestroy cancels only requests carrying this instance's tag.
     */
    private String TAG = toString();
    private int statusBarHeight;
    private RelativeLayout rl;
    private LinearLayout rl2;
    private ImageView top_background_img;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView btnLeft;
    private ImageView btnRight;
    private TextView tvTitle;
    private TextView orgType;
    private CircleImageView imv_avatar;
    private TextView tvAddress;
    private TextView tvName;
    private TextView tvMotto;
    private TextView tvNum1;
    private TextView tvNum2;
    private TextView tvNum3;
    private TextView ivPic1;
    private TextView ivPic2;
    private TextView ivPic3;
    private LinearLayout info_list;
    private LinearLayout llGroupCategory;
    private TextView tvSetMain;
    private RelativeLayout llGroupDetail;
    private TextView tvGroupDetail;
    private TextView tvCommentNum;

    /**
     * Replaced by the server's nav list in bindData, but only when that list has exactly four
     * entries; otherwise it keeps its previous contents.
     */
    private List<GroupDetailBean.DataBean.NavBean> customBeans = new ArrayList<>();
    private LinearLayout llComents;
    private LinearLayout llCommmetBottomBar;

    private TextView messageTotal;
    private LinearLayout llNoComments;
    private View noDataView;
    /**
     * Value sent as follow_type by Follow: "follow" while the group is not followed,
     * "cancel_follow" while it is. bindData sets it from is_follow, and Follow flips it after each
     * successful request.
     */
    private String follow_type = "follow";
    /**
     * Copied from the server in bindData; "1" or "2" means the chat entry may be shown.
     * updateSignBtnStatus reads it again when the membership button changes.
     */
    private String is_consult = "";
    private String consult_id = "";
    private String admin_name = "";
    private String activity_name = "";

    private LinearLayout llCategory;
    private LinearLayout llAdd;
    /**
     * Latest group data from a successful loadData; null until the first success.
     * updateSignBtnStatus, setMain, commentAdd and onClick read it, and the join, quit and
     * set-main callbacks update fields on it in place.
     */
    private GroupDetailBean.DataBean mData;
    private LinearLayout llChat;
    private LinearLayout llRecruits;
    private LinearLayout llRecruitActivities;
    private LinearLayout llCards;
    private LinearLayout llCardActivities;
    private LinearLayout llActivitiesContent;
    /**
     * Share payload handed to shareUtil.open. bindData fills it from the server, so a share before
     * the first load sends an empty instance.
     */
    AppShare appShare = new AppShare();

    /**
     * Only request code 0, used by the share button, is handled. If every permission was granted
     * the share panel opens as if the button had been tapped again; otherwise the checker shows
     * its explanation dialog, using the title and message set in onCreate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_FOR_PERMISSION:
                if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    shareUtil.open(appShare, true);
                } else {
                    permissionChecker.showDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Storage write access is checked before sharing opens.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE

    };

    /**
     * Request code for the permission request; onRequestPermissionsResult matches on it.
     */
    private static final int REQUEST_CODE_FOR_PERMISSION = 0;
    private PermissionChecker permissionChecker;

    /**
     * Order matters here: loadData needs activityId from initData and refresh_view from setupView,
     * because its callbacks end the refresh state on that view. The permission checker is built
     * first because the share button's handler uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_message));
        initData();
        setupView();
        loadData();
    }

    private SimpleDateFormat format;
    private SimpleDateFormat format2;
    private String activityId;
    /**
     * Reads the group id from the intent. When it is missing or empty, a toast ("group ID not
     * obtained") is shown and the method returns before format, format2 and shareUtil are created;
     * onCreate still goes on to setupView and loadData.
     */
    private void initData() {
        activityId = getIntent().getStringExtra(BUNDLE_KEY_GROUP_ID);
        if (TextUtils.isEmpty(activityId)) {
            Toast.makeText(this, "没有获取到组织ID", Toast.LENGTH_SHORT).show();
            DialogToast.dialogdismiss();
            return;
        }
        format = new SimpleDateFormat("MM月dd日 HH:mm");
        format2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        shareUtil = new ShareUtil(this);
    }

    private ShareUtil shareUtil;

    /**
     * Looks up every view this screen updates later and attaches the click, scroll and
     * pull-to-refresh listeners. It must run before any network callback arrives, since those
     * callbacks write to these fields.
     */
    private void setupView() {
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl2 = (LinearLayout) findViewById(R.id.rl2);
        top_background_img = (ImageView) findViewById(R.id.top_background_img);
        llChat = (LinearLayout) findViewById(R.id.llChat);
        orgType = (TextView) findViewById(R.id.org_type);
        statusBarHeight = App.me.customNavBarSize3(rl);
        btnLeft = (ImageView) findViewById(R.id.btnLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnRight = (ImageView) findViewById(R.id.btnRight);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sharing needs storage permission. If it is missing, the permission is requested and the
        // share panel opens later from onRequestPermissionsResult; if it is present, the panel
        // opens at once with the current appShare.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (appShare != null) {
                    if(permissionChecker.isLackPermissions(PERMISSIONS)) {
                        permissionChecker.requestPermissions();
                    } else {
                        shareUtil.open(appShare, true);
                    }
                }

            }
        });
        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        imv_avatar = (CircleImageView) findViewById(R.id.imv_avatar);
        tvAddress = (TextView) findViewById(R.id.tvAddress);

        tvName = (TextView) findViewById(R.id.tvName);
        tvMotto = (TextView) findViewById(R.id.tvMotto);
        info_list = (LinearLayout) findViewById(R.id.info_list);
        ivPic1 = (TextView) findViewById(R.id.ivPic1);
        ivPic2 = (TextView) findViewById(R.id.ivPic2);
        ivPic3 = (TextView) findViewById(R.id.ivPic3);
        tvNum1 = (TextView) findViewById(R.id.tvNum1);
        tvNum2 = (TextView) findViewById(R.id.tvNum2);
        tvNum3 = (TextView) findViewById(R.id.tvNum3);

        llActivitiesContent = (LinearLayout) findViewById(R.id.llActivitiesContent);

        llRecruits = (LinearLayout) findViewById(R.id.llRecruits);
        llRecruitActivities = (LinearLayout) findViewById(R.id.llRecruitActivities);
        llCards = (LinearLayout) findViewById(R.id.llCards);
        llCardActivities = (LinearLayout) findViewById(R.id.llCardActivities);


        tvGroupDetail = (TextView) findViewById(R.id.tvGroupDetail);
        llGroupDetail = (RelativeLayout) findViewById(R.id.llGroupDetail);
        llGroupCategory = (LinearLayout) findViewById(R.id.llGroupCategory);
        llCategory = (LinearLayout) findViewById(R.id.llCategory);
        tvSetMain = (TextView) findViewById(R.id.tvSetMain);
        tvCommentNum = (TextView) findViewById(R.id.tvCommentNum);

        llComents = (LinearLayout) findViewById(R.id.llComents);
        llAdd = (LinearLayout) findViewById(R.id.llAdd);
        tvAdd = (TextView) findViewById(R.id.tvAdd);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        // The join button starts with the add icon; updateSignBtnStatus later hides or shows that
        // icon depending on membership.
        ivAdd.setImageResource(R.drawable.icon_add_28);

        llCommmetBottomBar = (LinearLayout) findViewById(R.id.llCommmetBottomBar);
        llNoComments = (LinearLayout) findViewById(R.id.llNoComments);
        messageTotal = (TextView) findViewById(R.id.message_total);
        noDataView = findViewById(R.id.no_data_view);

        // Scroll positions go to onScroll, which switches the title bar between transparent and
        // solid past a fixed offset.
        PullableScrollView myScrollView = (PullableScrollView) findViewById(R.id.myScrollView);
        myScrollView.setOnScrollListener(this);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pulling down reloads the whole detail, and a successful reload also resets comments to
        // page 1. Pulling up asks only for the next comment page.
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
        refresh_view.setCanPuLLUP(true);
        refresh_view.setCanRefresh(true);

        findViewById(R.id.llGoDetail).setOnClickListener(this);
        findViewById(R.id.llGoComents).setOnClickListener(this);
        findViewById(R.id.llComment).setOnClickListener(this);
        llChat.setOnClickListener(this);
        findViewById(R.id.lin_collection).setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only requests carrying TAG are cancelled here. The comment-list request is not tagged,
        // so it can still call back after destroy.
        App.me.mRequestQueue.cancelAll(TAG);
        OkGo.getInstance().cancelTag(TAG);
    }

    ImageView iv_collection;
    private TextView tvAdd;
    private ImageView ivAdd;

    /**
     * Loads the group detail. A loading dialog is shown, and both the success and error callbacks
     * dismiss it.
     */
    private void loadData() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", activityId);
        // The logged-in user id comes from preferences under KEY_LOGIN_INFO2. A missing value, an
        // empty one, or the literal text "null" is sent as an empty zyzid.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else
            params.put("zyzid", "");
        // Tagged with TAG so onDestroy can cancel it. The parameters go through
        // ZyhHttp.getPostRequest before posting.
        OkGo.post(App.BASE_WEB_URL + (App.me.getResources().getString(R.string.department_detail))).tag(TAG).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                DialogToast.dialogdismiss();
                // Ends the pull-down state: 0 is passed on success here and 1 in onError.
                refresh_view.refreshFinish(0);
                Gson gson = new Gson();
                if (result != null) {
                    // Comments are requested only after the detail parses with status true, so a
                    // failed detail load (toast: "failed to get group info") leaves the old
                    // comment list in place.
                    GroupDetailBean model = gson.fromJson(result, GroupDetailBean.class);
                    if (model != null && model.isStatus()) {
                        mData = model.getData();
                        bindData(mData);
                        loadMessage(false);
                    } else
                    {
                        Toast.makeText(GroupDetailActivity.this, "获取组织信息失败", Toast.LENGTH_SHORT).show();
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
     * Renders one detail result onto the screen and configures the membership button. Lists and
     * tag rows are cleared before refilling, so reloads do not duplicate rows.
     */
    private void bindData(GroupDetailBean.DataBean model) {
        appShare.linkurl = model.getApp_share().getLinkurl();
        appShare.title = model.getApp_share().getTitle();
        appShare.thumb = model.getApp_share().getThumb();
        appShare.describe = model.getApp_share().getDescribe();
        // Share path built from the department id; for example, id 42 gives
        // "/pages/index/index?orgId=42".
        appShare.path = "/pages/index/index?" + "orgId=" + model.getDepartmentid();
        if (!TextUtils.isEmpty(model.getAvatar())) {
            // The same avatar URL fills both the top background and the round avatar, each with
            // its own placeholder. Without an avatar only the round image falls back to the
            // default; the background keeps whatever it showed before.
            RequestOptions options1 = new RequestOptions()
                    .placeholder(R.drawable.asv)

                    .error(R.drawable.default_error);
            Glide.with(App.me)

                    .load(model.getAvatar())
                    .apply(options1)

                    .into(top_background_img);

            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.loading_icon)

                    .error(R.drawable.default_error);
            Glide.with(App.me)

                    .load(model.getAvatar())
                    .apply(options)

                    .into(imv_avatar);
        } else {
            imv_avatar.setImageResource(R.mipmap.default_avatar);
        }
        // message_total is numeric text. The badge is shown only when it parses above zero: for
        // example, "3" shows "3", while "0" or an empty value hides it.
        if (!TextUtils.isEmpty(model.getMessage_total()) && Integer.parseInt(model.getMessage_total()) > 0) {
            messageTotal.setVisibility(View.VISIBLE);
            messageTotal.setText(model.getMessage_total());
        } else messageTotal.setVisibility(View.GONE);
        ImageView confirm = (ImageView) findViewById(R.id.confirm);
        // The confirmation badge is shown only when isconfirm is exactly "1".
        confirm.setVisibility("1".equals(model.getIsconfirm()) ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(model.getDeptTypeName())) {
            orgType.setVisibility(View.GONE);
        } else {
            orgType.setVisibility(View.VISIBLE);
            orgType.setText(model.getDeptTypeName());
        }

        if (!TextUtils.isEmpty(model.getLocation())) {
            // Full-width commas in the location become spaces; for example, "A，B" is shown as "A
            // B".
            tvAddress.setText(model.getLocation().replaceAll("，", " "));
        } else {
            tvAddress.setText("");
        }
        if (!TextUtils.isEmpty(model.getTitle())) {
            tvName.setText(model.getTitle());
            activity_name = model.getTitle();
        } else {
            tvName.setText("");
        }
        if (!TextUtils.isEmpty(model.getDescription())) {
            tvMotto.setText(model.getDescription());
        } else {
            tvMotto.setText("");
        }
        // The nav block is used only when it has exactly four entries, and only the first three
        // are shown. A label is set only when that entry has an icon, and a count only when its
        // value is non-empty. The follow icon and follow_type are also set only inside this
        // branch, so with any other nav size they keep their earlier values.
        if (model.getNav() != null && model.getNav().size() == 4) {
            customBeans = model.getNav();
            if (!TextUtils.isEmpty(model.getNav().get(0).getIcon())) {

                ivPic1.setText(model.getNav().get(0).getName());

            }
            if (!TextUtils.isEmpty(model.getNav().get(0).getValue())) {
                tvNum1.setText(model.getNav().get(0).getValue());
            }
            if (!TextUtils.isEmpty(model.getNav().get(1).getIcon())) {
                ivPic2.setText(model.getNav().get(1).getName());

            }
            if (!TextUtils.isEmpty(model.getNav().get(1).getValue())) {
                tvNum2.setText(model.getNav().get(1).getValue());
            }
            if (!TextUtils.isEmpty(model.getNav().get(2).getIcon())) {
                ivPic3.setText(model.getNav().get(2).getName());

            }
            if (!TextUtils.isEmpty(model.getNav().get(2).getValue())) {
                tvNum3.setText(model.getNav().get(2).getValue());
            }
            if (model.getIs_follow() == 1) {
                iv_collection.setImageResource(R.drawable.already_collected_icon);
                follow_type = "cancel_follow";
            } else {
                iv_collection.setImageResource(R.drawable.not_collected);
                follow_type = "follow";
            }
        }

        // Each recruiting activity becomes one row from string_text_item3. The divider (llBottom)
        // is hidden on the last row, and tapping a row opens ActivityDetailActivity with that
        // item's url_param id.
        if (model.getRecruit_activity_list() != null && model.getRecruit_activity_list().size() > 0) {
            llActivitiesContent.setVisibility(View.VISIBLE);
            llRecruits.setVisibility(View.VISIBLE);
            llRecruitActivities.removeAllViews();
            for (int i = 0; i < model.getRecruit_activity_list().size(); i++) {

                View view = LayoutInflater.from(GroupDetailActivity.this).inflate(R.layout.string_text_item3, null);
                TextView tvText = (TextView) view.findViewById(R.id.tvText);
                LinearLayout llBottom = (LinearLayout) view.findViewById(R.id.llBottom);
                if (!TextUtils.isEmpty(model.getRecruit_activity_list().get(i).getTitle())) {
                    tvText.setText(model.getRecruit_activity_list().get(i).getTitle());
                } else
                    tvText.setText("");
                if (i == model.getRecruit_activity_list().size() - 1)
                    llBottom.setVisibility(View.GONE);
                else llBottom.setVisibility(View.VISIBLE);
                final String id = model.getRecruit_activity_list().get(i).getUrl_param().getId();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityDetailActivity.go(GroupDetailActivity.this, id);
                    }
                });
                llRecruitActivities.addView(view);
            }
        } else {
            // With no recruiting activities only that section is hidden; llActivitiesContent keeps
            // its current visibility.
            llRecruits.setVisibility(View.GONE);
        }

        // Same row building as the recruiting list, but tapping opens SignActivityDetailActivity
        // with the item's card_activityid.
        if (model.getCard_activity_list() != null && model.getCard_activity_list().size() > 0) {
            llActivitiesContent.setVisibility(View.VISIBLE);
            llCards.setVisibility(View.VISIBLE);
            llCardActivities.removeAllViews();
            for (int i = 0; i < model.getCard_activity_list().size(); i++) {

                View view = LayoutInflater.from(GroupDetailActivity.this).inflate(R.layout.string_text_item3, null);
                TextView tvText = (TextView) view.findViewById(R.id.tvText);
                LinearLayout llBottom = (LinearLayout) view.findViewById(R.id.llBottom);
                if (!TextUtils.isEmpty(model.getCard_activity_list().get(i).getTitle())) {
                    tvText.setText(model.getCard_activity_list().get(i).getTitle());
                } else
                    tvText.setText("");
                if (i == model.getCard_activity_list().size() - 1)
                    llBottom.setVisibility(View.GONE);
                else llBottom.setVisibility(View.VISIBLE);
                final String card_activityid = model.getCard_activity_list().get(i).getUrl_param().getCard_activityid();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SignActivityDetailActivity.go(GroupDetailActivity.this, card_activityid);
                    }
                });
                llCardActivities.addView(view);
            }
        } else {
            llCards.setVisibility(View.GONE);
        }
        // The introduction is rendered as HTML unless it is empty or equals the server's "暂无组织介绍"
        // ("no introduction yet") text; in that case the no-data view is shown instead.
        if (!TextUtils.isEmpty(model.getContent_full()) && !model.getContent_full().equals("暂无组织介绍")) {
            tvGroupDetail.setText(Html.fromHtml(model.getContent_full()));
            llGroupDetail.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            tvGroupDetail.setVisibility(View.GONE);
        }
        // With a positive total the count label uses the str3 format string; otherwise it reads
        // "暂无评论" ("no comments").
        if (!TextUtils.isEmpty(model.getMessage_total()) && Integer.parseInt(model.getMessage_total()) > 0)
            tvCommentNum.setText(getString(R.string.str3, model.getMessage_total()));
        else tvCommentNum.setText("暂无评论");

        is_consult = model.getIs_consult();
        // The chat entry is shown for is_consult "1" or "2". The catch covers a null is_consult,
        // which would throw on the equals call.
        try {
            if (model.getIs_consult().equals("1") || model.getIs_consult().equals("2")) {
                llChat.setVisibility(View.VISIBLE);
            } else {
                llChat.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        consult_id = model.getConsult_id();
        // Categories arrive as one comma-separated string; for example, "a,b" gives two
        // yellow-outlined tags with 5dp right margins and 8dp by 1dp padding. An empty category
        // leaves the existing tags untouched.
        if (!TextUtils.isEmpty(model.getCategory())) {
            llCategory.removeAllViews();
            String[] categories = model.getCategory().split(",");
            for (String category : categories) {
                TextView textView = new TextView(this);
                textView.setBackgroundResource(R.drawable.shape_line_yellow);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, UiCommon.INSTANCE.convertDip2Pixel(5), 0);
                textView.setLayoutParams(layoutParams);
                int padding_width = UiCommon.INSTANCE.convertDip2Pixel(8);
                int padding_height = UiCommon.INSTANCE.convertDip2Pixel(1);
                textView.setPadding(padding_width, padding_height, padding_width, padding_height);
                textView.setTextAppearance(this, R.style.TextAppear_Theme_YELLO_10);
                textView.setText(category);
                llCategory.addView(textView);
            }
        }
        // is_recruit 1 means recruiting. A positive is_signup means the user already applied or
        // belongs: the button goes to its member state, the category row is hidden, and tvSetMain
        // is configured either as a "set as main" action or as a plain "main" label, though both
        // branches leave it INVISIBLE.
        if (model.getIs_recruit() == 1) {//招募中
            if (model.getIs_signup() > 0) {
                updateSignBtnStatus(false);
                llGroupCategory.setVisibility(View.INVISIBLE);

                if (model.getIs_main() == 0 && model.getIs_signup() == 1) {
                    tvSetMain.setVisibility(View.INVISIBLE);
                    tvSetMain.setText("设为主机构");
                    tvSetMain.setBackgroundResource(R.drawable.shape_line_green2);
                    tvSetMain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setMain();
                        }
                    });
                } else if (model.getIs_main() == 1 && model.getIs_signup() == 1) {
                    tvSetMain.setVisibility(View.INVISIBLE);
                    tvSetMain.setText("主机构");
                    tvSetMain.setBackgroundResource(R.drawable.shape_line_orange);
                    tvSetMain.setOnClickListener(null);
                }
            } else {
                // Recruiting and not signed up: updateSignBtnStatus(true) shows the green "加入组织"
                // (join) button.
                updateSignBtnStatus(true);
            }
        } else {
            // Not recruiting. Existing members get the same treatment as above; everyone else sees
            // a gray "未开放招募" (recruiting not open) button with no icon.
            if (model.getIs_signup() > 0) {
                updateSignBtnStatus(false);
                llGroupCategory.setVisibility(View.INVISIBLE);
                if (model.getIs_main() == 0 && model.getIs_signup() == 1) {
                    tvSetMain.setVisibility(View.INVISIBLE);
                    tvSetMain.setText("设为主机构");
                    tvSetMain.setBackgroundResource(R.drawable.shape_line_green2);
                    tvSetMain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setMain();
                        }
                    });
                } else if (model.getIs_main() == 1 && model.getIs_signup() == 1) {
                    tvSetMain.setVisibility(View.INVISIBLE);
                    tvSetMain.setText("主机构");
                    tvSetMain.setBackgroundResource(R.drawable.shape_line_orange);
                    tvSetMain.setOnClickListener(null);
                }
            } else {
                tvAdd.setText("未开放招募");
                ivAdd.setVisibility(View.GONE);
                llAdd.setBackgroundResource(R.drawable.btn_conner_gray);
            }
        }

        // The action is chosen by the button's current text, which bindData, updateSignBtnStatus
        // and the join and quit callbacks set. "取消报名" (cancel application) and "退出组织" (quit group)
        // both call cancelSignUP after confirmation, and "加入组织" (join) calls signUP. Any other
        // text, such as recruiting not open, does nothing. Each action first sends a logged-out
        // user to login.
        llAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if ("取消报名".equals(tvAdd.getText())) {
                    if (!App.me.loginCenter2.isLoggedin()) {
                        App.me.loginCenter2.logIn(GroupDetailActivity.this);
                    } else {
                        UiCommon.INSTANCE.showDialog3(GroupDetailActivity.this, "确认取消报名吗？", new DialogListener() {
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
                    }
                } else if ("退出组织".equals(tvAdd.getText())) {
                    if (!App.me.loginCenter2.isLoggedin()) {
                        App.me.loginCenter2.logIn(GroupDetailActivity.this);
                    } else {
                        UiCommon.INSTANCE.showDialog3(GroupDetailActivity.this, "确认退出该组织吗？", new DialogListener() {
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
                    }
                } else if ("加入组织".equals(tvAdd.getText())) {
                    if (!App.me.loginCenter2.isLoggedin()) {
                        App.me.loginCenter.logIn(GroupDetailActivity.this);
                    } else {
                        UiCommon.INSTANCE.showDialog3(GroupDetailActivity.this, "确认加入该组织吗？", new DialogListener() {
                            @Override
                            public void onCancl(Dialog dialog) {
                                dialog.cancel();
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.cancel();
                                signUP();
                            }
                        }, R.string.cancl, R.string.confirm);
                    }
                }
            }
        });

    }

    /**
     * Loads one comment page for this group (type "department"). A first load asks for page 1 and
     * resets curPage. A load-more pre-increments curPage, so with curPage 2 it asks for page 3,
     * and onRequestFailed decrements it so the next pull retries the same page.
     */
    public void loadMessage(final boolean loadMore) {
        NewCommentRequest.Params params = new NewCommentRequest.Params();

        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.type_id = activityId;
        params.type = "department";
        if (loadMore) {
            params.page = ++curPage;
        } else {
            params.page = 1;
            curPage = params.page;
        }
        Log.i("okGo", NewCommentRequest.getUrl());
        // A TypeToken carries the full generic type, so ObjectResonseListener can parse the
        // response into NewCommentRequest.ResponseModel.
        Type modetype = new TypeToken<NewCommentRequest.ResponseModel>() {
        }.getType();
        Request req = RequestFactory.instance().getPostRequest(NewCommentRequest.getUrl(), params, new ObjectResonseListener<NewCommentRequest.ResponseModel>(modetype) {


            @Override
            public void onReceiveResponseModel(NewCommentRequest.ResponseModel model) {
                Log.i("ok", "" + model);
                // The pull-up state is ended for every response, including first-page loads
                // started by loadData.
                refresh_view.loadmoreFinish(0);
                if (loadMore) {
                    if (model.data != null && !model.data.isEmpty()) {
                        addDataViews(model.data);
                    } else {
                        DialogToast.showNoMoreMsg(GroupDetailActivity.this);
                    }
                } else {
                    // Old rows are always cleared for the first page. An empty first page shows
                    // only the no-comments view.
                    llComents.removeAllViews();
                    if (model.data != null && model.data.size() > 0) {
                        llNoComments.setVisibility(View.GONE);
                        addDataViews(model.data);
                    } else {
                        llNoComments.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                refresh_view.loadmoreFinish(1);
                if (loadMore) {
                    curPage--;
                }
                Toast.makeText(GroupDetailActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
            }
        });
        App.me.mRequestQueue.add(req);
    }

    private PullToRefreshLayout refresh_view;
    private int curPage = 1;

    /**
     * Appends one comment_item row per entry to llComents without clearing it first; loadMessage
     * clears the list before adding a first page. A null list adds nothing.
     */
    private void addDataViews(List<NewCommentRequest.Data> data) {
        if (null == data) return;
        for (final NewCommentRequest.Data comment : data) {

            View view = LayoutInflater.from(GroupDetailActivity.this).inflate(R.layout.comment_item, null);
            RoundNetworkImageView ivHead = (RoundNetworkImageView) view.findViewById(R.id.ivHead);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
            TextView tvComment = (TextView) view.findViewById(R.id.tvComment);
            LinearLayout llPComment = (LinearLayout) view.findViewById(R.id.llPComment);

            TextView tvPname = (TextView) view.findViewById(R.id.tvPname);
            TextView tvPComment = (TextView) view.findViewById(R.id.tvPComment);
            RecyclerView rvReply = (RecyclerView) view.findViewById(R.id.rv_p);

            // A non-empty avatar URL is loaded over the network with the default avatar as
            // placeholder and error image; an empty one shows the default directly.
            if (!TextUtils.isEmpty(comment.zyz_avatar)) {
                ivHead.setImageUrl(comment.zyz_avatar, SimpleImageLoader.getImageLoader());
                ivHead.setDefaultImageResId(R.mipmap.default_avatar);
                ivHead.setErrorImageResId(R.mipmap.default_avatar);
            } else {
                ivHead.setImageResource(R.mipmap.default_avatar);
            }

            ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the avatar opens the commenter's name card for type "zyz", or
                    // another group detail screen for type "department"; any other type does
                    // nothing.
                    if (comment.zyz_type.equals("zyz")) {
                        MyNameCardActivity.go(GroupDetailActivity.this, comment.zyzid);
                    } else if (comment.zyz_type.equals("department")) {
                        GroupDetailActivity.go(GroupDetailActivity.this, comment.zyzid);
                    }
                }
            });

            if (!TextUtils.isEmpty(comment.zyz_name)) {
                tvName.setText(comment.zyz_name);
            } else {
                tvName.setText("");
            }
            if (!TextUtils.isEmpty(comment.content)) {
                tvComment.setText(comment.content);
            } else {
                tvComment.setText("");
            }
            ShootingStarView shootingStarView = (ShootingStarView) view.findViewById(R.id.ll_shooting_star);
            // zyz_star is numeric text for the star count; an empty value hides the star view.
            if (!TextUtils.isEmpty(comment.zyz_star)) {
                int starNum = Integer.parseInt(comment.zyz_star);
                shootingStarView.setStarNum(starNum);
            } else {
                shootingStarView.setVisibility(View.GONE);
            }

            // Nested replies from comment.sub are rendered inside the row by MyReplyAdapter in a
            // vertical list.
            MyReplyAdapter myReplyAdapter = new MyReplyAdapter(comment.sub, this);
            myReplyAdapter.setComment(comment);
            rvReply.setLayoutManager(new LinearLayoutManager(this));
            rvReply.setAdapter(myReplyAdapter);

            if (!TextUtils.isEmpty(comment.create_time)) {
                // create_time is in seconds and is multiplied by 1000 for the formatter; for
                // example, "60" becomes 60000 ms.
                tvTime.setText(RelativeDateFormat.format(1000 * Long.parseLong(comment.create_time)));
            } else {
                tvTime.setText("");
            }

            // The comment's message id becomes the parent id for replies, and the user id is read
            // once when the row is built.
            final String pid = comment.messageid;
            final String myZyzId = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
            view.findViewById(R.id.tvReply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String replyHint;
                    // Replying to one's own comment uses an empty hint; anyone else's gives "回复  "
                    // ("reply") followed by their name.
                    if (comment.zyzid != null && comment.zyzid.equals(myZyzId)) {
                        replyHint = "";
                    } else {
                        replyHint = "回复  " + comment.zyz_name;
                    }
                    comment(pid, replyHint);
                }
            });

            view.findViewById(R.id.img_action).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    final String zyzId = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
                    // A logged-out user, or anyone viewing another person's comment, gets reply
                    // and report actions. The comment's own author gets reply and delete, and
                    // delete asks for confirmation first.
                    if (zyzId == null || !zyzId.equals(comment.zyzid)) {
                        UiCommon.showActionListInShowCommon(GroupDetailActivity.this, view, new String[]{"回复", "举报"}, new int[]{R.mipmap.reply_action, R.mipmap.report}, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                comment(pid, "回复  " + comment.zyz_name);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIHelper.gotoReportActivity(GroupDetailActivity.this, "message", comment.messageid);
                            }
                        });
                    } else {
                        UiCommon.showActionListInShowCommon(GroupDetailActivity.this, view, new String[]{"回复", "删除"}, new int[]{R.mipmap.reply_action, R.mipmap.delete_action}, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                comment(pid, "");
                            }

                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UiCommon.showDeleteConfirmDialog(GroupDetailActivity.this, "", "确定要删除这条回复吗?", (new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // The author id is sent only for "zyz" type comments, and
                                        // depId is always empty from this screen.
                                        doDeleteComment(comment.zyz_type.equals("zyz") ? comment.zyzid : "", "", comment.messageid);
                                    }
                                }),null);

                            }
                        });
                    }

                }
            });
            llComents.addView(view);

        }
    }

    /**
     * Deletes one comment. Success means errCode "0000" with status "true", and triggers a detail
     * reload plus a direct first-page comment reload; loadData also reloads page 1 after its own
     * success. Any other errCode shows the server message.
     */
    public void doDeleteComment(String zyzId, String depId, String messageId) {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("zyzid", zyzId);
        params.put("depid", depId);
        params.put("messageid", messageId);
        OkGo.post(App.BASE_WEB_URL + (App.me.getResources().getString(R.string.message_delete))).tag(TAG).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                if (result != null) {
                    Gson gson = new Gson();
                    BaseBeanWTF baseBean = gson.fromJson(result, BaseBeanWTF.class);
                    if (baseBean.getErrCode().equals("0000")) {
                        if (baseBean.getStatus().equals("true")) {
                            loadData();
                            GroupDetailActivity.this.loadMessage(false);
                        }
                    } else DialogToast.showFailureToastShort(baseBean.getMessage());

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

    /**
     * Sets the join button and chat entry from mData, so it must only run after mData is set. With
     * true, the user is not a member: gray "not open" when is_recruit is 0, otherwise green "join"
     * with its icon, and chat hidden. With false, is_signup 2 plus a signup_status that is empty,
     * "null", "0" or "2" counts as pending and shows "cancel application"; every other member
     * state shows "quit group", with chat following is_consult. For example, is_signup 2 with
     * signup_status "1" shows "quit group".
     */
    private void updateSignBtnStatus(boolean isCanSignUp) {
        if (isCanSignUp) {

            if (mData.getIs_recruit() == 0) {
                tvAdd.setText("未开放招募");
                ivAdd.setVisibility(View.GONE);
                llAdd.setBackgroundResource(R.drawable.btn_conner_gray);
            } else {
                tvAdd.setText("加入组织");
                ivAdd.setVisibility(View.VISIBLE);
                llAdd.setBackgroundResource(R.drawable.btn_conner);
            }
            llChat.setVisibility(View.GONE);
        } else {
            if (mData.getIs_signup() == 2) {
                if (TextUtils.isEmpty(mData.getSignup_status()) || mData.getSignup_status().equals("null") || "0".equals(mData.getSignup_status()) || "2".equals(mData.getSignup_status())) {
                    tvAdd.setText("取消报名");
                    ivAdd.setVisibility(View.GONE);
                    llAdd.setBackgroundResource(R.drawable.btn_conner_gray);
                    llChat.setVisibility(View.GONE);
                } else {
                    tvAdd.setText("退出组织");
                    ivAdd.setVisibility(View.GONE);
                    llAdd.setBackgroundResource(R.drawable.btn_conner_gray);
                    try {
                        if (is_consult.equals("1") || is_consult.equals("2")) {
                            llChat.setVisibility(View.VISIBLE);
                        } else {
                            llChat.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                tvAdd.setText("退出组织");
                ivAdd.setVisibility(View.GONE);
                llAdd.setBackgroundResource(R.drawable.btn_conner_gray);
                try {
                    if (is_consult.equals("1") || is_consult.equals("2")) {
                        llChat.setVisibility(View.VISIBLE);
                    } else {
                        llChat.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends a join request for the logged-in user and this group. It is tagged so onDestroy
     * cancels it; a failure shows "申请加入组织失败！" (join request failed), or the server message if one
     * was returned.
     */
    private void signUP() {
        final JoinInGroup.Params params = new JoinInGroup.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.id = activityId;
        Type tp = new TypeToken<JoinInGroup.ResponseModel>() {
        }.getType();
        Request signUPReq = RequestFactory.instance().getPostRequest(JoinInGroup.getUrl(), params, new ObjectResonseListener<JoinInGroup.ResponseModel>(tp) {


            @Override
            public void onReceiveResponseModel(JoinInGroup.ResponseModel model) {
                if (model != null && model.status) {
                    // The state is set to a pending application (2, "0") before the button is
                    // updated from it.
                    mData.setIs_signup(2);
                    mData.setSignup_status("0");
                    updateSignBtnStatus(false);
                    UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this, "申请发送成功\n等待组织审核", 0);
                } else {
                    UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this, model != null ? model.message : "申请加入组织失败！", 1);
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this, "申请加入组织失败！", 1);
            }
        });
        signUPReq.setTag(TAG);
        App.me.mRequestQueue.add(signUPReq);
    }

    /**
     * Sends a quit request. On success the button is reset before mData is updated; the order does
     * not matter here because updateSignBtnStatus(true) reads only is_recruit.
     */
    private void cancelSignUP() {
        final QuitGroup.Params params = new QuitGroup.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.id = activityId;
        Type tp = new TypeToken<QuitGroup.ResponseModel>() {
        }.getType();
        Request cancelReq = RequestFactory.instance().getPostRequest(QuitGroup.getUrl(), params, new ObjectResonseListener<QuitGroup.ResponseModel>(tp) {


            @Override
            public void onReceiveResponseModel(QuitGroup.ResponseModel model) {
                if (model != null && model.status) {
                    updateSignBtnStatus(true);
                    mData.setIs_signup(0);
                    mData.setSignup_status("0");
                    UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this, "已退出该组织\n期待再次加入", 0);
                } else {
                    UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this, model != null ? model.message : "退出组织失败！", 1);
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this, "退出组织失败！", 1);
            }
        });
        cancelReq.setTag(TAG);
        App.me.mRequestQueue.add(cancelReq);
    }

    /**
     * Sends the set-main request. On success mData is marked main and the set-main control hidden,
     * and the category row is hidden as well when there are no categories.
     */
    private void setMain() {
        final SetMain.Params params = new SetMain.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.id = activityId;
        Type tp = new TypeToken<SetMain.ResponseModel>() {
        }.getType();
        Request cancelReq = RequestFactory.instance().getPostRequest(SetMain.getUrl(), params, new ObjectResonseListener<SetMain.ResponseModel>(tp) {
            @Override
            public void onReceiveResponseModel(SetMain.ResponseModel model) {
                if (model != null && model.status) {
                    mData.setIs_main(1);
                    tvSetMain.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(mData.getCategory()))
                        llGroupCategory.setVisibility(View.GONE);
                    UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this, "设置主机构成功", 0);
                } else {
                    UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this, model.message, 1);
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this, "退出组织失败！", 1);
            }
        });
        cancelReq.setTag(TAG);
        App.me.mRequestQueue.add(cancelReq);
    }

    /**
     * Opens the comment dialog after a login check. pid is the group id for a top-level comment
     * (from llComment) or a message id for a reply. A successful post closes the dialog and
     * reloads the whole detail, which also refreshes the comment list.
     */
    public void comment(final String pid, String hintText) {
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(this);
        } else {
            UiCommon.INSTANCE.showShowCommentDialog(this, hintText, new CommentListener() {
                @Override
                public void onCancl(Dialog dialog) {
                    dialog.cancel();
                }

                @Override
                public void onConfirm(final Dialog dialog, String content) {
                    CommentUtil.comment(GroupDetailActivity.this, "department", activityId, content, pid, new CommentListener2() {
                        @Override
                        public void onSuccess() {
                            dialog.cancel();
                            loadData();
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

    /**
     * Handles each CommentsEvent received through Otto. When the known total is 5 or more it is
     * incremented locally, for example "7" becomes "8", and the label is updated without a
     * request; smaller or empty totals trigger a full reload instead.
     */
    @Subscribe
    public void commentAdd(CommentsEvent event) {
        if (!TextUtils.isEmpty(mData.getMessage_total()) && Integer.parseInt(mData.getMessage_total()) >= 5) {
            mData.setMessage_total(String.valueOf(Integer.parseInt(mData.getMessage_total()) + 1));
            tvCommentNum.setText(getString(R.string.str3, mData.getMessage_total()));
        } else
            loadData();
    }

    /**
     * llComment posts a top-level comment, lin_collection toggles following after a login check,
     * and llGoDetail opens the full introduction page.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llComment:
                comment(activityId, "");
                break;
            case R.id.lin_collection:
                if (!App.me.loginCenter2.isLoggedin()) {
                    App.me.loginCenter2.logIn(GroupDetailActivity.this);
                } else {
                    Follow(activityId);
                }
                break;
            case R.id.llGoDetail:
                try {
                    // The web page opens only once data has loaded with a non-empty content_url
                    // and share data present; any exception raised here is swallowed.
                    if (mData != null && !TextUtils.isEmpty(mData.getContent_url()) && mData.getApp_share() != null) {
                        WebActivity.go(this, "", mData.getContent_url());
                    }
                } catch (Exception e) {

                }
                break;
            case R.id.llGoComents:
                if (mData == null || mData.getMessage_list() == null || mData.getMessage_list().size() <= 0) return;
                break;
        }
    }

    /**
     * Sends the current follow_type for this group. On success the state and icon flip; for
     * example, "follow" becomes "cancel_follow" and shows the collected icon. A false status shows
     * the server message.
     */
    private void Follow(String id) {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else
            params.put("zyzid", "");

        params.put("follow_type", follow_type);
        params.put("type", "department");
        params.put("type_id", id);
        OkGo.post(App.BASE_WEB_URL + (App.me.getResources().getString(R.string.zyz_follow))).tag(TAG).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                DialogToast.dialogdismiss();
                Gson gson = new Gson();
                if (result != null) {
                    PublicXiaopangBean model = gson.fromJson(result, PublicXiaopangBean.class);
                    if (model != null && model.isStatus()) {
                        if (follow_type.equals("cancel_follow")) {
                            follow_type = "follow";
                            iv_collection.setImageResource(R.drawable.not_collected);
                        } else {
                            follow_type = "cancel_follow";
                            iv_collection.setImageResource(R.drawable.already_collected_icon);
                        }

                    } else { DialogToast.showFailureToastShort(model.getMessage()); }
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
     * Bottom edge of the header area, recorded when the window gains focus because the views have
     * been laid out by then and getBottom returns real positions.
     */
    private int headerHeight;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {

            headerHeight = rl2.getBottom();
        }
    }

    /**
     * Past 130dp of scroll, converted to pixels (390px at 3x density), the title bar turns solid
     * green with the "组织详情" (group details) title and solid icons; at or below that offset it is
     * transparent with no title and the overlay icons.
     */
    @Override
    public void onScroll(int scrollY) {
        if (scrollY > UiCommon.INSTANCE.convertDip2Pixel(130)) {
            btnLeft.setImageResource(R.drawable.return_while_icon);
            btnLeft.setPadding(0, 0, 0, 0);
            tvTitle.setText("组织详情");
            btnRight.setImageResource(R.mipmap.share_icon);
            btnRight.setPadding( App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));
            rl.setBackgroundColor(getResources().getColor(R.color.green));
        } else {
            btnLeft.setImageResource(R.mipmap.weball_return_icon);
            btnLeft.setPadding( App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10));
            tvTitle.setText("");
            btnRight.setImageResource(R.mipmap.weball_share_icon);
            btnRight.setPadding( App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10));
            rl.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }

    }

    /**
     * Opens this screen for a group id. One fixed id is ignored and starts nothing.
     */
    public static void go(Context context, String activityId) {
        if ("1474445511144f5d954255927464a899c50cb7ed45e7a".equals(activityId)) return;
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra(BUNDLE_KEY_GROUP_ID, activityId);
        context.startActivity(intent);
    }

    /**
     * Forwards activity results to UMShareAPI so the share flow started by shareUtil can complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
