/*
 * Shows a volunteer's public name card for the uid passed in through go(), and lets the viewer
 * follow or like that person and share the card. onCreate must run initData, setupView and upData
 * in that order. The uid read first is what upData posts, and the views and adapters found second
 * are what bindData fills once the card response arrives. bindData also seeds follow_type and
 * click_type, which Follow and Zan send and then flip after each successful reply. Every request
 * is tagged with the activity so onDestroy can cancel it, and scrolling past 100dp switches the
 * toolbar from transparent to a solid titled bar.
 */
package com.zentevex.october.pages.main.personal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zentevex.october.App;
import com.zentevex.october.ExFragmentActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.CardArticleAdapter;
import com.zentevex.october.adapter.GongYiTime2Adapter;
import com.zentevex.october.adapter.MedalAdapter;
import com.zentevex.october.bean.NameCardBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.request.AppShare;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GlideBlurformation;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CircleImageView;
import com.zentevex.october.view.MyGridView;
import com.zentevex.october.view.MyListView;
import com.zentevex.october.view.StarLevelView;
import com.zentevex.october.view.pullableview.PullableScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class MyNameCardActivity extends ExFragmentActivity implements View.OnClickListener, PullableScrollView.OnScrollListener {

    public final static String BUNDLE_KEY_PERSON_INFO = "BUNDLE_KEY_PERSON_INFO";

    public final String TAG = this.toString();

    private RelativeLayout rl, rl2;
    private ImageView btnLeft, top_background_img;
    private TextView tvTitle;
    private ImageView btnRight;
    private StarLevelView starLev;
    private LinearLayout llContent;
    private CircleImageView avatar;
    private LinearLayout llMedal;
    private Button compelteInfoBtn;
    private LinearLayout ll_article;
    LinearLayout ll_xunzhang, ll_flowlayout;
    private TextView motto;
    private LinearLayout rlayout;
    private PullableScrollView myScrollView;
    private TextView nick;
    private ImageView sexIcon;
    private MyGridView xunzhang, gongyishishu;
    private MyListView article;

    private MedalAdapter medalAdapter;
    private GongYiTime2Adapter adapter;


    private LinearLayout llCommentBar; //评论，赞，收藏
    private LinearLayout llCommentBarContainer1;
    private LinearLayout llCommentBarContainer2;
    ImageView ivZan, iv_collection;


    private List<CustomBean> customBeans = new ArrayList<CustomBean>();
    /**
     * Empty until initData copies the "uid" extra. It is posted as card_zyzid when loading the
     * card and as type_id when following or liking.
     */
    private String uid = "";
    private int screen_height;
    private int searchLayoutTop;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private int MAX_BOTTOM_HEIGHT = 0;


    /**
     * bindData fills this instance field by field from the card response, and both the share
     * button and the permission callback pass this same object to shareUtil.open.
     */
    AppShare appShare = new AppShare();


    List<NameCardBean.BenefitNewsBean> benefitList = new ArrayList();
    List<NameCardBean.MedalListBean> list = new ArrayList<NameCardBean.MedalListBean>();
    List<NameCardBean.NavBean> listNav = new ArrayList<NameCardBean.NavBean>();
    List<String> tagList = new ArrayList<>();

    private String[] mVals = new String[]{
            "Hello", "Android", "Weclome Hi ", "Button", "TextView", "Hello",
            "Android", "Weclome", "Button ImageView", "TextView", "Helloworld",
            "Android", "Weclome Hello", "Button", "Te11111"
    };
    TagFlowLayout mFlowLayout;
    LayoutInflater mInflater;


    private CardArticleAdapter cardArticleAdapter;
    private ShareUtil shareUtil;

    /**
     * The share button checks these before sharing. If any is missing it requests them, and the
     * share resumes in onRequestPermissionsResult.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /*
     *判断关注
     */
    String oper;
    /**
     * Holds the action the next follow tap will send, not the current state: bindData sets
     * "cancel_follow" when is_follow is 1 and "follow" otherwise, and Follow flips it only after a
     * successful reply. For example, a followed card starts at "cancel_follow"; a tap posts that,
     * and on success the value becomes "follow" and the empty icon is shown.
     */
    private String follow_type = "follow";
    /**
     * Same scheme for likes, "click" or "cancel_click": bindData seeds it from is_click and Zan
     * flips it after a successful reply.
     */
    private String click_type = "click";


    private PermissionChecker permissionChecker;

    /**
     * Only request code 0 is handled. When every requested permission was granted, the share the
     * button started resumes with the current appShare; otherwise the checker's explanation dialog
     * is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0: {
                if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    shareUtil.open(appShare);
                } else {
                    permissionChecker.showDialog();
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_namecard);
        // Created before the views are wired because the share button and the permission callback
        // both use it.
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_message));
        // Order matters: initData reads uid, and setupView creates the adapters and views that
        // upData's callback hands to bindData.
        initData();
        setupView();
        upData(uid);

    }

    @Override
    protected void onDestroy() {
        // Cancels the card, follow and like requests still in flight, since all three are tagged
        // with this activity.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }



    /**
     * Posts the viewer's id as zyzid and the card owner's uid as card_zyzid, wrapped by
     * ZyhHttp.getPostRequest. A parsed NameCardBean with a true status goes to bindData; a false
     * status or a null model shows a failure toast instead.
     */
    private void upData(String uid) {
        HashMap<String, String> params = new HashMap();
        // A missing, empty or literal "null" stored login value is sent as an empty zyzid, so the
        // key is always present in the request.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("zyzid", "");
        }
        params.put("card_zyzid", uid);
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_card)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A null body skips parsing and the toast but still reaches the dialog
                        // dismissal below.
                        if (s != null) {
                            Gson gson = new Gson();
                            NameCardBean model = gson.fromJson(s, NameCardBean.class);
                            if (model != null && model.isStatus()) {
                                bindData(model);
                            } else {
                                Toast.makeText(MyNameCardActivity.this, "获取个人资料失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Runs after either branch of the status check.
                        DialogToast.dialogdismiss();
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


    private void bindData(NameCardBean model) {
        if (model != null) {
            int sexRes;
            // Copied into the shared appShare so a later share tap uses this card's link, title,
            // thumbnail and description.
            appShare.linkurl = model.getApp_share().getLinkurl();
            appShare.title = model.getApp_share().getTitle();
            appShare.thumb = model.getApp_share().getThumb();
            appShare.describe = model.getApp_share().getDescribe();

            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.asv)
                    .error(R.drawable.default_error);
            // The same avatar URL is drawn twice: blurred through GlideBlurformation as the header
            // background, and unblurred into the round avatar below.
            RequestOptions options1 = RequestOptions.bitmapTransform(new GlideBlurformation(MyNameCardActivity.this));
            Glide.with(App.me)
                    .load(model.getInfo().getAvatar())
                    .apply(options1)
                    .into(top_background_img);

            RequestOptions options11 = new RequestOptions()
                    .placeholder(R.drawable.asv)
                    .error(R.drawable.default_error);
            Glide.with(App.me)
                    .load(model.getInfo().getAvatar())
                    .apply(options11)
                    .into(avatar);
            imageLoader.displayImage(model.getInfo().getAvatar(), avatar, App.me.options);

            nick.setText(model.getInfo().getNickname());
            // Only this exact sex value selects the male icon; any other value, null or empty
            // included, shows the female icon.
            if ("男".equals(model.getInfo().getSex())) {
                sexRes = R.mipmap.icon_male;
            } else {
                sexRes = R.mipmap.icon_female;
            }
            sexIcon.setImageResource(sexRes);
            // An empty star level falls back to 5. A non-numeric value makes Integer.parseInt
            // throw NumberFormatException, which is not caught here.
            if (!TextUtils.isEmpty(model.getInfo().getStar_level())) {
                starLev.setLevel(Integer.parseInt(model.getInfo().getStar_level()));
            } else {
                starLev.setLevel(5);
            }
            // Falls back to a fixed placeholder slogan when the description is null or empty.
            motto.setText(TextUtils.isEmpty(model.getInfo().getDescription()) ? "我的公益宣言" : model.getInfo().getDescription());

            // A null list makes size() throw; the catch treats that like an empty list and hides
            // the medal section.
            try {
                if (model.getMedal_list().size() < 1) {
                    ll_xunzhang.setVisibility(View.GONE);
                } else {
                    ll_xunzhang.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                ll_xunzhang.setVisibility(View.GONE);
            }

            // The adapter still receives the list when the section is hidden, so it holds whatever
            // the server sent.
            medalAdapter.setList(model.getMedal_list());


            adapter.setList(model.getNav());
            // Same null-or-empty handling as the medals, here for the news article section.
            try {
                if (model.getBenefit_news().size() < 1) {
                    ll_article.setVisibility(View.GONE);
                } else {
                    ll_article.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                ll_article.setVisibility(View.GONE);
            }

            cardArticleAdapter.setList(model.getBenefit_news());


            /**
             * FlowLayout
             */
            tagList = model.getLabel();
            // tagList now refers to the server's label list, so a null label list also hides the
            // tag section through the caught exception.
            try {
                if (tagList.size() < 1) {
                    ll_flowlayout.setVisibility(View.GONE);
                } else {
                    ll_flowlayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                ll_flowlayout.setVisibility(View.GONE);
            }

            // Each tag becomes a TextView inflated from R.layout.tv with attachToRoot false, which
            // leaves adding and positioning the view to TagFlowLayout.
            mFlowLayout.setAdapter(new TagAdapter<String>(tagList) {


                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                            mFlowLayout, false);
                    tv.setText(s);
                    return tv;
                }
            });

            // An is_follow of 1 means the person is already followed, so the filled icon is shown
            // and the next tap will send cancel_follow.
            if (model.getIs_follow() == 1) {
                iv_collection.setImageResource(R.drawable.already_collected_icon);
                follow_type = "cancel_follow";
            } else {
                iv_collection.setImageResource(R.drawable.not_collected);
                follow_type = "follow";
            }

            // An is_click of 1 means the card is already liked, so the next tap will send
            // cancel_click.
            if (model.getIs_click() == 1) {
                ivZan.setImageResource(R.mipmap.already_thumbs_up_icon);
                click_type = "cancel_click";
            } else {
                ivZan.setImageResource(R.mipmap.not_thumbs_up_icon);
                click_type = "click";
            }
        }
    }

    /**
     * Reads uid from the "uid" extra that go() puts in the bundle; without extras, uid stays
     * empty. Also records the screen height in pixels and creates the ShareUtil used by the share
     * button.
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            uid = bundle.getString("uid");
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_height = dm.heightPixels;

        shareUtil = new ShareUtil(this);


    }

    /**
     * Finds the views, attaches the medal, nav and article adapters, and wires the back, share,
     * follow and like handlers. It must run before bindData, which writes into these fields.
     */
    private void setupView() {
        xunzhang = findViewById(R.id.xunzhang);
        gongyishishu = findViewById(R.id.gongyishishu);
        article = findViewById(R.id.article);
        ll_article = findViewById(R.id.ll_article);
        ll_xunzhang = findViewById(R.id.ll_xunzhang);
        ll_flowlayout = findViewById(R.id.ll_flowlayout);

        medalAdapter = new MedalAdapter(this);
        adapter = new GongYiTime2Adapter(this);
        cardArticleAdapter = new CardArticleAdapter(this);


        // Passing null leaves the medal and nav grid items with no tap handling.
        xunzhang.setOnItemClickListener(null);
        gongyishishu.setOnItemClickListener(null);
        xunzhang.setAdapter(medalAdapter);
        gongyishishu.setAdapter(adapter);
        article.setAdapter(cardArticleAdapter);


        mInflater = LayoutInflater.from(this);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);


        top_background_img = findViewById(R.id.top_background_img);
        rl = findViewById(R.id.rl);
        rl2 = findViewById(R.id.rl2);
        btnLeft = findViewById(R.id.btnLeft);
        tvTitle = findViewById(R.id.tvTitle);
        btnRight = findViewById(R.id.btnRight);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Sharing needs storage access. If any permission in PERMISSIONS is missing, the request
        // goes out and the share continues from onRequestPermissionsResult; otherwise the share
        // sheet opens at once.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appShare != null) {
                    if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                        permissionChecker.requestPermissions();
                    } else {
                        shareUtil.open(appShare);
                    }
                }
            }
        });
        avatar = findViewById(R.id.imv_avatar);
        nick = findViewById(R.id.nick);
        sexIcon = findViewById(R.id.sex);
        starLev = findViewById(R.id.star_level);
        llMedal = findViewById(R.id.llMedal);
        motto = findViewById(R.id.motto);
        llCommentBar = findViewById(R.id.llCommentBar);
        llCommentBarContainer1 = findViewById(R.id.llCommentBarContainer1);
        llCommentBarContainer2 = findViewById(R.id.llCommentBarContainer2);
        llMedal = findViewById(R.id.llMedal);
        rlayout = findViewById(R.id.rlayout);


        myScrollView = findViewById(R.id.myScrollView);
        iv_collection = findViewById(R.id.iv_collection);
        ivZan = findViewById(R.id.ivZan);
        // The activity itself receives scroll offsets in onScroll, and taps on the follow
        // (llComment) and like (llZan) areas in onClick.
        myScrollView.setOnScrollListener(this);
        findViewById(R.id.llComment).setOnClickListener(this);
        findViewById(R.id.llZan).setOnClickListener(this);


    }


    public String getUid() {
        return uid;
    }

    /**
     * The threshold is 100dp in pixels. On a screen with a density of 3, once scrollY exceeds 300
     * the bar turns solid green with a title and gray icons; at 300 or below it goes back to
     * transparent with no title.
     */
    @Override
    public void onScroll(int scrollY) {
        if (scrollY > UiCommon.INSTANCE.convertDip2Pixel(100)) {
            btnLeft.setImageResource(R.drawable.toolbar_back);
            tvTitle.setText("公益名片");
            btnRight.setImageResource(R.mipmap.share_gray);
            rl.setBackgroundColor(getResources().getColor(R.color.green));

        } else {
            btnLeft.setImageResource(R.drawable.toolbar_back_gray);
            tvTitle.setText("");
            btnRight.setImageResource(R.mipmap.weball_share_icon);
            rl.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        }
    }


    /**
     * Each start schedules a one-shot Timer that returns the scroll view to the top after 1000 ms,
     * and this includes returning from the background.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, so the scroll is handed to the main thread.
                runOnUiThread(() -> myScrollView.smoothScrollTo(0, 0));//滚动到Y轴的0
            }
        };
        timer.schedule(timerTask, 1000);   //延时1000ms
    }


    @Override
    public void onClick(View v) {
        // Taps on llComment send a follow toggle and taps on llZan send a like toggle, both for
        // the card's uid.
        switch (v.getId()) {
            case R.id.llComment:
                Follow(uid);
                break;
            case R.id.llZan:
                Zan(uid);
                break;

            default:

                break;
        }
    }

    /**
     * Posts click_type for this card with type "zyz" and type_id set to id. Only a reply with a
     * true status flips click_type and the thumbs icon. A failed or rejected request leaves both
     * unchanged, so the next tap resends the same action.
     */
    private void Zan(String id) {
        HashMap<String, String> params = new HashMap();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("zyzid", "");
        }
        params.put("click_type", click_type);
        params.put("type", "zyz");
        params.put("type_id", id);
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_click)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if (s != null) {
                            PublicXiaopangBean model = gson.fromJson(s, PublicXiaopangBean.class);


                            if (model != null && model.isStatus()) {

                                // The flip follows what was just sent: after a successful
                                // "cancel_click" the next action is "click" and the icon goes
                                // empty, and the reverse holds for "click".
                                if (click_type.equals("cancel_click")) {
                                    click_type = "click";
                                    ivZan.setImageResource(R.mipmap.not_thumbs_up_icon);
                                } else {
                                    click_type = "cancel_click";
                                    ivZan.setImageResource(R.mipmap.already_thumbs_up_icon);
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
     * Same flow as Zan but for following: posts follow_type to the follow endpoint and flips
     * follow_type and the collection icon only on a true status.
     */
    private void Follow(String id) {
        HashMap<String, String> params = new HashMap();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("zyzid", "");
        }
        params.put("follow_type", follow_type);
        params.put("type", "zyz");
        params.put("type_id", id);
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_follow)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so the share SDK can complete shares that came back
        // through another activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the card screen for uid, stored under the "uid" key that initData reads back.
     */
    public static void go(Context context, String uid) {
        Intent intent = new Intent(context, MyNameCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
