/*
 * Shows a detail page for one item whose id comes from the launching intent, fetched with a POST
 * request on the app's shared Volley queue and bound into header text, tag chips, info rows, a
 * WebView and a bottom action bar. onCreate runs initData, setupView and loadData in that order,
 * and initData finishes the activity when the id is missing. Scroll callbacks from the scroll view
 * drive the header look: they fade the rectangle image, swap icons and title, and move the comment
 * bar between two containers. Sharing, liking and the add button all wait for mData, which is set
 * only by a successful response, and a successful like reloads the whole detail. Requests carry
 * TAG so onDestroy can cancel them.
 */
package com.zentevex.october.pages.boutique;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.socialize.UMShareAPI;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.listener.CommentListener2;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.boutique.BoutiqueDetail;
import com.zentevex.october.util.CommentUtil;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.FlowLayout;
import com.zentevex.october.view.ZZWebView;
import com.zentevex.october.view.pullableview.PullToRefreshLayout;
import com.zentevex.october.view.pullableview.PullableScrollView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;

/***
 * 描述: <优选>
 *
 */
public class BoutiqueActivity extends ExActivity implements View.OnClickListener, PullableScrollView.OnScrollListener {

    /**
     * Intent extra key; go writes the item id under it and initData reads it back.
     */
    public static String BUNDLE_KEY_ACTIVITY_ID = "BUNDLE_KEY_ACTIVITY_ID";

    /**
     * Attached to every detail request so onDestroy cancels only this instance's requests; the
     * default toString includes the instance's hash code.
     */
    private String TAG = toString();

    private LinearLayout lin_collection;

    /**
     * Measured in the pre-draw listener; its height decides how tall llTopSpace becomes.
     */
    private LinearLayout llTopContent;
    private LinearLayout llBottomContent;
    /**
     * Spacer above llTopContent, sized so the content starts near the bottom of the first screen;
     * its bottom edge also sets the comment bar threshold in onScroll.
     */
    private LinearLayout llTopSpace;
    private LinearLayout llLines;

    /**
     * Shown only after the page scrolls past 200dp, hidden again above that.
     */
    private LinearLayout llCommmetBottomBar;
    private LinearLayout llCommentBar;

    /**
     * llCommentBar lives in exactly one of these two; onScroll moves it between them.
     */
    private LinearLayout llCommentBarContainer1;
    private LinearLayout llCommentBarContainer2;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private ZZWebView contentWebview;

    private ImageView ivBackground;
    private TextView tvName;

    private FlowLayout flowLayout;
    private TextView tvDesc;

    private LinearLayout llRect;
    private ImageView ivRect;
    /**
     * Display height in pixels from initData, read by the pre-draw listener.
     */
    private int screen_height;
    /**
     * Last measured height of llTopContent; starting at 0 makes the first non-zero measurement
     * resize the spacer.
     */
    private int layoutHeight;

    private ImageView                          btnLeft;
    private TextView                           tvTitle;
    private ImageView                          btnRight;
    private PullToRefreshLayout refresh_view;

    private ShareUtil shareUtil;
    /**
     * Set when the window gains focus and used as the divisor for the fade in onScroll.
     */
    private int       rect_height;

    private TextView tvAdd;
    private TextView tvComment;

    private ImageView ivComment;

    private SimpleDateFormat format;
    private SimpleDateFormat format2;

    /**
     * Null until a response with status true arrives; the share button, Zan and the add button do
     * nothing while it is null.
     */
    private BoutiqueDetail.Data mData;

    private RelativeLayout rl;
    /**
     * Value returned by customNavBarSize3, subtracted in the comment bar threshold in onScroll.
     */
    private int            statusBarHeight;

    private PermissionChecker permissionChecker;
    private String            activityId;

    private boolean isFirst = true;

    /**
     * Checked before sharing; if it is missing, the share waits for onRequestPermissionsResult.
     */
    static final String[] PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };

    /**
     * Only request code 0 is handled. When every permission is granted the share opens with
     * mData.app_share, otherwise the checker shows its dialog; other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0: {
                if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    shareUtil.open(mData.app_share);
                } else {
                    permissionChecker.showDialog();
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_boutique);

        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_message));

        // The collection container is hidden on this page.
        lin_collection = (LinearLayout) findViewById(R.id.lin_collection);
        lin_collection.setVisibility(View.GONE);

        // initData must come first: setupView's pre-draw listener needs screen_height, and
        // loadData needs activityId.
        initData();
        setupView();
        loadData();
    }

    private void initData() {
        activityId = getIntent().getStringExtra(BUNDLE_KEY_ACTIVITY_ID);
        // TextUtils.isEmpty treats null and "" alike, so a missing extra and an empty one both
        // show the toast and finish.
        if (TextUtils.isEmpty(activityId)) {
            Toast.makeText(this, "没有获取到精品ID", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        format = new SimpleDateFormat("MM月dd日 HH:mm");
        format2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");


        shareUtil = new ShareUtil(this);

        // heightPixels of the default display fills screen_height; the spacer height is computed
        // from it.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_height = dm.heightPixels;
    }

    private void setupView() {
        rl = (RelativeLayout) findViewById(R.id.rl);


        // The call works on the title bar layout; its return value is kept for the scroll
        // threshold.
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

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap does nothing until the detail has loaded with share data. Without the
                // storage permission the request is sent and the share continues in
                // onRequestPermissionsResult.
                if (null != mData && null != mData.app_share) {
                    if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                        permissionChecker.requestPermissions();
                    } else {
                        shareUtil.open(mData.app_share);
                    }
                }
            }
        });

        PullableScrollView myScrollView = (PullableScrollView) findViewById(R.id.myScrollView);
        myScrollView.setOnScrollListener(this);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Both callbacks are empty, and both pull directions are turned off just below, so neither
        // pull triggers a reload.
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

        ivBackground = (ImageView) findViewById(R.id.ivBackground);

        llTopSpace = (LinearLayout) findViewById(R.id.llTopSpace);
        llTopContent = (LinearLayout) findViewById(R.id.llTopContent);

        tvName = (TextView) findViewById(R.id.tvName);

        flowLayout = (FlowLayout) findViewById(R.id.flowLayout);
        // Tag chips get 5dp spacing in both directions.
        flowLayout.setSpec(UiCommon.INSTANCE.convertDip2Pixel(5), UiCommon.INSTANCE.convertDip2Pixel(5));

        tvDesc = (TextView) findViewById(R.id.tvDesc);

        llRect = (LinearLayout) findViewById(R.id.llRect);
        ivRect = (ImageView) findViewById(R.id.ivRect);

        llLines = (LinearLayout) findViewById(R.id.llLines);

        contentWebview = (ZZWebView) findViewById(R.id.content_webview);
        // setMixedContentMode exists only from API 21, hence the check; it lets pages loaded over
        // HTTPS also load HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contentWebview.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        llBottomContent = (LinearLayout) findViewById(R.id.llBottomContent);

        llCommmetBottomBar = (LinearLayout) findViewById(R.id.llCommmetBottomBar);
        // The add icon is hidden, so only the button text from the response shows; the like icon
        // and label below are defaults until bindData runs.
        findViewById(R.id.ivAdd).setVisibility(View.GONE);
        tvAdd = (TextView) findViewById(R.id.tvAdd);
        ivComment = (ImageView) findViewById(R.id.ivComment);
        tvComment = (TextView) findViewById(R.id.tvComment);

        ivComment.setImageResource(R.drawable.icon_approving_28);
        tvComment.setText("点赞");


        llCommentBarContainer1 = (LinearLayout) findViewById(R.id.llCommentBarContainer1);
        llCommentBarContainer2 = (LinearLayout) findViewById(R.id.llCommentBarContainer2);

        llCommentBar = (LinearLayout) findViewById(R.id.llCommentBar);

        // Sizes the spacer whenever llTopContent's measured height changes. Example: screen 1920,
        // content 600 and a pre-Lollipop status bar of 50 give a spacer of 1920 - 600 - 50 = 1270.
        // The equality check keeps the layout params from being replaced on every frame, since
        // each replacement asks for another layout pass.
        final ViewTreeObserver observer = llTopContent.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (layoutHeight != llTopContent.getMeasuredHeight()) {
                    layoutHeight = llTopContent.getMeasuredHeight();
                    int mult_height = 0;

                    // The status bar height is subtracted only on devices that are not Lollipop or
                    // later.
                    if (!App.me.hasLollipop()) {
                        mult_height = App.me.getStatusBarHeight();
                    }
                    llTopSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screen_height - layoutHeight - mult_height));
                    // The content sections become visible only once the spacer has its size, so
                    // they don't show at a wrong position first.
                    llTopContent.setVisibility(View.VISIBLE);
                    llLines.setVisibility(View.VISIBLE);
                    llBottomContent.setVisibility(View.VISIBLE);
                }
                // Returning true lets the current draw go ahead.
                return true;
            }
        });

        // Both rows go through onClick, which tells them apart by id.
        findViewById(R.id.llAdd).setOnClickListener(this);
        findViewById(R.id.llComment).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by TAG drops pending detail requests, so Volley delivers no callbacks to the
        // destroyed activity.
        App.me.mRequestQueue.cancelAll(TAG);
    }

    private void loadData() {

        // The request sends the item id and the stored login value, which is null when that
        // preference key is absent.
        BoutiqueDetail.Params params = new BoutiqueDetail.Params();
        params.id = activityId;
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);

        // The TypeToken keeps the generic response type so the listener can parse the JSON into
        // ResponseModel.
        Type type = new TypeToken<BoutiqueDetail.ResponseModel>() {
        }.getType();

        // The loading dialog is dismissed through the background image listener in bindData, or
        // directly when the request fails or when there is no bg_thumb.
        DialogToast.showLoadingDialog(this);
        Request req = RequestFactory.instance().getPostRequest(BoutiqueDetail.getUrl(), params, new ObjectResonseListener<BoutiqueDetail.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(BoutiqueDetail.ResponseModel model) {
                // Only a non-null model with status true is bound; both failure paths also dismiss
                // the dialog, because bindData never runs to dismiss it.
                if (model != null && model.status) {
                    mData = model.data;
                    bindData(mData);
                } else {
                    DialogToast.dialogdismiss();
                    Toast.makeText(BoutiqueActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                DialogToast.dialogdismiss();
                Toast.makeText(BoutiqueActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
            }
        });
        // The tag must be set before the request is queued, so that cancelAll in onDestroy matches
        // it.
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);

    }

    /**
     * Last operation sent by Zan, either "click" or "cancel_click".
     */
    String oper;

    public void Zan() {
        // Nothing happens until mData has loaded. "0" or null means not yet liked, so any other
        // value sends "cancel_click".
        if (mData == null) {
            return;
        }
        if (mData.is_click == null || mData.is_click.equalsIgnoreCase("0")) {
            oper = "click";
        } else {
            oper = "cancel_click";
        }
        // On success the whole detail is reloaded, so is_click and click_total come from the
        // server again and the loading dialog appears once more; failure leaves the page as it is.
        CommentUtil.dianzan(this, "good_activity", activityId, oper, new CommentListener2() {
            @Override
            public void onSuccess() {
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

    /**
     * Each text field is cleared when its value is empty, so a reload after a like doesn't leave
     * old text behind.
     */
    private void bindData(BoutiqueDetail.Data model) {

        // Every final image callback dismisses the dialog, so it closes whether the background
        // loads, fails or is cancelled; only onLoadingStarted leaves it open.
        if (!TextUtils.isEmpty(model.bg_thumb)) {
            imageLoader.displayImage(model.bg_thumb, ivBackground, App.me.options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    DialogToast.dialogdismiss();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    DialogToast.dialogdismiss();

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    DialogToast.dialogdismiss();
                }
            });
        } else {
            ivBackground.setImageResource(0);
            DialogToast.dialogdismiss();
        }
        if (!TextUtils.isEmpty(model.name)) {
            tvName.setText(model.name);
        } else {
            tvName.setText("");
        }
        if (!TextUtils.isEmpty(model.intro)) {
            tvDesc.setText(model.intro);
        } else {
            tvDesc.setText("");
        }

        // Tags are split on commas, one chip each: "a,b" gives two chips and "a,,b" gives three,
        // the middle one empty. Chips are cleared first so a reload doesn't duplicate them.
        if (!TextUtils.isEmpty(model.tags)) {
            flowLayout.removeAllViews();
            String[] tagArray = model.tags.split(",");
            for (String category : tagArray) {
                TextView textView = new TextView(this);
                textView.setBackgroundResource(R.drawable.shape_line_yellow2);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int padding_width = UiCommon.INSTANCE.convertDip2Pixel(8);
                int padding_height = UiCommon.INSTANCE.convertDip2Pixel(1);
                textView.setPadding(padding_width, padding_height, padding_width, padding_height);
                textView.setTextAppearance(this, R.style.TextAppear_Theme_Green_10);
                textView.setText(category);
                flowLayout.addView(textView);
            }
        } else {
            flowLayout.removeAllViews();
        }

        // A null base_intro keeps the rows already shown; a non-null list replaces them all.
        if (model.base_intro != null) {
            llLines.removeAllViews();
            for (BoutiqueDetail.BaseInfo baseInfo : model.base_intro) {
                llLines.addView(addLineViews(baseInfo));
            }
        }

        // An empty content_url keeps whatever page the WebView already has.
        if (!TextUtils.isEmpty(model.content_url)) {
            contentWebview.loadUrl(model.content_url);
        }

        if (!TextUtils.isEmpty(model.button_name)) {
            tvAdd.setText(model.button_name);
        } else {
            tvAdd.setText("");
        }
        // Only the exact value "1" (any case) shows the liked icon; every other value shows the
        // default one.
        if (!TextUtils.isEmpty(model.is_click) && "1".equalsIgnoreCase(model.is_click)) {
            ivComment.setImageResource(R.mipmap.support_yes);
        } else {
            ivComment.setImageResource(R.drawable.icon_approving_28);
        }

        // "12" gives "点赞[12]", while "0" or empty gives plain "点赞". A non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(model.click_total) && Integer.parseInt(model.click_total) > 0) {
            tvComment.setText("点赞[" + model.click_total + "]");
        } else {
            tvComment.setText("点赞");
        }
    }

    /**
     * Builds one info row of icon, label and text. Inflating with a null root means the item
     * layout's own root layout params are not applied, and llLines.addView gives the row default
     * LinearLayout params.
     */
    private View addLineViews(BoutiqueDetail.BaseInfo baseInfo) {

        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.activity_boutique_item, null);

        NetworkImageView ivPic = (NetworkImageView) contentView.findViewById(R.id.ivPic);
        TextView tvKey = (TextView) contentView.findViewById(R.id.tvKey);
        TextView tvValue = (TextView) contentView.findViewById(R.id.tvValue);

        if (!TextUtils.isEmpty(baseInfo.icon)) {
            // NetworkImageView fetches the icon through the shared Volley image loader; resource 0
            // clears the image when there is no URL.
            ivPic.setImageUrl(baseInfo.icon, SimpleImageLoader.getImageLoader());
        } else {
            ivPic.setImageResource(0);
        }

        // The row label shows the entry's id value.
        if (!TextUtils.isEmpty(baseInfo.id)) {
            tvKey.setText(baseInfo.id);
        } else {
            tvKey.setText("");
        }

        if (!TextUtils.isEmpty(baseInfo.content)) {
            tvValue.setText(baseInfo.content);
        } else {
            tvValue.setText("");
        }
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llComment:
                Zan();
                break;
            case R.id.llAdd:

                if (mData == null) {
                    break;
                }
                // The bean carries the target URL and the optional param id into doTurnActivity,
                // which does the navigation.
                CustomBean customBean = new CustomBean();
                // Tapping before the detail has loaded does nothing. A missing button_url_param
                // only skips url_paramid, because that exception is caught.
                customBean.url = mData.button_url;
                try {
                    customBean.url_paramid = mData.button_url_param.id;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UiCommon.INSTANCE.doTurnActivity(this, customBean);

                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The height is read once the window has focus and layout is done; before that it
            // stays 0, and any positive scrollY then divides to Infinity, which is clamped to 1.
            rect_height = llRect.getMeasuredHeight();

        }
    }

    @Override
    public void onScroll(int scrollY) {

        // Example: with rect_height 300, scrollY 150 gives percent 0.5 and alpha 0.5, and scrollY
        // 450 gives 1.5, clamped to 1, so alpha is 0.
        float percent = ((float) scrollY / rect_height);
        if (percent > 1.0f) {
            percent = 1.0f;
        }
        ivRect.setAlpha(1.0f - percent);

        // The rectangle gets a solid green background only after scrolling past its full height.
        if (scrollY > rect_height) {
            llRect.setBackgroundResource(R.color.green);
        } else {
            llRect.setBackgroundResource(android.R.color.transparent);
        }

        // The threshold is where the spacer's bottom reaches the bar under the status bar.
        // Example: bottom 1270, 44dp = 132px at 3x density and a status bar of 75 give 1063. The
        // parent checks stop the bar being moved on every scroll event, and it is removed before
        // being added because a view may have only one parent.
        if (scrollY >= llTopSpace.getBottom() - UiCommon.INSTANCE.convertDip2Pixel(44) - statusBarHeight) {
            if (llCommentBar.getParent() != llCommentBarContainer1) {
                llCommentBarContainer2.removeView(llCommentBar);
                llCommentBarContainer1.addView(llCommentBar);
            }
        } else {
            if (llCommentBar.getParent() != llCommentBarContainer2) {
                llCommentBarContainer1.removeView(llCommentBar);
                llCommentBarContainer2.addView(llCommentBar);
            }
        }

        // Past 200dp the header switches to a solid green style with the page title and the bottom
        // bar; below that it goes back to the transparent style with an empty title.
        if (scrollY > UiCommon.INSTANCE.convertDip2Pixel(200)) {
            btnLeft.setImageResource(R.drawable.return_while_icon);
            btnLeft.setPadding(0, 0, 0, 0);
            if (null != mData && !TextUtils.isEmpty(mData.page_title)) {
                tvTitle.setText(mData.page_title);
            }
            btnRight.setImageResource(R.mipmap.share_icon);
            btnRight.setPadding(App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));
            rl.setBackgroundColor(getResources().getColor(R.color.green));
            llCommmetBottomBar.setVisibility(View.VISIBLE);
        } else {
            btnLeft.setImageResource(R.mipmap.weball_return_icon);
            btnLeft.setPadding(App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10));
            tvTitle.setText("");
            btnRight.setImageResource(R.mipmap.weball_share_icon);
            btnRight.setPadding(App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10));
            rl.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            llCommmetBottomBar.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the UMeng share API, so share flows opened through shareUtil get the
        // result of the screens they started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Launcher that puts the id under BUNDLE_KEY_ACTIVITY_ID, the key initData reads.
     */
    public static void go(Context context, String activityId) {
        Intent intent = new Intent(context, BoutiqueActivity.class);
        intent.putExtra(BUNDLE_KEY_ACTIVITY_ID, activityId);
        context.startActivity(intent);
    }
}
