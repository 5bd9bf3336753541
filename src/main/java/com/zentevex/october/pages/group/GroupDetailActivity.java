/*
 * Shows the details of one group whose id arrives as an intent extra, fills the page from a single
 * detail request, and lets the user join, quit, set the group as main or post comments. The detail
 * request's success handler stores the result in mData and hands it to bindData, which fills the
 * header, nav slots, activity lists, HTML detail, tags, comments and join button. The join, quit,
 * set-main and comment handlers then change mData's fields in place, so later decisions use the
 * new state without a reload. The join button picks its action from its current label, which
 * updateSignBtnStatus sets. Every request carries this instance's TAG so onDestroy can cancel
 * them, and the toolbar style follows the scroll position measured against rl2.
 */
package com.zentevex.october.pages.group;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.listener.CommentListener;
import com.zentevex.october.listener.CommentListener2;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.CommentActivity;
import com.zentevex.october.pages.activity.event.CommentsEvent;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.CommentRequest;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.group.GroupDetail;
import com.zentevex.october.request.group.JoinInGroup;
import com.zentevex.october.request.group.QuitGroup;
import com.zentevex.october.request.group.SetMain;
import com.zentevex.october.util.CommentUtil;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CircleImageView;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.pullableview.PullToRefreshLayout;
import com.zentevex.october.view.pullableview.PullableScrollView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GroupDetailActivity extends ExActivity implements View.OnClickListener, PullableScrollView.OnScrollListener {
    /**
     * Built from toString, so the tag belongs to this instance; onDestroy cancels only requests
     * that carry it, not those of other open pages.
     */
    private String TAG = this.toString();
    private RelativeLayout rl;
    private ImageView btnLeft;
    private TextView tvTitle;
    private ImageView btnRight;
    private CircleImageView imv_avatar;
    private TextView tvAddress, tvName, tvMotto;
    private LinearLayout info_list;
    private NetworkImageView ivPic1, ivPic2, ivPic3, ivPic4;
    private TextView tvNum1, tvNum2, tvNum3, tvNum4;
    private LinearLayout llActivitiesContent;
    private LinearLayout llRecruits;
    private LinearLayout llRecruitActivities;
    private LinearLayout llCards;
    private LinearLayout llCardActivities;
    private TextView tvGroupDetail;
    private LinearLayout llCategory;
    private TextView tvCommentNum;
    private LinearLayout llComents;
    private LinearLayout llAdd;
    private ImageView ivAdd;
    private TextView tvAdd;
    private LinearLayout llCommmetBottomBar;
    private LinearLayout llGroupDetail;
    private LinearLayout llGroupCategory;
    private LinearLayout llNoComments;
    private TextView tvSetMain;
    private PullToRefreshLayout refresh_view;

    /**
     * Null until the first successful detail response. Click handlers check for null before using
     * it, and the join, quit, set-main and comment handlers update its fields in place.
     */
    private GroupDetail.Data mData;
    private String activityId;
    /**
     * Used only in onActivityResult, to route authorization results to the matching SSO handler.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Replaced by model.nav only when the nav list has exactly four entries; otherwise it stays an
     * empty list.
     */
    private List<CustomBean> customBeans = new ArrayList<>();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Used for comment times in the current year; format2 below adds the year for older comments.
     * Both are created only when a group id is present.
     */
    private SimpleDateFormat format;
    private SimpleDateFormat format2;
    /**
     * Pixel bottom of rl2, read in onWindowFocusChanged. It is zero until the window first gains
     * focus.
     */
    private int graphStartY;
    /**
     * Value returned by customNavBarSize3 for rl; onScroll subtracts it from the colour-switch
     * threshold.
     */
    private int statusBarHeight;
    private ShareUtil shareUtil;

    /**
     * Key that go() writes and initData reads, so the two must use the same constant.
     */
    public static String BUNDLE_KEY_GROUP_ID = "BUNDLE_KEY_GROUP_ID";

    /**
     * Runs in a fixed order: initData reads the group id, setupView binds the views and listeners,
     * and loadData starts the detail request whose handlers need those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        initData();
        setupView();
        loadData();
    }

    /**
     * An empty or missing id shows a toast and closes the page. Otherwise the two date formats and
     * the share helper are created, and later code uses them.
     */
    private void initData() {
        activityId = getIntent().getStringExtra(BUNDLE_KEY_GROUP_ID);
        if (TextUtils.isEmpty(activityId)) {
            Toast.makeText(this, "没有获取到组织ID", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            format = new SimpleDateFormat("MM月dd日 HH:mm");
            format2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            shareUtil = new ShareUtil(this);
        }
    }

    private void setupView() {
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        // The returned value is kept for the scroll threshold in onScroll.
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
        // Share does nothing until the detail has loaded and contains app_share data.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData != null && mData.app_share != null)
                    shareUtil.open(mData.app_share);
            }
        });
        imv_avatar = (CircleImageView)findViewById(R.id.imv_avatar);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvName = (TextView) findViewById(R.id.tvName);
        tvMotto = (TextView) findViewById(R.id.tvMotto);
        info_list = (LinearLayout) findViewById(R.id.info_list);
        ivPic1 = (NetworkImageView) findViewById(R.id.ivPic1);
        ivPic2 = (NetworkImageView) findViewById(R.id.ivPic2);
        ivPic3 = (NetworkImageView) findViewById(R.id.ivPic3);
        ivPic4 = (NetworkImageView) findViewById(R.id.ivPic4);
        tvNum1 = (TextView) findViewById(R.id.tvNum1);
        tvNum2 = (TextView) findViewById(R.id.tvNum2);
        tvNum3 = (TextView) findViewById(R.id.tvNum3);
        tvNum4 = (TextView) findViewById(R.id.tvNum4);
        llActivitiesContent = (LinearLayout) findViewById(R.id.llActivitiesContent);
        llRecruits = (LinearLayout) findViewById(R.id.llRecruits);
        llRecruitActivities = (LinearLayout) findViewById(R.id.llRecruitActivities);
        llCards = (LinearLayout) findViewById(R.id.llCards);
        llCardActivities = (LinearLayout) findViewById(R.id.llCardActivities);
        tvGroupDetail = (TextView) findViewById(R.id.tvGroupDetail);
        llGroupDetail = (LinearLayout) findViewById(R.id.llGroupDetail);
        llGroupCategory = (LinearLayout) findViewById(R.id.llGroupCategory);
        llCategory = (LinearLayout) findViewById(R.id.llCategory);
        tvSetMain = (TextView) findViewById(R.id.tvSetMain);
        tvCommentNum = (TextView) findViewById(R.id.tvCommentNum);
        llComents = (LinearLayout) findViewById(R.id.llComents);
        llAdd = (LinearLayout) findViewById(R.id.llAdd);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        ivAdd.setImageResource(R.drawable.icon_add_28);
        tvAdd = (TextView) findViewById(R.id.tvAdd);
        llCommmetBottomBar = (LinearLayout) findViewById(R.id.llCommmetBottomBar);
        llNoComments = (LinearLayout) findViewById(R.id.llNoComments);

        // The scroll view reports each new offset to this activity's onScroll, which restyles the
        // toolbar.
        PullableScrollView myScrollView = (PullableScrollView) findViewById(R.id.myScrollView);
        myScrollView.setOnScrollListener(this);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // The refresh callbacks are empty, and both pull directions are switched off below, so the
        // layout only hosts the scroll view.
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });
        refresh_view.setCanPuLLUP(false);
        refresh_view.setCanRefresh(false);

        // These three areas share the activity's onClick, which tells them apart by view id.
        findViewById(R.id.llGoDetail).setOnClickListener(this);
        findViewById(R.id.llGoComents).setOnClickListener(this);
        findViewById(R.id.llComment).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every queued or running request tagged with this instance's TAG, so Volley
        // delivers no response callbacks that would touch the views of a closed page.
        App.me.mRequestQueue.cancelAll(TAG);
    }

    /**
     * Entry point for other screens. The id is stored under BUNDLE_KEY_GROUP_ID, which initData
     * requires.
     */
    public static void go(Context context, String activityId) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra(BUNDLE_KEY_GROUP_ID, activityId);
        context.startActivity(intent);
    }

    /**
     * Sends the group id and the current user id, because the response carries per-user fields
     * such as is_signup and is_main. It runs on create and again after a comment when the total is
     * below five.
     */
    private void loadData() {
        GroupDetail.Params params = new GroupDetail.Params();
        params.id = activityId;
        params.zyzid = App.me.loginCenter.getUserId();

        // The anonymous TypeToken subclass keeps the generic type so the listener can parse the
        // JSON into GroupDetail.ResponseModel.
        final Type type = new TypeToken<GroupDetail.ResponseModel>() {
        }.getType();
        Request req = RequestFactory.instance().getObjectRequest(GroupDetail.getUrl(), params, new ObjectResonseListener<GroupDetail.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(GroupDetail.ResponseModel model) {
                // A null model or a false status shows the failure toast and leaves mData and the
                // views as they were.
                if (model != null && model.status) {
                    mData = model.data;
                    bindData(mData);
                } else {
                    Toast.makeText(GroupDetailActivity.this, "获取组织信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                Toast.makeText(GroupDetailActivity.this, "获取组织信息失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
            }
        });
        // Tags the request so onDestroy can cancel it together with the join, quit and set-main
        // requests.
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    /**
     * Every text field is either set or cleared, so binding again after loadData leaves no stale
     * values. List containers are emptied before rows are added.
     */
    private void bindData(GroupDetail.Data model) {
        if (!TextUtils.isEmpty(model.avatar)) {
            imageLoader.displayImage(model.avatar, imv_avatar, App.me.options);
        } else {
            imv_avatar.setImageResource(R.mipmap.default_avatar);
        }
        if (!TextUtils.isEmpty(model.location)) {
            // Full-width commas become spaces, so "A，B" is shown as "A B".
            tvAddress.setText(model.location.replaceAll("，"," "));
        } else {
            tvAddress.setText("");
        }
        if (!TextUtils.isEmpty(model.title)) {
            tvName.setText(model.title);
        } else {
            tvName.setText("");
        }
        if (!TextUtils.isEmpty(model.description)) {
            tvMotto.setText(model.description);
        } else {
            tvMotto.setText("");
        }

        //导航栏
        if (model.nav!=null && model.nav.size() == 4) {
            // Only a list of exactly four entries is bound, one per icon and number slot. Any
            // other count leaves all four slots as they were.
            customBeans = model.nav;
            if (!TextUtils.isEmpty(model.nav.get(0).icon))
                ivPic1.setImageUrl(model.nav.get(0).icon, SimpleImageLoader.getImageLoader());
            if (!TextUtils.isEmpty(model.nav.get(0).value)) {
                // The colour is parsed only when a value is present. Color.parseColor accepts
                // forms such as "#RRGGBB" and throws IllegalArgumentException on text it cannot
                // read.
                tvNum1.setTextColor(Color.parseColor(model.nav.get(0).color));
                tvNum1.setText(model.nav.get(0).value);
            }
            if (!TextUtils.isEmpty(model.nav.get(1).icon))
                ivPic2.setImageUrl(model.nav.get(1).icon, SimpleImageLoader.getImageLoader());
            if (!TextUtils.isEmpty(model.nav.get(1).value)) {
                tvNum2.setTextColor(Color.parseColor(model.nav.get(1).color));
                tvNum2.setText(model.nav.get(1).value);
            }
            if (!TextUtils.isEmpty(model.nav.get(2).icon))
                ivPic3.setImageUrl(model.nav.get(2).icon, SimpleImageLoader.getImageLoader());
            if (!TextUtils.isEmpty(model.nav.get(2).value)) {
                tvNum3.setTextColor(Color.parseColor(model.nav.get(2).color));
                tvNum3.setText(model.nav.get(2).value);
            }
            if (!TextUtils.isEmpty(model.nav.get(3).icon))
                ivPic4.setImageUrl(model.nav.get(3).icon, SimpleImageLoader.getImageLoader());
            if (!TextUtils.isEmpty(model.nav.get(3).value)) {
                tvNum4.setTextColor(Color.parseColor(model.nav.get(3).color));
                tvNum4.setText(model.nav.get(3).value);
            }

        }
        //招募活动
        if (model.recruit_activity_list != null && model.recruit_activity_list.size() > 0) {
            // This container is only ever made visible in this file, so when both lists are empty
            // it keeps the visibility the layout gives it.
            llActivitiesContent.setVisibility(View.VISIBLE);
            llRecruits.setVisibility(View.VISIBLE);
            // Emptied first so that binding again does not add duplicate rows.
            llRecruitActivities.removeAllViews();
            for (int i = 0; i < model.recruit_activity_list.size(); i++) {
                final View view = LayoutInflater.from(this).inflate(R.layout.string_text_item3, null);
                TextView tvText = (TextView) view.findViewById(R.id.tvText);
                LinearLayout llBottom = (LinearLayout) view.findViewById(R.id.llBottom);
                if (!TextUtils.isEmpty(model.recruit_activity_list.get(i).title)) {
                    tvText.setText(model.recruit_activity_list.get(i).title);
                } else {
                    tvText.setText("");
                }
                // Hides the divider on the last row only. With three items, rows 0 and 1 show
                // llBottom and row 2 hides it.
                if (i == model.recruit_activity_list.size() - 1)
                    llBottom.setVisibility(View.GONE);
                else {
                    llBottom.setVisibility(View.VISIBLE);
                }
                // Each row keeps its own bean, and a tap passes that bean to doTurnActivity.
                final CustomBean customBean = model.recruit_activity_list.get(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiCommon.INSTANCE.doTurnActivity(GroupDetailActivity.this, customBean);
                    }
                });
                llRecruitActivities.addView(view);
            }
        } else {
            llRecruits.setVisibility(View.GONE);
        }
        // Card activities follow the same pattern as recruit activities, filling a separate
        // container and hiding their own section when empty.
        if (model.card_activity_list != null && model.card_activity_list.size() > 0) {
            llActivitiesContent.setVisibility(View.VISIBLE);
            llCards.setVisibility(View.VISIBLE);
            llCardActivities.removeAllViews();
            for (int i = 0; i < model.card_activity_list.size(); i++) {
                final View view = LayoutInflater.from(this).inflate(R.layout.string_text_item3, null);
                TextView tvText = (TextView) view.findViewById(R.id.tvText);
                LinearLayout llBottom = (LinearLayout) view.findViewById(R.id.llBottom);
                if (!TextUtils.isEmpty(model.card_activity_list.get(i).title)) {
                    tvText.setText(model.card_activity_list.get(i).title);
                } else {
                    tvText.setText("");
                }
                if (i == model.card_activity_list.size() - 1)
                    llBottom.setVisibility(View.GONE);
                else {
                    llBottom.setVisibility(View.VISIBLE);
                }
                final CustomBean customBean = model.card_activity_list.get(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiCommon.INSTANCE.doTurnActivity(GroupDetailActivity.this, customBean);
                    }
                });
                llCardActivities.addView(view);
            }
        } else {
            llCards.setVisibility(View.GONE);
        }
        //详情
        if (!TextUtils.isEmpty(model.content)) {
            // The content is rendered as HTML. The detail section is only shown here and never
            // hidden when the content is empty.
            tvGroupDetail.setText(Html.fromHtml(model.content));
            llGroupDetail.setVisibility(View.VISIBLE);
        } else {
            tvGroupDetail.setText("");
        }
        //评论
        if (!TextUtils.isEmpty(model.message_total) && Integer.parseInt(model.message_total) > 0) {
            // message_total is text parsed with Integer.parseInt. "3" is formatted through
            // R.string.str3, "0" or an empty value shows the no-comments label, and non-numeric
            // text throws NumberFormatException.
            tvCommentNum.setText(getString(R.string.str3, model.message_total));
        } else {
            tvCommentNum.setText("暂无评论");
        }
        if (model.message_list != null && model.message_list.size() > 0) {
            // A non-empty list hides the placeholder and builds the rows. Otherwise the
            // placeholder is shown and existing rows stay.
            llNoComments.setVisibility(View.GONE);
            addDataViews(model.message_list);
        } else {
            llNoComments.setVisibility(View.VISIBLE);
        }

        //标签
        if (!TextUtils.isEmpty(model.category)) {
            // category is split on commas, so "a,b" becomes two tag views, each with a 5dp right
            // margin and 8dp by 1dp padding. Old tags are removed first.
            llGroupCategory.setVisibility(View.VISIBLE);
            llCategory.removeAllViews();
            String[] categories = model.category.split(",");
            for (String category : categories) {
                TextView textView = new TextView(this);
                textView.setBackgroundResource(R.drawable.shape_line_yellow);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, UiCommon.INSTANCE.convertDip2Pixel(5), 0);
                textView.setLayoutParams(layoutParams);
                int padding_width = UiCommon.INSTANCE.convertDip2Pixel(8);
                int padding_height = UiCommon.INSTANCE.convertDip2Pixel(1);
                textView.setPadding(padding_width, padding_height, padding_width, padding_height);
                textView.setTextAppearance(GroupDetailActivity.this, R.style.TextAppear_Theme_YELLO_10);
                textView.setText(category);
                llCategory.addView(textView);
            }
        }

        //报名按钮
        if (model.is_recruit == 1) {
            // Only values 1 and 0 of is_main, together with is_signup of exactly 1, show the
            // set-main tag. For example is_signup 2 shows the quit label but no tag.
            if (model.is_signup > 0) {
                updateSignBtnStatus(false);
                // The tag row is shown even without categories; setMain's success handler hides it
                // again when category is empty.
                llGroupCategory.setVisibility(View.VISIBLE);
                if (model.is_main==0&&model.is_signup==1){
                    tvSetMain.setVisibility(View.VISIBLE);
                    tvSetMain.setText("设为主机构");
                    tvSetMain.setBackgroundResource(R.drawable.shape_line_green2);
                    tvSetMain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setMain();
                        }
                    });
                }else if (model.is_main==1&&model.is_signup==1){
                    tvSetMain.setVisibility(View.VISIBLE);
                    tvSetMain.setText("主机构");
                    tvSetMain.setBackgroundResource(R.drawable.shape_line_orange);
                    // Clearing the listener makes the "主机构" label inert, so it cannot send setMain
                    // again.
                    tvSetMain.setOnClickListener(null);
                }

            } else {
                // Not signed up: updateSignBtnStatus(true) shows the join label, because
                // is_recruit is 1 on this path.
                updateSignBtnStatus(true);
            }
        } else {
            // For any is_recruit other than 1, a signed-up user still gets the quit label.
            // Everyone else sees the closed label, which matches neither branch of the click
            // listener below.
            if (model.is_signup > 0)
                updateSignBtnStatus(false);
            else {
                tvAdd.setText("未开放招募");
                ivAdd.setVisibility(View.GONE);
                llAdd.setBackgroundResource(R.color.light_gray);
            }
        }
        // The action depends on the label text at tap time, so updateSignBtnStatus decides what a
        // tap does. The closed label matches neither string, so tapping it does nothing.
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("退出组织".equals(tvAdd.getText())) {
                    // A logged-out user is only sent to login. No dialog or request follows until
                    // they tap again.
                    if (!App.me.loginCenter.isLoggedin()) {
                        App.me.loginCenter.logIn(GroupDetailActivity.this);
                    } else {
                        UiCommon.INSTANCE.showDialog3(GroupDetailActivity.this, "确认退出该吗？", new DialogListener() {
                            @Override
                            public void onCancl(Dialog dialog) {
                                dialog.cancel();
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                // The dialog is dismissed before the request is sent, so its
                                // result appears as a separate tip dialog.
                                dialog.cancel();
                                cancelSignUP();
                            }
                        }, R.string.cancl, R.string.confirm);
                    }
                } else if ("加入组织".equals(tvAdd.getText())) {
                    if (!App.me.loginCenter.isLoggedin()) {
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
     * Rebuilds the comment rows from scratch. A null list leaves the existing rows untouched.
     */
    private void addDataViews(List<CommentRequest.Data> data) {
        if (data != null) {
            llComents.removeAllViews();
            for (CommentRequest.Data model : data) {
                View view = LayoutInflater.from(this).inflate(R.layout.comment_item, null);
                RoundNetworkImageView ivHead = (RoundNetworkImageView) view.findViewById(R.id.ivHead);
                TextView tvName = (TextView) view.findViewById(R.id.tvName);
                TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
                TextView tvComment = (TextView) view.findViewById(R.id.tvComment);
                LinearLayout llPComment = (LinearLayout) view.findViewById(R.id.llPComment);
                TextView tvPname = (TextView) view.findViewById(R.id.tvPname);
                TextView tvPComment = (TextView) view.findViewById(R.id.tvPComment);
                if (!TextUtils.isEmpty(model.zyz_avatar)) {
                    ivHead.setImageUrl(model.zyz_avatar, SimpleImageLoader.getImageLoader());
                    ivHead.setDefaultImageResId(R.mipmap.default_avatar);
                    ivHead.setErrorImageResId(R.mipmap.default_avatar);
                } else {
                    ivHead.setImageResource(R.mipmap.default_avatar);
                }
                if (!TextUtils.isEmpty(model.zyz_name)) {
                    tvName.setText(model.zyz_name);
                } else {
                    tvName.setText("");
                }
                if (!TextUtils.isEmpty(model.content)) {
                    tvComment.setText(model.content);
                } else {
                    tvComment.setText("");
                }
                // The quoted block appears only for replies, those with a pid. Its name and text
                // are set either way, and hidden rows do not show them.
                if (!TextUtils.isEmpty(model.pid)) {
                    llPComment.setVisibility(View.VISIBLE);
                } else {
                    llPComment.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(model.pid_content)) {
                    tvPComment.setText(model.pid_content);
                } else {
                    tvPComment.setText("");
                }
                if (!TextUtils.isEmpty(model.pid_zyz_name)) {
                    tvPname.setText(model.pid_zyz_name);
                } else {
                    tvPname.setText("");
                }
                if (!TextUtils.isEmpty(model.create_time)) {
                    Calendar calendar = Calendar.getInstance();
                    // create_time is in seconds and is multiplied to milliseconds, so "100"
                    // becomes 100000 ms. A non-numeric value throws NumberFormatException from
                    // Long.parseLong.
                    calendar.setTimeInMillis(Long.parseLong(model.create_time) * 1000);
                    Calendar nowCalendar = Calendar.getInstance();
                    // A comment from the current calendar year is shown without the year (format);
                    // older ones use format2, which includes the year.
                    if (calendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
                        tvTime.setText(format.format(calendar.getTime()));
                    } else {
                        tvTime.setText(format2.format(calendar.getTime()));
                    }
                } else {
                    tvTime.setText("");
                }
                // The tapped comment's messageid becomes the pid of the new comment, which makes
                // it a reply to that comment.
                final String pid = model.messageid;
                view.findViewById(R.id.tvReply).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        comment(activityId, pid);
                    }
                });
                llComents.addView(view);
            }
        }
    }

    /**
     * true shows the state for a user who is not a member: join when recruiting, or the closed
     * label when is_recruit is 0. false shows the quit label. It reads mData, so mData must
     * already be set.
     */
    private void updateSignBtnStatus(boolean sign) {
        if (sign) {
            if (mData.is_recruit == 0) {
                tvAdd.setText("未开放招募");
                ivAdd.setVisibility(View.GONE);
                llAdd.setBackgroundResource(R.color.light_gray);
            } else {
                tvAdd.setText("加入组织");
                ivAdd.setVisibility(View.VISIBLE);
                llAdd.setBackgroundResource(R.color.green);
            }
        } else {
            tvAdd.setText("退出组织");
            ivAdd.setVisibility(View.GONE);
            llAdd.setBackgroundResource(R.color.light_gray);
        }
    }

    /**
     * Sends a join request for the current user. On success it switches to the quit label and sets
     * is_signup locally, without reloading the page. The server's message, when present, replaces
     * the default failure text.
     */
    private void signUP() {
        JoinInGroup.Params params = new JoinInGroup.Params();
        params.zyzid = App.me.loginCenter.getUserId();
        params.id = activityId;
        Type tp = new TypeToken<JoinInGroup.ResponseModel>() {
        }.getType();
        Request signUPReq = RequestFactory.instance().getObjectRequest(JoinInGroup.getUrl(), params,
                new ObjectResonseListener<JoinInGroup.ResponseModel>(tp) {
                    @Override
                    public void onReceiveResponseModel(JoinInGroup.ResponseModel model) {
                        if (model != null && model.status) {
                            updateSignBtnStatus(false);
                            // Keeping is_signup in step matters because later bindData and setMain
                            // logic reads it from mData.
                            mData.is_signup = 1;
                            UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this, "申请发送成功\n等待组织审核", 0);
                        } else {
                            UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this,
                                    model != null ? model.message : "申请加入组织失败！", 1);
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
     * Sends a quit request. On success it restores the join state, hides the set-main tag because
     * the membership has ended, and clears is_signup locally.
     */
    private void cancelSignUP() {
        QuitGroup.Params params = new QuitGroup.Params();
        params.zyzid = App.me.loginCenter.getUserId();
        params.id = activityId;
        Type tp = new TypeToken<QuitGroup.ResponseModel>() {
        }.getType();
        Request cancelReq = RequestFactory.instance().getObjectRequest(QuitGroup.getUrl(), params,
                new ObjectResonseListener<QuitGroup.ResponseModel>(tp) {
                    @Override
                    public void onReceiveResponseModel(QuitGroup.ResponseModel model) {
                        if (model != null && model.status) {
                            updateSignBtnStatus(true);
                            tvSetMain.setVisibility(View.GONE);
                            mData.is_signup = 0;
                            UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this, "已退出该组织\n期待再次加入", 0);
                        } else {
                            UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this,
                                    model != null ? model.message : "退出组织失败！", 1);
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
     * Sends the set-main request. On success it records is_main, hides the tag, and hides the tag
     * row if it was shown only for that tag because the group has no categories.
     */
    private void setMain() {
        SetMain.Params params = new SetMain.Params();
        params.zyzid = App.me.loginCenter.getUserId();
        params.id = activityId;
        Type tp = new TypeToken<SetMain.ResponseModel>() {
        }.getType();
        // The local variable name aside, this is the set-main request, tagged like the others so
        // onDestroy can cancel it.
        Request cancelReq = RequestFactory.instance().getObjectRequest(SetMain.getUrl(), params,
                new ObjectResonseListener<SetMain.ResponseModel>(tp) {
                    @Override
                    public void onReceiveResponseModel(SetMain.ResponseModel model) {
                        if (model != null && model.status) {
                            mData.is_main=1;
                            tvSetMain.setVisibility(View.GONE);
                            if (TextUtils.isEmpty(mData.category)){
                                llGroupCategory.setVisibility(View.GONE);
                            }
                            UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this, "设置主机构成功", 0);
                        } else {
                            UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this,
                                    model != null ? model.message : "设置主机构失败！", 1);
                        }
                    }
                    @Override
                    public void onRequestFailed(VolleyError error) {
                        UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this, "设置主机构失败！", 1);
                    }
                });
        cancelReq.setTag(TAG);
        App.me.mRequestQueue.add(cancelReq);
    }

    /**
     * Logged-out users are only sent to login. Otherwise a dialog collects the text, and
     * CommentUtil posts it under type "department" with the given pid; an empty pid makes a
     * top-level comment.
     */
    public void comment(final String activitiesid, final String pid) {
        if (!App.me.loginCenter.isLoggedin()) {
            App.me.loginCenter.logIn(GroupDetailActivity.this);
        } else {
            UiCommon.INSTANCE.showCommentDialog(GroupDetailActivity.this, "留言咨询", new CommentListener() {
                @Override
                public void onCancl(Dialog dialog) {
                    dialog.cancel();
                }

                @Override
                public void onConfirm(final Dialog dialog, String content) {
                    CommentUtil.comment(GroupDetailActivity.this, "department", activitiesid, content, pid,
                            new CommentListener2() {
                                @Override
                                public void onSuccess() {
                                    dialog.cancel();
                                    // When the total is already 5 or more, only the counter is
                                    // updated locally, so "7" becomes "8". Below 5, or when it is
                                    // missing, loadData rebuilds the list and the count from the
                                    // server.
                                    if (mData != null && !TextUtils.isEmpty(mData.message_total) && Integer.parseInt(mData.message_total) >= 5) {
                                        mData.message_total = String.valueOf(Integer.parseInt(mData.message_total) + 1);
                                        tvCommentNum.setText(getString(R.string.str3, mData.message_total));
                                    } else {
                                        loadData();
                                    }
                                }

                                // Failure and completion do nothing here, so the comment dialog
                                // stays open after a failed post.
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
     * Bus subscriber for CommentsEvent that applies the same count-or-reload rule as the comment
     * success handler.
     */
    @Subscribe
    public void commentAdd(CommentsEvent event) {
        if (!TextUtils.isEmpty(mData.message_total) && Integer.parseInt(mData.message_total) >= 5) {
            mData.message_total = String.valueOf(Integer.parseInt(mData.message_total) + 1);
            tvCommentNum.setText(getString(R.string.str3, mData.message_total));
        } else {
            loadData();
        }
    }

    /**
     * Dispatches the three areas registered in setupView. Each acts only when the data it needs is
     * present.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llComment:
                //发表评论
                comment(activityId, "");
                break;
            case R.id.llGoDetail:
                //查看组织详情
                if (mData != null && !TextUtils.isEmpty(mData.content_url)) {
                    WebActivity.go(this, "组织详情", mData.content_url);
                }
                break;
            case R.id.llGoComents:
                //查看评论
                if (mData != null && mData.message_list != null && mData.message_list.size() > 0) {
                    // Opens the full comment list only when comments exist, passing whether this
                    // page's comment bottom bar is visible.
                    CommentActivity.go(this, "department", activityId, llCommmetBottomBar.getVisibility() == View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reads rl2 once the window has focus, after the layout has been measured, so getBottom
        // returns a real position. It is read again each time focus returns.
        if (hasFocus) {
            graphStartY = rl2.getBottom();
        }
    }

    @Override
    public void onScroll(int scrollY) {
        // Switches to the opaque style once the scroll passes rl2's bottom minus 44dp and the
        // status bar height. With rl2 at 600px, 44dp equal to 132px and a 72px status bar, the
        // threshold is 396, so scrollY 400 turns the bar green. Before focus, graphStartY is 0, so
        // the threshold is negative.
        if (scrollY > graphStartY - UiCommon.INSTANCE.convertDip2Pixel(44)-statusBarHeight) {
            btnLeft.setImageResource(R.drawable.toolbar_back);
            tvTitle.setText("组织详情");
            btnRight.setImageResource(R.drawable.toolbar_share);
            rl.setBackgroundColor(getResources().getColor(R.color.green));
        } else {
            btnLeft.setImageResource(R.drawable.toolbar_back_gray);
            tvTitle.setText("");
            btnRight.setImageResource(R.drawable.toolbar_share_gray);
            rl.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Read only in onWindowFocusChanged, to set the scroll threshold.
     */
    private RelativeLayout rl2;

    /**
     * Passes activity results to the SSO handler registered for the request code, so social
     * authorization can finish; other results go only to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        // Request codes that belong to no SSO handler return null and are ignored.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            Log.d("", "#### ssoHandler.authorizeCallBack");
        }
    }
}
