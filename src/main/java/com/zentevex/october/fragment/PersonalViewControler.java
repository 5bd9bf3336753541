/*
 * Shows the user's profile screen. It inflates the layout and wires the click listeners, then
 * fills the header, counters, V card section and banner from POST requests sent through OkGo, each
 * tagged with this fragment. Profile data goes from loadData, keyed by the stored login id, into
 * dataModel and then bindData, which also calls getVInfo for the V card section; refresh fills the
 * banner with an article list. Reloads come from Otto bus events, from onResume for the pay tiles,
 * and from two static Handlers whose messages rerun loadData or toggle the face notice. Shared
 * preferences carry the login id, token, pay flags and the last payment status between these
 * paths.
 */
package com.zentevex.october.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.youth.banner.Banner;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.personal.EnteredActivity;
import com.zentevex.october.activity.personal.EnteredGroupActivity;
import com.zentevex.october.activity.personal.MyArticleActivity;
import com.zentevex.october.activity.personal.MyCommentsAcitivity;
import com.zentevex.october.activity.personal.MyFollowActivity;
import com.zentevex.october.activity.personal.MySignAcitivity;
import com.zentevex.october.activity.personal.PersonalInfoActivity;
import com.zentevex.october.activity.personal.SettingCenter;
import com.zentevex.october.activity.qrc.CardManagementActivity;
import com.zentevex.october.activity.qrc.NoCardManaActivity;
import com.zentevex.october.activity.react.AccountReactActivity;
import com.zentevex.october.activity.vcard.VCardActivity;
import com.zentevex.october.bean.MeArticleBean;
import com.zentevex.october.bean.PersonCenterBean;
import com.zentevex.october.bean.PersonInfoCenterBean;
import com.zentevex.october.bean.VCardInfoBean;
import com.zentevex.october.bean.YfpayIsopenBean;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.listviewdemo.DensityUtil;
import com.zentevex.october.pages.login.events.LogOutEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.pages.main.personal.MyGongyiShowActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.pages.main.personal.PersonInfoUpdtedEvent;
import com.zentevex.october.pages.main.personal.gongyi.GongyiListAcitvity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GsonTool;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.Didi.DidiLayout;
import com.zentevex.october.view.LoadingDialog;
import com.zentevex.october.view.ObservableScrollView;
import com.zentevex.october.view.PublicHeader;
import com.zentevex.october.view.PullScrollView;
import com.zentevex.october.view.StarLevelView;
import com.zentevex.october.view.ZZWebView;
import com.zentevex.october.view.password.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as the one click handler for every view given setOnClickListener(this) in initData,
 * choosing by view id; the nav-bar callback lets the host hide its own bar for this screen.
 */
public class PersonalViewControler extends BaseFragment implements View.OnClickListener,CustomNavView.ICustomNavBar {
    private static String TAG = PersonalViewControler.class.getName();
    private View vRl;
    private ImageView vImg;
    private View llRecord;
    private LinearLayout llGongyiMedal;
    private String currentVersion;
    private LinearLayout llCardManagement;
    /**
     * Raw pay flags read by updatePaySection: isPay from key YFPAY and status as last stored by
     * GotoPaymentCode; either can be null before it is first written.
     */
    private String isPay;
    private String status;
    private PublicHeader publicHeader;
    private TextView technical_support;
    private ObservableScrollView mObservableScrollView;
    /**
     * Computed once after the first layout as one and a half avatar heights minus the header
     * height; stays 0 until that layout pass has run.
     */
    private int mHeight;
    /**
     * Last profile reply whose status was true; null before the first successful load and after
     * logout, and the avatar, info, nick, star and motto clicks do nothing while it is null.
     */
    private PersonCenterBean dataModel;
    private PersonInfoCenterBean infoModel;
    private LinearLayout infoList;
    private RoundedImageView avatar;
    private Button compelteInfoBtn;
    private TextView face_text;
    private TextView nick;
    private StarLevelView starLev;
    private TextView motto;
    private TextView ivPic1, ivPic2, ivPic3;
    private TextView tvNum1, tvNum0, tvNum2, tvNum3;
    private View marginV;

    PullScrollView pullScrollView;
    RelativeLayout vbCardView;
    private ZZWebView contentWebview;

    /**
     * Nav entries behind the counter tiles; replaced only when a reply carries at least four, so
     * the index lookups in onClick, guarded by the same size check, stay in range.
     */
    private List<PersonCenterBean.NavBean> data = new ArrayList<>();
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * City captured once in initView; refresh and the help-centre link read its id, and refresh
     * alone falls back to the selected city when that id is empty.
     */
    private Area.City curCity;

    /**
     * Registers with the Otto bus so the Subscribe methods below receive login, logout and
     * profile-update events until onDestroy unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        // Cancels every OkGo request tagged with this fragment before teardown, so no pending
        // reply reaches callbacks that write into this fragment's views.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Inflates the layout without a parent and prepares state only; the view lookups happen later
     * in initData through getView(). Both Handlers are created here, on the calling thread's
     * looper.
     */
    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.personal_center, null);
        currentVersion = UiCommon.INSTANCE.getCurrVersionName(getActivity());
        curCity = App.me.Loc_City;
        getHandler();
        getFaseHandler();
        return view;
    }

    private LinearLayout llMedal;
    private ImageView sexIcon;
    private ImageView imageViewGYLL;
    private ImageView imageViewZYFUZM;
    private TextView tvNum4;
    private TextView ivPic4;

    /**
     * Static so that code holding them can post to the current instance; each initView call
     * replaces them, so a message reaches only the newest fragment's views.
     */
    public static Handler mHandler;
    public static Handler faceHandler;

    /**
     * Every message, whatever its what value, only re-evaluates the face notice from the isFace
     * preference; face_text must already have been looked up by initData.
     */
    public void getFaseHandler() {
        faceHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The notice shows unless isFace is exactly "1" or "0": a missing key (null) or
                // any other value such as "2" makes it visible.
                if (!"1".equals(App.me.mSharedPreferences.getString("isFace", null)) && !"0".equals(App.me.mSharedPreferences.getString("isFace", null))) {
                    face_text.setVisibility(View.VISIBLE);
                } else {
                    face_text.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Runs after initView: binds every view field, styles the header, wires the listeners, then
     * starts the first profile load and the banner request. The order matters because the
     * callbacks of loadData and refresh write into views assigned here.
     */
    @Override
    public void initData() {
        View v = getView();
        infoList = (LinearLayout) v.findViewById(R.id.info_list);
        avatar = (RoundedImageView) v.findViewById(R.id.imv_avatar);
        face_text = (TextView) v.findViewById(R.id.face_text);
        vName = (TextView) v.findViewById(R.id.v_name);
        vNo = (TextView) v.findViewById(R.id.v_no);
        vImg = (ImageView) v.findViewById(R.id.head_img);
        vRl = v.findViewById(R.id.v_rl);

        technical_support = (TextView) v.findViewById(R.id.technical_support);
        // Replaces the paint flags with just the underline flag, so the link text is drawn
        // underlined.
        technical_support.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        technical_support.setOnClickListener(this);
        publicHeader = (PublicHeader) v.findViewById(R.id.public_header);
        llGongyiMedal = (LinearLayout) v.findViewById(R.id.llGongyiMedal);
        llCardManagement = (LinearLayout) v.findViewById(R.id.llCardManagement);
        llRecord = v.findViewById(R.id.llRecord);

        pullScrollView = (PullScrollView) v.findViewById(R.id.pull_scrollview);
        vbCardView = (RelativeLayout) v.findViewById(R.id.vb_card);
        marginV = v.findViewById(R.id.margin_scroll);
        TextView head_to_pull = (TextView) v.findViewById(R.id.head_to_pull);

        pullScrollView.setHeader(head_to_pull);

        TextView versionName = (TextView) v.findViewById(R.id.version_name);
        // The version text comes from Util.versionName; currentVersion, read separately in
        // initView, is the one that feeds the help-centre link.
        versionName.setText("v" + Util.versionName(getContext()));


        // Called here as well as in onResume so the card-management and medal tiles are right on
        // first display.
        updatePaySection();

        mObservableScrollView = (ObservableScrollView) v.findViewById(R.id.sv_main_content);
        // The avatar has no height until it is laid out, so the height is read in a one-shot
        // global layout listener.
        ViewTreeObserver vto = avatar.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the computation runs once; later layouts, such as after the
                // avatar image loads, do not recompute it.
                avatar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Integer math: an avatar of 200 px and a header of 120 px give 200*3/2 = 300,
                // minus 120 = 180.
                mHeight = (avatar.getHeight() * 3 / 2) - publicHeader.getHeight();
            }
        });

        // The bar background and the title colour both start at alpha 0, so at first only the
        // right-side icons show over the content.
        publicHeader.getLayout_top().setBackgroundColor(Color.argb(0, 0x38, 0xcf, 0xb0));
        publicHeader.getTitleView().setTextColor(Color.argb(0, 0xff, 0xff, 0xff));
        publicHeader.getRightItemImageView().setImageResource(R.mipmap.new_setting_enter);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) publicHeader.getRightItemImageView().getLayoutParams();
        // Changes the width on the icon's existing LayoutParams object to 80 dp worth of pixels;
        // it takes effect on the next layout pass.
        params.width = DensityUtil.dip2px(getActivity(), 80);


        publicHeader.getRightItemImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(getActivity(), SettingCenter.class);
                mContext.startActivity(mIntent);
            }
        });

        publicHeader.getmRightItemImageView1().setImageResource(R.mipmap.take_phone);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) publicHeader.getmRightItemImageView1().getLayoutParams();
        // Adds 15 dp to the phone icon's existing right margin rather than replacing it.
        params1.rightMargin = params1.rightMargin + DensityUtil.dip2px(getActivity(), 15);

        //打电话监听
        publicHeader.getmRightItemImageView1().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog's confirm button runs listener2, which places the call; cancel only
                // closes it.
                UiCommon.INSTANCE.showDialog5(getActivity(), "拨打示例客服电话\n400-0000-000", listener2, "取消", "确定");
            }
        });

        nick = (TextView) v.findViewById(R.id.nick);
        sexIcon = (ImageView) v.findViewById(R.id.sex);
        starLev = (StarLevelView) v.findViewById(R.id.star_level);
        llMedal = (LinearLayout) v.findViewById(R.id.llMedal);
        motto = (TextView) v.findViewById(R.id.motto);
        ivPic1 = (TextView) v.findViewById(R.id.ivPic1);
        ivPic2 = (TextView) v.findViewById(R.id.ivPic2);
        ivPic3 = (TextView) v.findViewById(R.id.ivPic3);
        ivPic4 = (TextView) v.findViewById(R.id.ivPic4);

        tvNum1 = (TextView) v.findViewById(R.id.tvNum1);

        tvNum0 = (TextView) v.findViewById(R.id.tvNum0);
        tvNum2 = (TextView) v.findViewById(R.id.tvNum2);
        tvNum3 = (TextView) v.findViewById(R.id.tvNum3);
        tvNum4 = (TextView) v.findViewById(R.id.tvNum4);

        contentWebview = (ZZWebView) v.findViewById(R.id.content_webview);
        avatar.setOnClickListener(this);
        llGongyiMedal.setOnClickListener(this);
        llCardManagement.setOnClickListener(this);
        v.findViewById(R.id.llPic1).setOnClickListener(this);
        v.findViewById(R.id.llPic0).setOnClickListener(this);
        v.findViewById(R.id.llPic2).setOnClickListener(this);
        v.findViewById(R.id.llPic3).setOnClickListener(this);
        v.findViewById(R.id.llPic4).setOnClickListener(this);
        v.findViewById(R.id.llGongyiCard).setOnClickListener(this);
        v.findViewById(R.id.llGongyiShow).setOnClickListener(this);
        v.findViewById(R.id.llBookedActivitys).setOnClickListener(this);
        v.findViewById(R.id.llSignedActivitys).setOnClickListener(this);
        v.findViewById(R.id.llJoinedGroup).setOnClickListener(this);
        v.findViewById(R.id.llRecord).setOnClickListener(this);
        v.findViewById(R.id.llInfo).setOnClickListener(this);
        //我的评论
        v.findViewById(R.id.llMyComments).setOnClickListener(this);
        v.findViewById(R.id.my_follow).setOnClickListener(this);
        v.findViewById(R.id.myarticle).setOnClickListener(this);
        v.findViewById(R.id.llHelpCenter).setOnClickListener(this);
        v.findViewById(R.id.star_level).setOnClickListener(this);
        v.findViewById(R.id.motto).setOnClickListener(this);
        vRl.setOnClickListener(this);
        vbCardView.setOnClickListener(this);
        // The stored login id is also the zyzid sent to the profile endpoint; when the user is
        // logged out, loadData opens login instead.
        loadData(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        // Same visibility rule as faceHandler, applied once here so the notice is right before any
        // message arrives.
        if (!"1".equals(App.me.mSharedPreferences.getString("isFace", null)) && !"0".equals(App.me.mSharedPreferences.getString("isFace", null))) {
            face_text.setVisibility(View.VISIBLE);
        } else {
            face_text.setVisibility(View.GONE);
        }
        imageViewGYLL = (ImageView) v.findViewById(R.id.gyll);
        imageViewZYFUZM = (ImageView) v.findViewById(R.id.zyfwzm);
        nick.setOnClickListener(this);

        DidiLayout didiLayout = (DidiLayout) v.findViewById(R.id.didi_layout);
        didiLayout.setWindowManager(getActivity().getWindowManager());
        int height = DensityUtil.getWindowHeight(getActivity());
        int panelHeight = DensityUtil.dip2px(getActivity(), 323) + DensityUtil.getStatusBarHeight(getActivity());
        // The panel gets the window height minus 323 dp and the status bar: a 2000 px window, with
        // 323 dp coming to 969 px and a 75 px status bar, leaves 956 px.
        didiLayout.setPanelHeight(height - panelHeight);

        ImageView rank_round = (ImageView) v.findViewById(R.id.rank_round);
        // Rotates from 0 to 360 degrees around the view's own centre (0.5, 0.5 relative to
        // itself).
        Animation mAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//旋转
        mAnimation.setRepeatMode(Animation.RESTART);
        mAnimation.setRepeatCount(Animation.INFINITE);
        // With RESTART, INFINITE and a linear interpolator this gives one full turn every 7
        // seconds at constant speed, with no pause between turns.
        mAnimation.setDuration(7000);
        mAnimation.setInterpolator(new LinearInterpolator());
        rank_round.setAnimation(mAnimation);
        mAnimation.start();

        banner = (Banner) v.findViewById(R.id.banner);
        // The image loader must be set before the reply to refresh calls setImages and start.
        banner.setImageLoader(new GlideImageLoader());
        refresh();

    }


    private Banner banner;

    /**
     * A status stored by GotoPaymentCode before it opens a payment screen takes effect here when
     * the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        updatePaySection();
    }

    /**
     * Shows exactly one of two tiles, card management or the medal entry, and hides the other.
     */
    private void updatePaySection() {
        isPay = App.me.mSharedPreferences.getString("YFPAY", null);
        status = SharedPreferencesUtils.getShareData("status");

        // && binds tighter than ||, so this reads isPay "1", or isPay "0" with status not "0". For
        // example, isPay "0" with status "1" or null shows card management, while isPay "0" with
        // status "0", or isPay null, shows the medal tile.
        if ("1".equals(isPay) || "0".equals(isPay) && !"0".equals(status)) {
            llCardManagement.setVisibility(View.VISIBLE);
            llGongyiMedal.setVisibility(View.GONE);
        } else {
            llCardManagement.setVisibility(View.GONE);
            llGongyiMedal.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Message what 1 reloads the profile only; what 0 also refreshes the pay tiles and the V card
     * info before reloading; any other value is ignored.
     */
    public void getHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    loadData(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
                } else if (msg.what == 0) {
                    updatePaySection();

                    getVInfo();
                    loadData(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
                }
            }
        };
    }

    //隐藏标题栏
    @Override
    public void customNavBar(CustomNavView mCustomNavViewImpl) {
        mCustomNavViewImpl.setVisibility(View.GONE);
    }

    /**
     * Both branches reload the profile with the stored login id, so each login refreshes the
     * header; loadData sends to login again if the login center still reports logged out.
     */
    @Subscribe
    public void onLogin(LoginSuccessEvent event) {
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))) {
            loadData(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            loadData(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
    }

    /**
     * Resets the nick and motto text and drops dataModel, so the profile-opening clicks do nothing
     * until a new load succeeds; counters, avatar and V card keep their last content.
     */
    @Subscribe
    public void onLogout(LogOutEvent event) {
        clear();
        dataModel = null;
    }

    /**
     * Reloads the profile from the server each time a PersonInfoUpdtedEvent arrives on the bus.
     */
    @Subscribe
    public void onPersonInfoUpdated(PersonInfoUpdtedEvent event) {
        loadData(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
    }

    /**
     * Requests page 1 with a page size of 10 for the current city and category id 105, and feeds
     * the result to the banner; a loading dialog is shown while it runs.
     */
    public void refresh() {
        DialogToast.showLoadingDialog(mContext);
        HashMap<String, String> params = new HashMap<>();
        // Falls back to App.me.select_city when the located city has no id, whether that id is
        // null or empty.
        if (curCity.id != null && !TextUtils.isEmpty(curCity.id)) {
            params.put("city", curCity.id);
        } else {
            params.put("city", App.me.select_city.id);
        }
        params.put("page", "1");
        params.put("pagesize", "10");
        params.put("cid", "105");
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.article_list)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s == null) {
                    Toast.makeText(mContext, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                } else {
                    Gson gson = new Gson();
                    dataBean = gson.fromJson(s, MeArticleBean.class);
                    // Only errCode "0000" counts as success; any other code shows the server's
                    // message and keeps the previous banner images.
                    if (dataBean.getErrCode().equals("0000")) {
                        refreshView();
                    } else {
                        DialogToast.showFailureToastShort(dataBean.getMessage());
                    }
                    // Dismissed whether or not the code was "0000"; onError dismisses it too.
                    DialogToast.dialogdismiss();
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

    MeArticleBean dataBean;

    /**
     * setImages must come before start, which renders the list just set.
     */
    private void refreshView() {
        banner.setImages(dataBean.getData());
        banner.start();
    }

    /**
     * Fetches the full profile for zyzid into infoModel, then rebinds the last successful profile
     * reply; it uses the same login guard as loadData.
     */
    private void loadInfo(String zyzid) {
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(mContext);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("zyzid", zyzid);
            OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_all_info)))
                    .tag(this)
                    .params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    if (s != null) {
                        Gson gson = new Gson();
                        infoModel = gson.fromJson(s, PersonInfoCenterBean.class);
                        if (infoModel.isStatus()) {
                        }
                        bindData(dataModel);
                    }
                }

                @Override
                public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                }
            });
        }
    }

    PersonCenterBean model;

    /**
     * On a reply whose status is true, the model becomes dataModel, is shared through App.me, is
     * persisted and is bound to the views. A false status or a network error shows a failure toast
     * and leaves the old data, and a null body is ignored.
     */
    private void loadData(String zyzid) {
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(mContext);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("zyzid", zyzid);
            OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_index)))
                    .tag(this)
                    .params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    if (s != null) {
                        Gson gson = new Gson();
                        model = gson.fromJson(s, PersonCenterBean.class);
                        if (model.isStatus()) {
                            dataModel = model;
                            // Also published on App.me and written under KEY_PERSON_INFO_CENTER
                            // through GsonTool, so other code can read the same model.
                            App.me.mPersonInfoCenter = model;
                            GsonTool.putIntoPreferrence("KEY_PERSON_INFO_CENTER", model);
                            bindData(dataModel);
                            infoList.setVisibility(View.VISIBLE);
                            List<PersonCenterBean.WebBean> webBeans = model.getService();
                            // The two service images are filled only when exactly two entries
                            // arrive: index 0 goes to one image and index 1 to the other; any
                            // other count leaves both untouched.
                            if (webBeans != null && webBeans.size() == 2) {
                                Glide.with(getContext()).load(webBeans.get(0).getThumb()).into(imageViewGYLL);
                                Glide.with(getContext()).load(webBeans.get(1).getThumb()).into(imageViewZYFUZM);
                                if (!TextUtils.isEmpty(webBeans.get(0).getUrl())) {
                                    // A listener is attached only for a non-empty url, so an image
                                    // whose url is empty keeps any listener set by an earlier
                                    // reply.
                                    imageViewGYLL.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The listener captures webBeans, so a click opens the
                                            // url from the reply that set it.
                                            WebActivity.go(getActivity(), "", webBeans.get(0).getUrl());
                                        }
                                    });
                                }
                                if (!TextUtils.isEmpty(webBeans.get(1).getUrl())) {
                                    imageViewZYFUZM.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            WebActivity.go(getActivity(), "", webBeans.get(1).getUrl());
                                        }
                                    });
                                }
                            }
                        } else {
                            Toast.makeText(mContext, "获取个人资料失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    Toast.makeText(mContext, "获取个人资料失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Starts as "" and is overwritten on each bindData with the reply's exchange-record url; both
     * the medal tile and the record tile open it.
     */
    private String Exchange_record_url = "";

    /**
     * Url of nav entry 0, opened by the llPic0 tile; while it is null or empty that click does
     * nothing.
     */
    private String trainUrl;


    /**
     * 绑定个人中心
     */

    private void bindData(PersonCenterBean model) {
        Exchange_record_url = model.getExchange_record_url();
        // This local shadows the dataModel field; the field itself is not changed here.
        PersonCenterBean.InfoBean dataModel = model.getInfo();

        infoList.setVisibility(View.VISIBLE);


        if (dataModel != null) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.default_head_icon)
                    .error(R.mipmap.default_head_icon);


            Glide.with(App.me).load(dataModel.getAvatar()).apply(options).into(avatar);
            publicHeader.getTitleView().setText(dataModel.getNickname());
            nick.setText(dataModel.getNickname());

            int res;
            // A sex value of "男" or "1" picks the male icon; any other value, including null,
            // shows the female one.
            if ("男".equals(dataModel.getSex()) || "1".equals(dataModel.getSex())) {
                res = R.mipmap.icon_male;
            } else {
                res = R.mipmap.icon_female;
            }
            sexIcon.setImageResource(res);
            // An empty star level shows 5; otherwise the text is parsed as an int, so "3" shows
            // level 3.
            if (!TextUtils.isEmpty(dataModel.getStar_level())) {
                starLev.setLevel(Integer.parseInt(dataModel.getStar_level()));
            } else {
                starLev.setLevel(5);
            }
            // An empty description shows a fixed placeholder motto instead.
            motto.setText(TextUtils.isEmpty(dataModel.getDescription()) ? "我的公益宣言" : dataModel.getDescription());

            //获取v信息
            getVInfo();

        }

        // The web view loads the menu url only when one is given; an empty one leaves the page
        // already loaded.
        if (!TextUtils.isEmpty(model.getMenu_url())) {
            contentWebview.loadUrl(model.getMenu_url());
        }

        // The counters need at least four nav entries; a shorter list leaves data, trainUrl and
        // all counters as they were. Entries map by index: entry 0 to tvNum0, 1 to tvNum1, 2 to
        // tvNum2 and 3 to tvNum3.
        if (model.getNav() != null && model.getNav().size() >= 4) {
            data = model.getNav();
            if (!TextUtils.isEmpty(model.getNav().get(0).getIcon())) {
            }
            trainUrl = model.getNav().get(0).getUrl();

            if (!TextUtils.isEmpty(model.getNav().get(0).getValue())) {
                tvNum0.setText(model.getNav().get(0).getValue());
            }

            if (!TextUtils.isEmpty(model.getNav().get(1).getValue())) {
                tvNum1.setText(model.getNav().get(1).getValue());
            }
            if (!TextUtils.isEmpty(model.getNav().get(1).getIcon())) {
            }

            if (!TextUtils.isEmpty(model.getNav().get(2).getValue())) {
                tvNum2.setText(model.getNav().get(2).getValue());
            }
            if (!TextUtils.isEmpty(model.getNav().get(2).getIcon())) {
            }
            if (!TextUtils.isEmpty(model.getNav().get(3).getValue())) {
                tvNum3.setText(model.getNav().get(3).getValue());
            }
            if (!TextUtils.isEmpty(model.getNav().get(3).getIcon())) {
            }
            // Entry 4 is optional; the size is checked again because the outer guard only ensures
            // four entries.
            if (model.getNav().size() > 4 && !TextUtils.isEmpty(model.getNav().get(4).getValue())) {
                tvNum4.setText(model.getNav().get(4).getValue());
            }

        }
    }

    private TextView vName;
    private TextView vNo;

    /**
     * Fetches the V card info with the stored login token from the VMS base url and passes a
     * "0000" reply to initVView; it runs on every bindData and also on a handler message with what
     * 0.
     */
    private void getVInfo() {
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(mContext);
        } else {
            HashMap<String, String> params = new HashMap<>();
            // Sends the login token, not the zyzid that the profile requests use.
            params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", null));
            OkGo.<String>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.get_v_info)))
                    .tag(this)
                    .params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    if (s != null) {
                        Gson gson = new Gson();
                        VCardInfoBean model = gson.fromJson(s, VCardInfoBean.class);
                        // Any other errCode shows the server message and leaves the V card section
                        // unchanged.
                        if (model.getErrCode().equals("0000")) {
                            initVView(model);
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
                    Toast.makeText(mContext, "获取个人资料失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Shows the V card section only when a vcode is present, formats the code in groups, and fills
     * in the name and head image.
     */
    private void initVView(VCardInfoBean model) {
        // An empty vcode hides both the card and its spacing view marginV, so no blank gap is
        // left.
        if (TextUtils.isEmpty(model.getData().getVcode())) {
            vbCardView.setVisibility(View.GONE);
            marginV.setVisibility(View.GONE);
        } else {
            vbCardView.setVisibility(View.VISIBLE);
            marginV.setVisibility(View.VISIBLE);
            String no = model.getData().getVcode();

            // 每4位插入分隔
            Pattern pa = Pattern.compile("(.{4})");
            // Each complete group of four characters gets two tabs after it: "1234567890" becomes
            // "1234\t\t5678\t\t90", while "12345678" ends with the two tabs after 5678.
            Matcher ma = pa.matcher(no);
            no = ma.replaceAll("$1" + "\t\t");

            vNo.setText(no);
        }

        if (!TextUtils.isEmpty(model.getData().getName())) {
            vName.setText(model.getData().getName());
        }

        // Without a head image url the bundled head_img resource is loaded, so an image from an
        // earlier card does not stay on screen.
        if (!TextUtils.isEmpty(model.getData().getVolcardHeadImageUrl())) {
            Glide.with(getContext()).load(model.getData().getVolcardHeadImageUrl()).into(vImg);
        } else {
            Glide.with(getContext()).load(R.mipmap.head_img).into(vImg);
        }
    }

    /**
     * Called on logout; nick is blanked and motto is set to a fixed label that differs from the
     * placeholder bindData uses.
     */
    private void clear() {
        dataModel = null;
        nick.setText(null);
        motto.setText("公益宣言");
    }

    /**
     * The profile-opening entries (avatar, info row, nick, star level, motto) need dataModel; the
     * counter tiles use the nav list; the rest open fixed screens or urls.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llGongyiCard:
                MyNameCardActivity.go(mContext, App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
                break;
            case R.id.imv_avatar:
                if (dataModel != null) {
                    PersonalInfoActivity.go(mContext, dataModel.getInfo());
                }
                break;
            case R.id.llInfo:
                if (dataModel != null) {
                    PersonalInfoActivity.go(mContext, dataModel.getInfo());
                }
                break;
            case R.id.nick:
            case R.id.star_level:
            case R.id.motto:
                if (dataModel != null) {
                    PersonalInfoActivity.go(mContext, dataModel.getInfo());
                }
                break;
            // Tiles 1 to 3 pass nav entries 1 to 3, or null when fewer than four are loaded, and
            // NextItem ignores null.
            case R.id.llPic1:
                NextItem(data != null && data.size() >= 4 ? data.get(1) : null);
                break;
            case R.id.llPic2:
                NextItem(data != null && data.size() >= 4 ? data.get(2) : null);
                break;
            case R.id.llPic3:
                NextItem(data != null && data.size() >= 4 ? data.get(3) : null);
                break;
            case R.id.llPic0:
                // Tile 0 opens a web page rather than a list screen, and does nothing until
                // bindData stores a non-empty url.
                if (!TextUtils.isEmpty(trainUrl)) {
                    WebActivity.go(getActivity(), "", trainUrl);
                }
                break;
            case R.id.vb_card:
                Intent mIntent = new Intent(getActivity(), VCardActivity.class);
                startActivity(mIntent);
                break;
            case R.id.llGongyiShow:
                MyGongyiShowActivity.go(mContext);
                break;
            case R.id.llCardManagement:
                GotoPaymentCode();
                break;
            case R.id.llGongyiMedal:
                WebActivity.go(getActivity(), "", Exchange_record_url);
                break;
            case R.id.llBookedActivitys:
                Intent mIntent4 = new Intent(getActivity(), EnteredActivity.class);
                startActivity(mIntent4);
                break;
            case R.id.llSignedActivitys:
                Intent mIntent5 = new Intent(getActivity(), MySignAcitivity.class);
                startActivity(mIntent5);
                break;
            case R.id.llJoinedGroup:
                Intent mIntent6 = new Intent(getActivity(), EnteredGroupActivity.class);
                startActivity(mIntent6);
                break;
            case R.id.llMyComments:
                Intent mIntent7 = new Intent(getActivity(), MyCommentsAcitivity.class);
                startActivity(mIntent7);
                break;
            case R.id.my_follow:
                MyFollowActivity.go(mContext);
                break;
            case R.id.myarticle:
                Intent mIntent4s = new Intent(getActivity(), MyArticleActivity.class);
                startActivity(mIntent4s);
                break;
            case R.id.llRecord:
                WebActivity.go(getActivity(), "", Exchange_record_url);
                break;
            case R.id.llHelpCenter:
                // 帮助中心
                String helpurl = App.me.mSharedPreferences.getString("ZyzHelpUrl", null) + "?app_zyzid="
                        + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) + "&app_city=" + curCity.id
                        + "&apptype=zyh&equipment=android&system=" + Build.VERSION.RELEASE + "&version="
                        + currentVersion;
                // The help link is the stored ZyzHelpUrl with query values appended: the login id,
                // the city id, the fixed apptype and equipment, the Android release and
                // currentVersion. A missing preference becomes the text "null" through string
                // concatenation.
                WebActivity.go(getActivity(), "", helpurl);
                break;
            case R.id.technical_support:
                WebActivity.go(getActivity(), "", "http://support.example");
                break;
            default:
                break;
        }
    }

    /**
     * doInBackground fetches the bitmap with UiCommon.getPic using the fragment's context, and
     * doStuffWithResult then shows the result on ivPic.
     */
    class GetImageTask extends LoadingDialog<Void, Bitmap> {

        private ImageView ivPic;
        private String url;

        public GetImageTask(Context activity, String url, ImageView ivPic) {
            super(activity, false, true);
            this.ivPic = ivPic;
            this.url = url;
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            return UiCommon.INSTANCE.getPic(mContext, url);
        }

        @Override
        public void doStuffWithResult(Bitmap result) {
            ivPic.setImageBitmap(result);
        }

    }

    /**
     * Confirm places a direct call with ACTION_CALL, which Android allows only with the CALL_PHONE
     * permission; any exception, such as a missing permission or no app to handle the call, shows
     * a toast with the number to dial by hand.
     */
    DialogListener listener2 = new DialogListener() {
        @Override
        public void onConfirm(Dialog d) {
            try {
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + "4000000000");
                intent.setData(data);
                startActivity(intent);
            } catch (Exception e) {
                DialogToast.showFailureToastShort("拨打错误，请手动拨打：4000000000");
            }
            // The dialog is cancelled whether the call started or failed.
            d.cancel();
        }

        @Override
        public void onCancl(Dialog d) {
            d.cancel();
        }

    };


    /**
     * Opens the counter list screen chosen by a marker inside the nav url, passing the entry's
     * value as the total count; a null entry, or a url with none of the three markers, does
     * nothing.
     */
    private void NextItem(final PersonCenterBean.NavBean customBean) {
        if (customBean != null) {
            Intent intent;
            // The test is true when the nav url contains this literal. A missing url matches
            // nothing.
            final String url = customBean.getUrl() != null ? customBean.getUrl() : "";
            if (url.contains("applink_zyz_system_hours_list")) {
                // A logged-out user is sent to login instead of to the list.
                if (!App.me.loginCenter2.isLoggedin()) {
                    intent = new Intent(mContext, GongyiListAcitvity.class);
                    intent.putExtra("title", "信用时数");
                    intent.putExtra("totalcount", customBean.getValue());
                    intent.putExtra("url", "");
                    App.me.loginCenter2.logIn(mContext);
                } else {
                    GongyiListAcitvity.go(mContext, "信用时数", customBean.getValue(), "");
                }

            } else if (url.contains("applink_zyz_points_list")) {
                if (!App.me.loginCenter2.isLoggedin()) {
                    intent = new Intent(mContext, GongyiListAcitvity.class);
                    intent.putExtra("title", "公益益币");
                    intent.putExtra("totalcount", customBean.getValue());
                    intent.putExtra("url", "");
                    App.me.loginCenter2.logIn(mContext);
                } else {
                    GongyiListAcitvity.go(mContext, "公益益币", customBean.getValue(), "");
                }
            } else if (url.contains("applink_zyz_history_hours_list")) {
                if (!App.me.loginCenter2.isLoggedin()) {
                    intent = new Intent(mContext, GongyiListAcitvity.class);
                    intent.putExtra("title", "荣誉时数");
                    intent.putExtra("totalcount", customBean.getValue());
                    intent.putExtra("url", "");
                    App.me.loginCenter2.logIn(mContext);
                } else {
                    GongyiListAcitvity.go(mContext, "荣誉时数", customBean.getValue(), "");
                }
            }
        }
    }

    /**
     * Asks the pay service whether the feature is open for the stored token, saves the returned
     * status for updatePaySection, and routes by it; a loading dialog covers the request.
     */
    private void GotoPaymentCode() {
        DialogToast.showLoadingDialog(mContext);
        HashMap<String, String> params = new HashMap<>();
        // A missing token is sent as an empty string rather than null.
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        // Goes to the App.HU base url, a different one from the profile calls, and carries the
        // fragment tag, so onDestroy cancels it too.
        OkGo.<String>post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_isOpen))).tag(this).params(ZyhHttp.getPostRequest(params)).execute(
                new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if (s != null) {
                            final YfpayIsopenBean isopenBean = gson.fromJson(s, YfpayIsopenBean.class);
                            // a reply without data (e.g. a lost session) routes nowhere and keeps the saved status
                            if (isopenBean.getData() == null) {
                                DialogToast.dialogdismiss();
                                return;
                            }
                            final int status = isopenBean.getData().getStatus();

                            // Stored as text so that updatePaySection can compare it with "0" on
                            // the next resume.
                            SharedPreferencesUtils.putShareData("status", status + "");

                            // Status routing: 0 or 2 open NoCardManaActivity, 1 opens
                            // CardManagementActivity, 3 shows the lock dialog with the unlock
                            // time, and 4 opens AccountReactActivity; any other value only closes
                            // the loading dialog.
                            if (status == 0 || status == 2) {
//                            未开通或未创建
                                Intent intent = new Intent(getActivity(), NoCardManaActivity.class);
                                startActivity(intent);
                            } else if (status == 1) {
//                                进入二维码付费页面
                                Intent intent = new Intent(getContext(), CardManagementActivity.class);
                                startActivity(intent);
                            } else if (status == 3) {
//                                帐号被锁定
                                UiCommon.showConfirmDialog(getActivity(), "因输入支付密码错误次数过多，您的帐号已锁定至" + TimeUtil.getDateTimeString(isopenBean.getData().getUnlockTime(), "yyyy年MM月dd日HH时mm分。"));
                            } else if (status == 4) {
//                                去激活
                                Intent intent = new Intent(getContext(), AccountReactActivity.class);
                                getContext().startActivity(intent);
                            }
                        }
                        // Reached for a null body and for every reply that has data, so the
                        // loading dialog closes on all success paths.
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    // Errors passed to onError only close the dialog; no message is shown and the
                    // saved status stays unchanged.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });
    }


}
