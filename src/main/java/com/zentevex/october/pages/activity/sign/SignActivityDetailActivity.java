/*
 * Shows the detail page of a sign-in activity whose ID arrives in the launching intent, and lets
 * the user like it, favourite it, open its location, shows and likers, or start a new show for it.
 * onCreate installs the message handler, reads the ID and date formats, wires views and click
 * listeners, then loadData posts a Volley request whose reply is kept in mData and drawn by
 * bindData. The click handlers and the handler read or change mData, and a successful like re-runs
 * loadData so the page redraws from the server. The favourite toggle instead flips follow_type and
 * its icon locally, and every Volley and OkGo request carries the instance tag that onDestroy
 * cancels.
 */
package com.zentevex.october.pages.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.umeng.socialize.UMShareAPI;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.activity.show.ActivityGYShowActivity;
import com.zentevex.october.activity.show.ChooseActivityToMadeShowActivity;
import com.zentevex.october.activity.show.LocationMapActivity;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.listener.CommentListener2;
import com.zentevex.october.pages.activity.ActivitiesPeopleActivity;
import com.zentevex.october.pages.main.gongyishow.AddGYShowActivity;
import com.zentevex.october.pages.main.gongyishow.GYShowDetailActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.GongyiRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.ZanRequest;
import com.zentevex.october.request.activity.SignActivityDetail;
import com.zentevex.october.util.CommentUtil;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.ShootingStarView;
import com.zentevex.october.view.pullableview.PullToRefreshLayout;
import com.zentevex.october.view.pullableview.PullableScrollView;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SignActivityDetailActivity extends ExActivity implements View.OnClickListener, PullableScrollView.OnScrollListener {
    /**
     * Every Volley and OkGo request from this screen is tagged with this per-instance string, so
     * onDestroy cancels only this instance's pending requests.
     */
    private String TAG = SignActivityDetailActivity.this.toString();
    /**
     * Intent extra key written by go() and read back in initData.
     */
    public static String BUNDLE_KEY_ACTIVITY_ID = "BUNDLE_KEY_ACTIVITY_ID";

    /**
     * Activity ID from the intent; sent with every request this screen makes.
     */
    private String activityId;
    /**
     * Month-day-time pattern without a year, used for show times from the current year.
     */
    private SimpleDateFormat format;
    /**
     * Same pattern with the year, used for the activity date range and for show times from other
     * years.
     */
    private SimpleDateFormat format2;
    private ShareUtil shareUtil;

    private ImageView btnLeft;
    private TextView tvTitle;
    private ImageView btnRight;

    private TextView tvName;
    private TextView tvDistance;
    private TextView tvTag;
    private TextView tvDepartmentName;
    private TextView tvDateScope;
    private TextView tvActivityDetail;
    private RelativeLayout llActivityDetail;

    private TextView tvShowNum;
    private LinearLayout llShows;
    private LinearLayout llShowsLin;
    private LinearLayout llNoShows;

    private TextView tvZanNum;
    private LinearLayout llZans;
    private LinearLayout llNoZans;

    private LinearLayout llAdd;
    private ImageView ivAdd;
    private TextView tvAdd;
    private ImageView ivComment;
    private TextView tvComment;
    /**
     * Like operation last sent by Zan: "click" or "cancel_click".
     */
    String oper;

    /**
     * Detail from the last successful loadData reply; bindData draws it, and onClick, Zan and the
     * handler read or change it.
     */
    private SignActivityDetail.Detail mData;

    private LinearLayout llCommmetBottomBar;
    private PullToRefreshLayout refresh_view;

    private int headerHeight;

    //收藏
    ImageView iv_collection;
    /**
     * Operation the next Follow call sends. bindData sets it from is_follow, and each successful
     * Follow flips it, so it names the action opposite to the current favourite state.
     */
    private String follow_type = "follow";//默认的是关注
    /**
     * Set after the first previous-year retry in addShow and never cleared, so that fallback runs
     * at most once per screen instance.
     */
    private boolean searchAgain=false;



    /**
     * Static so that code outside this activity can reach the live instance's handler. Each
     * onCreate replaces it, so only the most recent instance receives messages; onDestroy clears
     * it while it is still this instance's.
     */
    public static Handler mHandler;
    /**
     * This instance's handler, kept so onDestroy clears the static field only when it still points
     * here.
     */
    private Handler ownHandler;
    private RelativeLayout rl;
    private int statusBarHeight;

    /**
     * Any message, whatever its contents, ends the option to add a show: it sets is_card_show to
     * "0" and greys llAdd, so later llAdd clicks skip addShow until a reload brings "1" back.
     */
    public void getHandler(){
        mHandler = ownHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mData.is_card_show="0";
                llAdd.setBackgroundResource(R.color.light_gray);
            }
        };

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signactivity_des);
        // The image loader is a static NineGridView setting; it serves the picture grid that
        // addGongyiDataViews builds.
        NineGridView.setImageLoader(new GlideImageLoader());
        // setupView runs before loadData because bindData writes into the views it looks up.
        getHandler();
        initData();
        setupView();
        loadData();
    }

    private void initData() {
        activityId = getIntent().getStringExtra(BUNDLE_KEY_ACTIVITY_ID);
        if (TextUtils.isEmpty(activityId)) {
            Toast.makeText(this, "没有获取到活动ID", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // With these patterns a time prints like "03月05日 14:30" with format and "2023年03月05日
            // 14:30" with format2.
            format = new SimpleDateFormat("MM月dd日 HH:mm");
            format2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

            shareUtil = new ShareUtil(this);
        }
    }

    private void setupView() {

        rl = (RelativeLayout) findViewById(R.id.rl);
        // customNavBarSize3 adjusts the title bar container and returns the status bar height kept
        // here.
        statusBarHeight = App.me.customNavBarSize3(rl);

        btnLeft = (ImageView) findViewById(R.id.btnLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnRight = (ImageView) findViewById(R.id.btnRight);
        // INVISIBLE rather than GONE, so the hidden button still holds its place and the title
        // stays where it is.
        btnRight.setVisibility(View.INVISIBLE);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle.setText("签到活动详情");

        tvName = (TextView) findViewById(R.id.tvName);
        tvDistance = (TextView) findViewById(R.id.tvDistance);
        tvDepartmentName = (TextView) findViewById(R.id.tvDepartmentName);
        tvDateScope = (TextView) findViewById(R.id.tvDateScope);
        tvTag = (TextView) findViewById(R.id.tvTag);
        tvActivityDetail = (TextView) findViewById(R.id.tvActivityDetail);
        llActivityDetail = (RelativeLayout) findViewById(R.id.llActivityDetail);

        tvShowNum = (TextView) findViewById(R.id.tvShowNum);
        llShows = (LinearLayout) findViewById(R.id.llShows);
        llShowsLin = (LinearLayout) findViewById(R.id.llShowsLin);

        tvZanNum = (TextView) findViewById(R.id.tvZanNum);
        llZans = (LinearLayout) findViewById(R.id.llZans);

        llAdd = (LinearLayout) findViewById(R.id.llAdd);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        tvAdd = (TextView) findViewById(R.id.tvAdd);
        ivComment = (ImageView) findViewById(R.id.ivComment);
        tvComment = (TextView) findViewById(R.id.tvComment);
        llCommmetBottomBar = (LinearLayout) findViewById(R.id.llCommmetBottomBar);
        llNoZans = (LinearLayout) findViewById(R.id.llNoZans);
        llNoShows = (LinearLayout) findViewById(R.id.llNoShows);
        iv_collection = (ImageView) findViewById (R.id.iv_collection);
        PullableScrollView myScrollView = (PullableScrollView) findViewById(R.id.myScrollView);
        myScrollView.setOnScrollListener(this);

        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Both callbacks are empty and both pull directions are switched off below, so the layout
        // only serves as a container for the scroll view.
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

        // Default bottom bar look; bindData later swaps the like icon by is_click and the show
        // button colour by is_card_show.
        ivComment.setImageResource(R.drawable.icon_approving_28);
        tvComment.setText("点赞");

        tvAdd.setText("秀一秀");
        ivAdd.setImageResource(R.drawable.icon_show_28);

        // Each of these rows is handled by the onClick switch below.
        findViewById(R.id.llDepartment).setOnClickListener(this);
        findViewById(R.id.llGoDetail).setOnClickListener(this);
        findViewById(R.id.llGoShows).setOnClickListener(this);
        findViewById(R.id.llGoZans).setOnClickListener(this);
        findViewById(R.id.llComment).setOnClickListener(this);
        findViewById(R.id.lin_collection).setOnClickListener(this);
        llAdd.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the requests tagged by this instance, so their callbacks do not touch views
        // of a destroyed screen.
        App.me.mRequestQueue.cancelAll(TAG);
        OkGo.getInstance().cancelTag(TAG);
        if (mHandler == ownHandler) mHandler = null;
    }

    /**
     * Posts the activity ID, the stored user ID and the device location, and binds the reply only
     * when its status is true. The loading dialog is dismissed in onRequestFinished and again in
     * onRequestFailed. Zan calls this again after a successful like, so all counts and lists are
     * redrawn.
     */
    private void loadData() {
        DialogToast.showLoadingDialog(this);
        SignActivityDetail.Params params = new SignActivityDetail.Params();
        params.card_activityid = activityId;
        // getString returns null when no login info is stored, and that null is sent as the user
        // ID.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.earth_lat=App.me.earth_lat;
        params.earth_lng=App.me.earth_lnt;
        Type type = new TypeToken<SignActivityDetail.ResponseModel>() {
        }.getType();
        Request req = RequestFactory.instance().getPostRequest(SignActivityDetail.getUrl2(), params,
                new ObjectResonseListener<SignActivityDetail.ResponseModel>(type) {
                    @Override
                    public void onReceiveResponseModel(SignActivityDetail.ResponseModel model) {
                        if (model != null && model.status) {
                            mData = model.data;
                            bindData(mData);
                        } else {
                            Toast.makeText(SignActivityDetailActivity.this, "获取签到活动信息失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        DialogToast.dialogdismiss();
                        Toast.makeText(SignActivityDetailActivity.this, "获取签到活动信息失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                        DialogToast.dialogdismiss();
                    }
                });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    /**
     * Every text field has an empty-string fallback, so a later reload overwrites values left from
     * the previous bind.
     */
    private void bindData(final SignActivityDetail.Detail model) {
        if (!TextUtils.isEmpty(model.title)) {
            tvName.setText(model.title);
        } else {
            tvName.setText("");
        }

        // Only the first position is shown. Its tap opens the map with coordinates parsed from the
        // position's string fields and the same address passed as both address extras.
        if (model.position != null && model.position.size() > 0) {
            tvDistance.setText(model.position.get(0).convertDistance + "  |  " + model.position.get(0).address);
            findViewById(R.id.goto_map).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SignActivityDetailActivity.this, LocationMapActivity.class);
                    intent.putExtra("lat", Double.valueOf(model.position.get(0).earth_lat));
                    intent.putExtra("lng", Double.valueOf(model.position.get(0).earth_lng));
                    intent.putExtra("address", model.position.get(0).address);
                    intent.putExtra("address_detail", model.position.get(0).address);
                    SignActivityDetailActivity.this.startActivity(intent);
                }
            });
        } else {
            tvDistance.setText("");
        }

        // The confirmed badge appears only when deptIsConfirm is exactly "1".
        findViewById(R.id.confirm).setVisibility("1".equals(model.deptIsConfirm) ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(model.category)) {
            // The comma-separated category list is shown space-separated, e.g. "a,b" becomes "a
            // b".
            tvTag.setText(model.category.replace(",", " "));
        } else {
            tvTag.setText("");
        }

        if (!TextUtils.isEmpty(model.department_name)) {
            tvDepartmentName.setText(model.department_name);
        } else {
            tvDepartmentName.setText("");
        }

        // Start and finish are seconds since the epoch, multiplied by 1000 for Date; the range is
        // shown only when both are positive.
        if (model.activity_start_time > 0 && model.activity_finish_time > 0) {
            Date start = new Date(model.activity_start_time * 1000);
            Date end = new Date(model.activity_finish_time * 1000);
            Date now = new Date();
            tvDateScope.setText(format2.format(start) + " - " + format2.format(end));
        } else {
            tvDateScope.setText("");
        }

        // Only this branch makes llActivityDetail visible, and it does so after parsing finishes;
        // with empty content the text is cleared and visibility is not changed.
        if (!TextUtils.isEmpty(model.content_full)) {
            // Image loading in the HTML goes over the network, so parse off the UI thread
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Html.fromHtml calls imageGetter for each image on this worker thread, so
                    // every download finishes before the text is posted back.
                    final Spanned spannable = Html.fromHtml(model.content_full, imageGetter, null);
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

        // The total is a numeric string; an empty or non-positive value shows "0".
        if (!TextUtils.isEmpty(model.weibo_total) && Integer.parseInt(model.weibo_total) > 0) {
            tvShowNum.setText(model.weibo_total);
        } else {
            tvShowNum.setText("0");
        }

        // Only the first show in weibo_list gets a card; the rest are reached through llGoShows.
        if (model.weibo_list != null && model.weibo_list.size() > 0) {
            llShows.setVisibility(View.VISIBLE);
            llNoShows.setVisibility(View.GONE);
            addGongyiDataViews(model.weibo_list);
        } else {
            llShows.setVisibility(View.GONE);
            llNoShows.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(model.click_total) && Integer.parseInt(model.click_total) > 0) {
            tvZanNum.setText(model.click_total);
        } else {
            tvZanNum.setText("0");
        }

        // Clears the liker avatars so a reload does not stack them on the old ones.
        llZans.removeAllViews();
        if (model.click_list != null && model.click_list.size() > 0) {
            llNoZans.setVisibility(View.GONE);
            addDataViews(model.click_list);
        } else {
            llNoZans.setVisibility(View.VISIBLE);
        }
        if (model.is_follow == 1) {
            iv_collection.setImageResource(R.drawable.already_collected_icon);
            follow_type = "cancel_follow";
        } else {
            iv_collection.setImageResource(R.drawable.not_collected);
            follow_type = "follow";
        }
        // "1" means the user has already liked the activity, which shows the filled icon; Zan
        // reads the same field to pick the next operation.
        if (!TextUtils.isEmpty(model.is_click) && "1".equalsIgnoreCase(model.is_click)) {
            ivComment.setImageResource(R.mipmap.support_yes);
        } else {
            ivComment.setImageResource(R.drawable.icon_approving_28);
        }
        // "1" makes the show button green, and onClick only starts addShow in that state; anything
        // else greys it.
        if (!TextUtils.isEmpty(model.is_card_show) && "1".equalsIgnoreCase(model.is_card_show)) {
            llAdd.setBackgroundResource(R.color.green);
        } else {
            llAdd.setBackgroundResource(R.color.light_gray);
        }
        // The bottom bar becomes visible only after the first successful bind.
        llCommmetBottomBar.setVisibility(View.VISIBLE);
    }


    /**
     * Builds one show card from the first list item and replaces whatever llShows held before, so
     * a reload leaves a single card.
     */
    private void addGongyiDataViews(List<GongyiRequest.Data> dataList) {
        llShows.removeAllViews();
        if (dataList == null || dataList.size() == 0)
            return;
        final GongyiRequest.Data data = dataList.get(0);
        View convertView = LayoutInflater.from(this).inflate(R.layout.gongyi_show_item, null);

        RoundNetworkImageView ivHead = (RoundNetworkImageView) convertView.findViewById(R.id.ivHead);
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvType);
        TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
        NineGridView grid = (NineGridView) convertView.findViewById(R.id.grid);
        ShootingStarView shootingStarView=(ShootingStarView)convertView.findViewById(R.id.ll_shooting_star);
        shootingStarView.setStarNum(data.zyz_star);
        RelativeLayout llOperator = (RelativeLayout) convertView.findViewById(R.id.llOperator);
        // The action row of the shared show layout is hidden on this page.
        llOperator.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(data.zyz_avatar)) {
            ivHead.setImageUrl(data.zyz_avatar, SimpleImageLoader.getImageLoader());
            ivHead.setDefaultImageResId(R.mipmap.placehold_bg);
            ivHead.setErrorImageResId(R.mipmap.placehold_bg);
        } else {
            ivHead.setImageResource(R.mipmap.placehold_bg);
        }
        if (!TextUtils.isEmpty(data.zyz_name)) {
            tvName.setText(data.zyz_name);
        } else {
            tvName.setText("");
        }
        // create_time is seconds as a string. A show from the current year prints without the
        // year, e.g. "03月05日 14:30"; one from an earlier year prints the full date.
        if (!TextUtils.isEmpty(data.create_time)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(data.create_time) * 1000);
            Calendar now = Calendar.getInstance();
            if (now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                tvTime.setText(format.format(calendar.getTime()));
            } else {
                tvTime.setText(format2.format(calendar.getTime()));
            }
        } else {
            tvTime.setText("");
        }
        if (!TextUtils.isEmpty(data.card_name)) {
            tvTitle.setText(data.card_name);
        } else {
            tvTitle.setText("");
        }
        if (!TextUtils.isEmpty(data.content)) {
            tvContent.setText(data.content);
        } else {
            tvContent.setText("");
        }
        // Thumbnail i comes from small_attach and its full-size image from attach at the same
        // index, and the loop runs over small_attach. The grid is shown whenever attach is
        // non-empty, and stays empty if small_attach is null.
        if (data.attach != null && data.attach.size() > 0) {
            grid.setVisibility(View.VISIBLE);
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            List<String> imageDetails = data.small_attach;
            List<String> imageDetails2 = data.attach;
            if (imageDetails != null) {
                for (int i = 0; i < imageDetails.size(); i++) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(imageDetails.get(i));
                    info.setBigImageUrl(imageDetails2.get(i));
                    imageInfo.add(info);
                }
            }
            NineGridViewClickAdapter adapter = new NineGridViewClickAdapter(this, imageInfo);
            grid.setAdapter(adapter);
        } else {
            grid.setVisibility(View.GONE);
        }

        // Tapping the card opens the show's detail page by its topicid.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GYShowDetailActivity.go(SignActivityDetailActivity.this, data.topicid);
            }
        });

        llShows.addView(convertView);

    }

    /**
     * Adds one tappable avatar per liker whose avatar URL is non-empty; likers without one are
     * left out of the row. Each added avatar adds 35dp plus 15dp of spacing to totalwidth, e.g.
     * three avatars give 150dp converted to pixels.
     */
    private void addDataViews(List<ZanRequest.Data> data) {
        int width = UiCommon.INSTANCE.convertDip2Pixel(35);
        int totalwidth = 0;
        llZans.removeAllViews();
        for (final ZanRequest.Data person : data) {
            // A stored width of 320 is replaced by the real display width read from the window
            // manager, and the check repeats on each pass until the stored value differs.
            if (UiCommon.widthPixels == 320) {
                DisplayMetrics dm = new DisplayMetrics();

                getWindowManager().getDefaultDisplay().getMetrics(dm);
                UiCommon.widthPixels = dm.widthPixels;
            }
            if (!TextUtils.isEmpty(person.getZyz_avatar())) {
                View likeItem = LayoutInflater.from(this).inflate(
                        R.layout.new_like_item, null);
                RelativeLayout layout = (RelativeLayout) likeItem
                        .findViewById(R.id.like_item);
                RoundNetworkImageView iv = (RoundNetworkImageView) likeItem
                        .findViewById(R.id.img_head);
                ShootingStarView shootingStarView=(ShootingStarView)likeItem.findViewById(R.id.ll_shooting_star);
                // zyz_star comes as a string and is parsed to an integer for the star view.
                shootingStarView.setStarNum(Integer.valueOf(person.zyz_star));
                iv.setImageUrl(person.getZyz_avatar(), SimpleImageLoader
                        .getImageLoader());
                iv.setDefaultImageResId(R.mipmap.default_avatar);
                iv.setErrorImageResId(R.mipmap.default_avatar);

                totalwidth += width + UiCommon.INSTANCE.convertDip2Pixel(15);
                likeItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A liker with no ID opens the name card with "0".
                        MyNameCardActivity.go(SignActivityDetailActivity.this, TextUtils.isEmpty(person.getZyzid()) ? "0" : person.getZyzid());
                    }
                });
                llZans.addView(likeItem);
            }

            if (totalwidth > UiCommon.widthPixels + width) {
            }

        }
    }

    /**
     * Chooses "click" when is_click is "0" and "cancel_click" otherwise, then sends it with type
     * "card". On success the page reloads, so the icon, count and liker list come from the server;
     * failure and completion do nothing here.
     */
    public void Zan() {
        if (mData.is_click.equalsIgnoreCase("0"))
            oper="click";
        else
            oper="cancel_click";
        CommentUtil.dianzan(this, "card", activityId, oper, new CommentListener2() {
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



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llComment:
                Zan();
                break;
            case R.id.lin_collection:
                // Favouriting needs a login; without one the login flow starts and no follow
                // request is sent.
                if (!App.me.loginCenter2.isLoggedin()) {
                    App.me.loginCenter2.logIn(this);
                } else {
                    Follow(activityId);
                }
                break;
            case R.id.llAdd:
                // The show flow starts only while is_card_show is "1", first searching the current
                // calendar year.
                if ("1".equalsIgnoreCase(mData.is_card_show)) {
                      addShow(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
                }
                break;
            case R.id.llDepartment:
                if (mData != null && !TextUtils.isEmpty(mData.department_id)) {
                    GroupDetailActivity.go(this, mData.department_id);
                }
                break;
            case R.id.llGoDetail:
                if (mData != null && !TextUtils.isEmpty(mData.content_url)) {
                    WebActivity.go(this, "", mData.content_url);
                }
                break;
            case R.id.llGoShows:
                // Opens the full show list only when at least one show exists, titled with the
                // first show's card_name.
                if (mData != null && mData.weibo_list != null && mData.weibo_list.size() > 0) {
                    Intent intent = new Intent(this, ActivityGYShowActivity.class);
                    intent.putExtra("type_id",activityId);
                    intent.putExtra("typeName",mData.weibo_list.get(0).card_name);
                    SignActivityDetailActivity.this.startActivity(intent);
                }
                break;
            case R.id.llGoZans:
                // Opens the liker list only when at least one like exists.
                if (mData != null && mData.click_list != null && mData.click_list.size() > 0) {
                    ActivitiesPeopleActivity.go(this, activityId, "点赞详情");
                }
                break;
        }
    }

    /**
     * Asks for the user's activities in the given year (page 1, 10 per page). On error code "0000"
     * with results, it opens the add-show page with the first result's ID and name. With an empty
     * list and no retry yet, it asks again for the previous year, so a request for year Y falls
     * back to Y-1 once. Other error codes show the server message. The loading dialog is closed at
     * the end of onSuccess or in onError.
     */
    private void addShow(String year){
        DialogToast.showLoadingDialog(this);
        HashMap<String,String> params=new HashMap<>();
        params.put("activityId",activityId);
        params.put("volunteerId",App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        params.put("year", year);
        params.put("page","1");
        params.put("pageSize","10");
        String url=App.VMS_URL+ App.me.getResources().getString(R.string.weibo_aclist);
        OkGo.post(url).tag(TAG).params(ZyhHttp.getPostRequest( params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if(s!=null){
                    Gson gson=new Gson();
                    BaseBean<ChooseActivityToMadeShowActivity.ResultList> activityListBean= gson.fromJson(s,new TypeToken<BaseBean<ChooseActivityToMadeShowActivity.ResultList>>(){}.getType());
                    if(activityListBean.getErrCode().equals("0000")){
                        List<ChooseActivityToMadeShowActivity.ActivityBean> results=activityListBean.getData().getList();
                        if(results!=null&&results.size()>0){
                            AddGYShowActivity.go(SignActivityDetailActivity.this, activityId,results.get(0).get_id(),results.get(0).getActivityname());
                        }else{
                            // Nothing this year: retry once with the previous year
                            if(!searchAgain){
                                // The retry year comes from the clock, not from the year argument,
                                // so it is always the previous calendar year. The flag is set
                                // right after the asynchronous call, before its reply can arrive.
                                addShow(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1));
                                searchAgain=true;
                                return; // the retry's loading dialog stays until its reply
                            }
                        }
                    }else{
                        DialogToast.showFailureToastShort(activityListBean.getMessage());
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

    /**
     * Sends the stored user ID, with an empty or literal "null" value replaced by "", together
     * with follow_type, the type "card_activity" and the activity ID. When the reply's status is
     * true, follow_type and the icon flip without a reload. A failed reply leaves both unchanged.
     */
    private void Follow(String id) {
        HashMap<String, String> params=new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid",App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("zyzid","");
        }

        params.put("follow_type", follow_type);
        params.put("type", "card_activity");
        params.put("type_id", id);
        String url=App.BASE_WEB_URL+ App.me.getResources().getString(R.string.zyz_follow);
        OkGo.post(url).tag(TAG).params(ZyhHttp.getPostRequest( params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson=new Gson();
                if(s!=null){
                    PublicXiaopangBean model = gson.fromJson(s, PublicXiaopangBean.class);
                    if (model != null && model.isStatus()) {
                        if (follow_type.equals("cancel_follow")) {
                            follow_type = "follow";
                            iv_collection.setImageResource(R.drawable.not_collected);
                        } else {
                            follow_type = "cancel_follow";
                            iv_collection.setImageResource(R.drawable.already_collected_icon);
                        }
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
     * Called by Html.fromHtml on the worker thread in bindData. It downloads each image
     * synchronously, and returns null when the URL is bad, the download fails or the stream does
     * not decode. Otherwise it scales the image to the text view's width and keeps the aspect
     * ratio: at width 1080, an image of 540x300 gets a proportion of 2 and bounds of 1080x600.
     */
    private Html.ImageGetter imageGetter= new Html.ImageGetter() {

        public Drawable getDrawable(String source) {
            Log.i("RG","source---?>>>"+source);
            Drawable drawable = null;
            URL url;
            try {


                url = new URL(source);

                Log.i("RG","url---?>>>"+url);
                try (InputStream in = url.openStream()) {
                    drawable = Drawable.createFromStream(in, "");
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            if (drawable == null) {
                return null;
            }
            int imageWidth=tvActivityDetail.getWidth();
            float proportion=(float) imageWidth/drawable.getIntrinsicWidth();
            drawable.setBounds(0, 0,imageWidth, (int)(drawable.getIntrinsicHeight()*proportion));
            Log.i("RG","url---?>>>"+url);
            return drawable;
        }
    };

    @Override
    public void onScroll(int scrollY) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the share SDK so its callbacks complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads grid images with Glide through the application context, with one drawable as both
     * placeholder and error image and full disk caching. getCacheImage returns null, so no cached
     * bitmap is ever offered.
     */
    private class GlideImageLoader implements NineGridView.ImageLoader{

        @Override
        public void onDisplayImage(Context context, ImageView imageView, String url) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_default_color)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.ic_default_color);
            Glide.with(App.me)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }

        @Override
        public Bitmap getCacheImage(String url) {
            return null;
        }
    }

    /**
     * Starts this screen for the given activity ID, which initData requires to be non-empty.
     */
    public static void go(Context context, String activityId) {
        Intent intent = new Intent(context, SignActivityDetailActivity.class);
        intent.putExtra(BUNDLE_KEY_ACTIVITY_ID, activityId);
        context.startActivity(intent);
    }
}
