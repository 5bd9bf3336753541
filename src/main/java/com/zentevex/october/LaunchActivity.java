/*
 * Runs the app's launch screen: it shows a privacy-consent dialog, asks the server whether an
 * upgrade is needed, then fetches a splash-ad config and shows either the app's own image ad with
 * a countdown or one of three external splash SDKs, before moving on to the guide pager or
 * MainActivity. Control flows openPrivacyWindow → getUpdateInfo → goNext/turnAc → getLoadPage → ad
 * path → turnAc/mainTurnAc. The fields flag, model, canJumpImmediately, isCanJump and the static
 * App.guangflag carry state between these callbacks and the lifecycle methods. mainTurnAc also
 * routes deep links, picking a detail screen from the link's category and id.
 */
package com.zentevex.october;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cloudwalk.utils.LogUtils;

import com.drabenix.ads.AdHubs;
import com.drabenix.ads.AdListener;
import com.drabenix.ads.SplashAd;
import com.android.volley.toolbox.NetworkImageView;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.lahm.library.EmulatorCheckCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tendcloud.tenddata.TCAgent;
import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.base.interfaces.SpreadLoadListener;
import com.yd.config.exception.YdError;
import com.yd.ydsdk.YdSpread;
import com.zentevex.october.activity.WebArticleActivity;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.adapter.ViewPagerAdapter;
import com.zentevex.october.bean.EditionBean;
import com.zentevex.october.bean.GuidePageBean;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.boutique.BoutiqueActivity;
import com.zentevex.october.pages.main.gongyishow.GYShowDetailActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.pages.web.WebPreActivity;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.VersionInfo;
import com.zentevex.october.util.BasisTimesUtils;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.SimpleImageLoader;
import com.yd.tt.config.TTAdManagerHolder;
import com.zentevex.october.util.UiCommon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能：app启动界面;
 */
public class LaunchActivity extends PureBaseActivity {
    private static String TAG = LaunchActivity.class.getName();
    private String BUNDLE_KEY_ACTIVITY_ID;
    private String JINPING_KEY_ACTIVITY_ID;
    private String BUNDLE_KEY_GROUP_ID;
    private String BUNDLE_KEY_PERSON_INFO;
    private static final int REQUEST_CODE = 7722;

    private String content = "";
    /**
     * Stays 0 for a normal launch; onCreate sets it to 1 whenever the intent carries a data Uri. A
     * value of 1 makes getLoadPage skip external ads and makes mainTurnAc open the linked screen
     * after MainActivity.
     */
    private int flag = 0;

    private ViewPager viewPager;
    private VersionInfo.ResponseModel versionInfo;
    private String category;
    private String id, updateUrl = "";
    /**
     * Holds a static reference to the latest instance, set in onCreate and never cleared here.
     */
    public static Activity mLaunchActivity = null;

    private RelativeLayout adImageviewLl;
    private NetworkImageView ivAdvert;

    private GuidePageBean model;
    private String Serversion = "", Andversion = "";
    private boolean isRunningInEmulater = false;
    private List<String> permissionList = new ArrayList<>();
    /**
     * Set false in onPause and true at the end of each onResume; next() jumps only while it is
     * true.
     */
    private boolean isCanJump = false;

    SplashAd splashAd;
    /**
     * Timeout in milliseconds passed to the TTAdNative splash load; reaching it triggers
     * onTimeout.
     */
    private static final int AD_TIME_OUT = 3000;
    private String mCodeId = "YOUR_PANGLE_CODE_ID";//开屏广告代码位
    /**
     * Two-step gate used by jumpWhenCanClick. The first ad-finished event only arms it, and the
     * second event, or a later onResume, performs the jump.
     */
    public boolean canJumpImmediately = false;

    /**
     * Starts at the sentinel 400, meaning the screen has not been measured yet;
     * showConcealConfirmDialog replaces it with the real display width once.
     */
    public static double widthPixels = 400;
    /**
     * Ad display time in milliseconds, derived from the server's seconds value in getLoadPage; 0
     * means showOutAd falls back to 5000.
     */
    private int city_advert_time = 0;
    FrameLayout adsParent;
    /**
     * Countdown seconds for the own-ad skip button; each timer tick decrements it before
     * displaying it, so the first shown value is 3.
     */
    private int recLen = 4;
    private TextView skipView;
    private SuperTextView return_time;
    private Runnable runnable;
    private Handler handler;
    private String mUrl;
    private YdSpread ydSpread;

    /**
     * Counts how many launches in a row showed the same own ad id; isShowThirdAd compares it
     * against the server's startup limit.
     */
    int adStartTimes;

    private String currentVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // return_time must be looked up before initAdClick runs, because that method attaches a
        // click listener to it; openPrivacyWindow comes last because it starts the network chain.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        mLaunchActivity = this;
        StringBuilder sb = new StringBuilder();
        AssetManager am = getAssets();
        adsParent = (FrameLayout) this.findViewById(R.id.out_ad);
        adImageviewLl = (RelativeLayout) findViewById(R.id.ad_imageview_ll);
        skipView = (TextView) findViewById(R.id.tvSkip);

        // Read once here, so isShowThirdAd sees the count from earlier launches, before
        // getLoadPage updates the stored value for this one.
        adStartTimes = SharedPreferencesUtils.getIntShareData("adStartTimes", 0);
        String idCardid = getIntent().getStringExtra("id");

        ImageView launchBg = findViewById(R.id.launch_bg);
        ImageView launchText = findViewById(R.id.launch_text);
        // The background and text images come from BasisTimesUtils based on the current season.
        launchBg.setImageResource(BasisTimesUtils.getSeasonBg());
        launchText.setImageResource(BasisTimesUtils.getSeasonTextBg());
        if (!TextUtils.isEmpty(idCardid)) {
        }

        // Copies the whole burial_point.json asset into the "BurialPoint" preference as one
        // trimmed string; the lines are joined without separators.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open("burial_point.json")))) {
            String next;
            while (null != (next = br.readLine())) {
                sb.append(next);
            }
            // commit() writes synchronously, so the value is stored before anything later in
            // onCreate reads preferences.
            App.me.mSharedPreferences.edit().putString("BurialPoint", sb.toString().trim()).commit();
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the partial text is discarded and no preference is written,
            // leaving any earlier stored value in place.
            sb.delete(0, sb.length());
        }

        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (intent.hasExtra("content")) {
                content = intent.getStringExtra("content");
            }
            // A launch through a link carries category and id as query parameters, for example a
            // category of applink_activity_detail and an id used by mainTurnAc.
            if (uri != null) {
                category = uri.getQueryParameter("category");
                id = uri.getQueryParameter("id");
                Log.i("ok", category + "|" + id);
                if (!TextUtils.isEmpty(id)) {
                    // 分享链接中的志愿者与本机登录的不一致时，提示重新登录
                    try {
                        // The id in the link is Base64; decoded, it is compared with the logged-in
                        // volunteer id stored under KEY_LOGIN_INFO2.
                        String zyzId = new String(Base64.decode(id, Base64.DEFAULT));
                        String localZyzId = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
                        // For a sign-in link whose volunteer differs from the local login,
                        // showLoginTips is set to "yes" so a re-login hint can appear later; any
                        // exception from decoding or comparing is swallowed.
                        if ((!TextUtils.isEmpty(localZyzId) || TextUtils.isEmpty(zyzId)) && !localZyzId.equals(zyzId)
                                && category.equals("applink_signin")) {
                            SharedPreferencesUtils.putShareData("showLoginTips", "yes");
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                // Any data Uri switches the launch into link mode, even when id is empty.
                flag = 1;
            }
        }
        // The emulator callback body is empty, so isRunningInEmulater keeps its initial value.
        DeviceUtils.getInstance().checkIsRunningInEmulator(this, new EmulatorCheckCallback() {
            @Override
            public void findEmulator(final String EmulatorInfo) {

            }
        });

        ivAdvert = (NetworkImageView) findViewById(R.id.ivAdvert);

        // The ad image's scale type depends on App.wCHUh compared with a ratio threshold. Screens
        // narrower than 1000 px use 0.5622189 and others use 0.46205357; a larger value crops the
        // image, and a smaller or zero value stretches it.
        float new_b = (float) 0.46205357;//新宽高比
        // Example: App.width 720 and App.wCHUh 0.6 exceed 0.5622189 and give CENTER_CROP, while
        // App.width 1080 and App.wCHUh 0.4 stay under 0.46205357 and give FIT_XY.
        if (App.width != 0 && App.width < 1000) {
            float old_b = 0.5622189F;
            if (App.wCHUh != 0 && App.wCHUh > old_b)
                ivAdvert.setScaleType(ImageView.ScaleType.CENTER_CROP);
            else
                ivAdvert.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            if (App.wCHUh != 0 && App.wCHUh > new_b)
                ivAdvert.setScaleType(ImageView.ScaleType.CENTER_CROP);
            else
                ivAdvert.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        Andversion = App.currentVersion;
        return_time = (SuperTextView) this.findViewById(R.id.return_time);

        initAdClick();

        currentVersion = UiCommon.INSTANCE.getCurrVersionName(this);

        // Everything after consent, including SDK init, locating and the update check, starts from
        // here.
        openPrivacyWindow();
    }

    /**
     * Opens MainActivity and closes the launch screen unconditionally, without the emulator check
     * used by gotoMainActivity.
     */
    private void jumpMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Asks the version service whether the installed version needs an upgrade. Error code "0000"
     * continues the launch, "0001" shows an upgrade dialog, any other code toasts the message and
     * goes to MainActivity, and a network error also goes straight to MainActivity.
     */
    public void getUpdateInfo(String version) {
        String sUrl = App.VMS_URL.
                concat(App.me.getResources().getString(R.string.comm_appversion));

        HashMap<String, String> param = new HashMap<>();
        param.put("version", version);
        param.put("type", "android");

        // The request is tagged with this activity so onDestroy can cancel it through OkGo.
        OkGo.post(sUrl).tag(this).params(ZyhHttp.getPostRequest(param)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Gson gson = new Gson();
                    EditionBean sa = gson.fromJson(s, EditionBean.class);

                    if (sa.getErrCode().equals("0000")) {
                        // On a first run the guide pager is shown without fetching the splash-ad
                        // config; later runs go through goNext.
                        if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                            turnAc();
                        } else {
                            goNext();
                        }
                    } else if (sa.getErrCode().equals("0001")) {
                        // updateUrl is stored for upgradeListener, which checks it for "http"
                        // before opening it.
                        updateUrl = sa.getUrl();
                        String tips = "示例应用有新的版本发布啦，请更新哦。";
                        if (!TextUtils.isEmpty(sa.getMessage()) && !sa.getMessage().equals("null")) {
                            tips = sa.getMessage();
                        }
                        // An is_update of "1" makes the upgrade mandatory: the dialog gets an
                        // empty cancel label and version_update 1 makes a bad download URL finish
                        // the activity.
                        if ("1".equals(sa.getIs_update())) {
                            UiCommon.INSTANCE.upgradeDialog(LaunchActivity.this, tips, upgradeListener, "V" + version, "", "马上升级");
                            version_update = 1;
                        } else {
                            UiCommon.INSTANCE.upgradeDialog(LaunchActivity.this, tips, upgradeListener, "V" + version, "以后再说", "马上升级");
                            version_update = 0;
                        }
                    } else {
                        // Any other error code, including a missing one, shows the server message
                        // and skips both the ad flow and the guide.
                        DialogToast.showFailureToastShort(sa.getMessage());
                        gotoMainActivity();
                    }
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, final float progress, long networkSpeed) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                gotoMainActivity();
            }
        });
    }

    /**
     * Waits one second on the main thread before fetching the splash-ad config, so the launch
     * image stays up briefly.
     */
    private void goNext() {
        Handler adsHandler = new Handler();

        adsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getLoadPage();
            }
        }, 1000);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Locating is started and the launch flow resumes here regardless of which permissions
        // were granted.
        App.me.startLocating(true);
        currentVersion = UiCommon.INSTANCE.getCurrVersionName(this);
        boolean firstRun = App.me.mSharedPreferences.getBoolean("FirstRun", true);
        if (firstRun) {
            turnAc();
        } else {
            getLoadPage();
        }
    }

    /**
     * Fetches the splash-ad config and picks the ad path. External SDKs are used only when
     * isShowThirdAd allows it and the launch is not from a link; otherwise the server's own image
     * ad is shown with a countdown, or, when status is false, the flow moves on at once.
     */
    public void getLoadPage() {
        HashMap<String, String> paramss = new HashMap<>();
        try {
            // The selected city's id is sent when a city with a name is selected; otherwise an
            // empty city is sent.
            if (App.me.select_city == null || TextUtils.isEmpty(App.me.select_city.name)) {
                paramss.put("city", "");
            } else {
                paramss.put("city", App.me.select_city.id);
            }
            paramss.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", ""));
        } catch (Exception e) {
            // If reading the city or login fails, only app_city is sent, with no city or zyzid
            // key.
            paramss.put("app_city", "");
        }

        String sUrl = App.BASE_WEB_URL.
                concat(App.me.getResources().getString(R.string.other_guide_page_new_new));
        // Tagged with this activity for cancellation in onDestroy; a network error skips ads and
        // goes to MainActivity.
        OkGo.post(sUrl).tag(this).params(ZyhHttp.getPostRequest(paramss)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Gson gson = new Gson();
                    model = gson.fromJson(s, GuidePageBean.class);
                    try {
                        // Converts the server's seconds to milliseconds, for example "5" becomes
                        // 5000. A missing, non-numeric or null-model value throws and is ignored,
                        // leaving the previous value, which is 0 on first use.
                        city_advert_time = (Integer.parseInt(model.getCity_advert_time())) * 1000;
                    } catch (Exception e) {
                    }

                    if (model != null && isShowThirdAd() && flag == 0) {
                        TCAgent.onEvent(LaunchActivity.this, BurialPoint.eventName("ExternalAdvertisementStart"));
                        // The third_advert_source value picks the SDK. "1" uses SplashAd, "2" uses
                        // TTAdNative, "3", "4" and "5" all use YdSpread, and anything else skips
                        // straight to turnAc.
                        if ("1".equals(model.getThird_advert_source())) {
                            initOutAd();
                        } else if ("2".equals(model.getThird_advert_source())) {
                            initPangleAd();
                        } else if ("3".equals(model.getThird_advert_source())) {
                            ydloadSplashAd();
                        } else if ("4".equals(model.getThird_advert_source())) {
                            ydloadSplashAd();
                        } else if ("5".equals(model.getThird_advert_source())) {
                            ydloadSplashAd();
                        } else {
                            turnAc();
                        }

                    } else {
                        // Reached when external ads are not allowed or when launched from a link;
                        // a null model here leaves the launch screen as it is.
                        if (model != null) {
                            if (model.isStatus()) {
                                // Narrow screens (under 1000 px) use thumb and wider ones use
                                // new_thumb. The skip button appears only when the matching image
                                // URL is non-empty.
                                if (App.width!=0 && App.width < 1000) {
                                    if (model.getData() != null && !TextUtils.isEmpty(model.getData().getThumb())) {
                                        ivAdvert.setImageUrl(model.getData().getThumb(),
                                                SimpleImageLoader.getImageLoader());
                                        return_time.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (model.getData() != null && !TextUtils.isEmpty(model.getData().getNew_thumb())) {
                                        ivAdvert.setImageUrl(model.getData().getNew_thumb(),
                                                SimpleImageLoader.getImageLoader());
                                        return_time.setVisibility(View.VISIBLE);
                                    }
                                }

                                // Tracks consecutive showings of the same ad. With a stored adId
                                // "A" and a count of 2, a response with id "A" stores 3, while id
                                // "B" resets the count to 1; the new id always replaces the old
                                // one.
                                String adId = SharedPreferencesUtils.getShareData("adId");
                                if (model.getData() != null && model.getData().getId() != null) {
                                    SharedPreferencesUtils.putShareData("adId", model.getData().getId());
                                    if (model.getData().getId().equals(adId)) {
                                        adStartTimes++;
                                        SharedPreferencesUtils.putIntShareData("adStartTimes", adStartTimes);
                                    } else {
                                        SharedPreferencesUtils.putIntShareData("adStartTimes", 1);
                                    }
                                    try {
                                        findViewById(R.id.launch_company).setVisibility(View.GONE);
                                        findViewById(R.id.guanggao_text).setVisibility(View.GONE);
                                        // Starts the once-a-second countdown after one second. A
                                        // Timer that was already cancelled, or a task already
                                        // scheduled, throws IllegalStateException, which the empty
                                        // catch absorbs.
                                        timer.schedule(task, 1000, 1000);
                                    } catch (Exception e) {
                                    }
                                } else {
                                    turnAc();
                                }
                            } else {
                                // A false status means no own ad, so the flow moves on
                                // immediately.
                                turnAc();
                                if (runnable != null) {
                                    handler.removeCallbacks(runnable);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, final float progress, long networkSpeed) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                gotoMainActivity();
            }
        });
    }

    /**
     * 判断是否加载第三方广告
     */
    private boolean isShowThirdAd() {
        // Defaults to true, so any city_advert_source other than "1" always allows external ads.
        boolean isShowOutAd = true;
        int adStartLimit = 0;

        // When the city has its own ad ("1"), external ads are allowed only after that ad has been
        // shown for at least city_advert_startup_times launches.
        if ("1".equals(model.getCity_advert_source())) {
            isShowOutAd = false;

            // An empty limit stays 0, which every count meets; a non-numeric limit throws
            // NumberFormatException out of this method.
            if (!TextUtils.isEmpty(model.getCity_advert_startup_times()))
                adStartLimit = Integer.parseInt(model.getCity_advert_startup_times());

            String adId = SharedPreferencesUtils.getShareData("adId");
            if (model.getData() != null && model.getData().getId() != null) {
                // Example: a limit of 3 with adStartTimes 3 and a matching stored adId returns
                // true. A count of 2 returns false, and so does a stored adId that differs from
                // the current one, whatever the count.
                if ((adStartTimes >= adStartLimit && model.getData().getId().equals(adId)) ||
                        (adStartTimes >= adStartLimit && TextUtils.isEmpty(adId))) {
                    isShowOutAd = true;
                }
            }
        }

        return isShowOutAd;

    }

    /**
     * 初始化穿山甲
     */
    private void initPangleAd(){
        showPangleAd();
    }

    /*
     *穿山甲广告加载
     *
     * */
    private void showPangleAd() {
        // The ad slot requests the configured code id and accepts a 1080×1920 image; AD_TIME_OUT
        // bounds the wait for a response.
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)
                .setImageAcceptedSize(1080, 1920)
                .build();

        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

            @Override
            @MainThread
            public void onError(int code, String message) {
                Log.d(TAG, "开屏广告请求失败" + message);
                // A load error or a timeout goes straight to MainActivity, skipping the first-run
                // guide.
                gotoMainActivity();
            }

            @Override
            @MainThread
            public void onTimeout() {
                Log.d(TAG, "开屏广告请求超时");
                gotoMainActivity();
            }

            // Loading replaces any earlier views in adsParent with the SDK's splash view, unless
            // the activity is already finishing.
            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {

                findViewById(R.id.launch_company).setVisibility(View.GONE);
                findViewById(R.id.guanggao_text).setVisibility(View.VISIBLE);
                Log.d("ok", "穿山甲广告加载");
                if (ad == null) {
                    return;
                }
                View view = ad.getSplashView();
                if (view != null && adsParent != null && !LaunchActivity.this.isFinishing()) {
                    adsParent.removeAllViews();
                    adsParent.addView(view);
                }
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                    }

                    // A user skip goes through turnAc, so a first run still sees the guide, while
                    // the natural end of the ad below goes directly to MainActivity.
                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        turnAc();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        gotoMainActivity();
                    }
                });
            }
        }, AD_TIME_OUT);
    }



    /**加载第三方广告
     *
     */
    private void initOutAd() {
        // The SDK is initialised with the app id before each SplashAd is created.
        AdHubs.init(this, "YOUR_DRABENIX_APP_ID");
        showOutAd();
    }

    /**加载第三方开屏广告
     *
     */
    private void ydloadSplashAd() {
        // YdSpread renders into adsParent. A failure or a close both go through jumpWhenCanClick,
        // so the jump waits until the activity is in the foreground.
        ydSpread = new YdSpread.Builder(this)
                .setKey("YOUR_YD_SPREAD_KEY")
                .setContainer(adsParent).setSpreadLoadListener(new SpreadLoadListener() {
                    @Override
                    public void onADLoaded(SpreadAd spreadAd) {
                        findViewById(R.id.launch_company).setVisibility(View.GONE);
                        findViewById(R.id.guanggao_text).setVisibility(View.VISIBLE);
                        spreadAd.show(adsParent);
                    }
                }).setSpreadListener(new AdViewSpreadListener() {
                    @Override
                    public void onAdDisplay() {

                    }

                    @Override
                    public void onAdFailed(YdError ydError) {
                        jumpWhenCanClick();
                    }

                    @Override
                    public void onAdClose() {
                        jumpWhenCanClick();
                    }

                    @Override
                    public void onAdClick(String s) {
                    }
                })
                .build();
        ydSpread.requestSpread();
    }

    /**
     * 加载第三方广告
     */
    private void showOutAd() {
        // adsParent is made visible here for SplashAd, and the own-ad click handler is removed so
        // taps on the image area do nothing.
        adsParent.setVisibility(View.VISIBLE);
        ivAdvert.setOnClickListener(null);
        // Display time is city_advert_time when the server supplied one, otherwise 5000 ms. A load
        // failure moves on at once through turnAc, while a close uses the jumpWhenCanClick gate.
        splashAd = new SplashAd(LaunchActivity.this, adsParent, null,
                "YOUR_DRABENIX_SPLASH_ID", new AdListener() {
            @Override
            public void onAdLoaded() {
                findViewById(R.id.launch_company).setVisibility(View.GONE);
                findViewById(R.id.guanggao_text).setVisibility(View.VISIBLE);
                Log.d("AdHubs", "onAdLoaded");
            }

            @Override
            public void onAdShown() {
                Log.d("AdHubs", "onAdShown");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d("AdHubs", "onAdFailedToLoad:" + i);
                turnAc();
            }

            @Override
            public void onAdClosed() {
                Log.d("AdHubs", "onAdClosed");
                jumpWhenCanClick();
            }

            @Override
            public void onAdTick(long l) {
                Log.d("AdHubs", "onAdTick");
            }

            @Override
            public void onAdClicked() {
                Log.d("AdHubs", "onAdClicked");
            }
        }, city_advert_time != 0 ? city_advert_time : 5000);
    }

    /**
     * If the ad finishes while the activity is resumed, the flag is already true and turnAc runs
     * now. If it finishes while paused, for example after an ad click opened another screen, the
     * flag is only armed and onResume performs the jump.
     */
    private void jumpWhenCanClick() {
        Log.d("AdHubsDemo", "jumpWhenCanClick canJumpImmediately== " + canJumpImmediately);
        if (canJumpImmediately) {
            turnAc();
        } else {
            canJumpImmediately = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("AdHubsDemo", "onResume canJumpImmediately== " + canJumpImmediately);

        // Completes a jump that jumpWhenCanClick armed while the activity was in the background.
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }

        // After the own ad opened a WeChat page (guangflag 2), returning here continues the launch
        // instead of waiting for the countdown.
        if (App.guangflag == 2) {
            mainTurnAc();
        }

        // Marks the activity as foreground so the next ad-finished event jumps immediately.
        canJumpImmediately = true;
        LogUtils.LOGD(TAG, "开屏广告 onResume ");
        if (isCanJump) {
            LogUtils.LOGD(TAG, "开屏广告 可以跳转 onResume: ");
            next();
        }
        isCanJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("AdHubsDemo", "onPause canJumpImmediately== " + canJumpImmediately);
        // While paused, ad-finished events only arm the gate rather than starting MainActivity
        // behind another screen.
        canJumpImmediately = false;
        LogUtils.LOGD(TAG, "开屏广告 onPause ");
        isCanJump = false;
    }

    // 模拟器下不跳转到MainActivity
    private void gotoMainActivity() {
        // The jump happens only while isRunningInEmulater is false; otherwise the activity stays
        // open.
        if (!isRunningInEmulater) {
            Intent mainInt = new Intent(this, MainActivity.class);
            startActivity(mainInt);
            finish();
        }
    }

    /**
     * Jumps to MainActivity when isCanJump is set; otherwise it only sets the flag so that a
     * second call jumps.
     */
    private void next() {
        if (isCanJump) {
            LogUtils.LOGD(TAG, "开屏广告 next 方法跳转 ");
            startActivity(new Intent(this.getApplicationContext(), MainActivity.class));
            this.finish();
        } else {
            LogUtils.LOGD(TAG, "开屏广告 next 方法不跳转 ");
            isCanJump = true;
        }
    }

    /**
     * Shows five full-screen guide images in the ViewPager; only a tap on the last page leaves the
     * guide, through mainTurnAc.
     */
    private void showGuiding() {
        int[] imgRes = {R.drawable.guide_0, R.drawable.guide_1, R.drawable.guide_2,
                R.drawable.guide_3, R.drawable.guide_4};

        viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        viewPager.setBackgroundColor(0xFF0000FF);

        List<View> vs = new ArrayList<>(5);
        for (int i = 0; i < 5; i++) {
            ImageView imv = new ImageView(this);
            imv.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imv.setImageResource(imgRes[i]);
            vs.add(imv);
        }

        vs.get(4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainTurnAc();
            }
        });


        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(vs);
        viewPager.setAdapter(viewPagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onPageScrollStateChanged:" + state);
            }
        });
    }

    /**
     * Returns true when the files directory is non-empty and differs from the fixed path for user
     * 0 of this package, such as a path under another user id.
     */
    private boolean isImitations() {
        String str = String.valueOf(this.getFilesDir());
        Log.i("fileDir", this.getFilesDir().toString());
        return !TextUtils.isEmpty(str)
                && !str.equals("/data/user/0/com.zentevex.october/files");
    }

    /**
     * On the first run it clears FirstRun with a synchronous commit and shows the guide, so the
     * guide appears only once; later runs continue to mainTurnAc. Any pending handler runnable is
     * removed in both cases.
     */
    public void turnAc() {
        boolean firstRun = App.me.mSharedPreferences.getBoolean("FirstRun", true);
        if (firstRun) {
            App.me.mSharedPreferences.edit().putBoolean("FirstRun", false).commit();
            showGuiding();
        } else {
            mainTurnAc();
        }

        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its task cannot post UI updates to a destroyed activity; all OkGo
        // requests tagged with this activity are cancelled as well.
        timer.cancel();
        OkGo.getInstance().cancelTag(this);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (splashAd != null) {
            splashAd.cancel(this);
        }
        if (adImageviewLl != null) {
            adImageviewLl.removeAllViews();
        }
        App.me.startLocating(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so the launch screen cannot be left with back and the flow must
        // end through one of the jump paths.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * For a normal launch, an intent flagged FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task
     * was brought forward, so this screen just finishes; otherwise MainActivity starts. For a link
     * launch, MainActivity starts first and the target screen is opened on top of it.
     */
    private void mainTurnAc() {
        if (flag == 0) {
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
            } else {
                gotoMainActivity();
            }
        } else {
            // Records an OpenShare event before routing the link.
            TCAgent.onEvent(this, BurialPoint.eventName("OpenShare"));
            gotoMainActivity();
            if (category != null) {
                if (category.equals("applink_department_detail")) {
                    GroupDetailActivity.go(this, id);
                } else if (category.equals("applink_activity_detail")) {
                    ActivityDetailActivity.go(this, id);
                } else if (category.equals("applink_good_activity_detail")) {
                    BoutiqueActivity.go(this, id); //精品活动详情页
                } else if (category.equals("applink_zyz_card")) {
                    MyNameCardActivity.go(this, id);
                } else if (category.equals("applink_article_detail")) {  // 文章详情页,H5
                    // For article links, an id containing "http" is passed as the URL; any other
                    // id is passed as an article id.
                    if (id != null && id.contains("http")) {
                        WebActivity.go(this, "", id);
                    } else {
                        WebActivity.go(this, id, "");
                    }
                } else if (category.equals("applink_encode_url")) {// H5,专用此链接需要解码
                    // This category carries a whole URL as Base64, decoded without line wrapping
                    // before opening; a malformed value throws from Base64.decode.
                    WebActivity.go(this, "", new String(Base64.decode(id, Base64.NO_WRAP)));
                } else if (category.equals("applink_benefit_news_detail")) { // 公益秀微信详情
                    Intent intent = new Intent(this, WebArticleActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                } else if (category.equals("applink_weibo_detail")) {  // 公益秀详情
                    if (!TextUtils.isEmpty(id)) {
                        GYShowDetailActivity.go(this, id);
                    } else {
                        GYShowDetailActivity.go(this, id); //公益秀详情页面
                    }
                } else if (category.equals("applink_signin")) {
                    // A sign-in link hands the raw id to UIHelper.callSign.
                    UIHelper helper = new UIHelper(this);
                    helper.callSign(id);
                }
            }
        }
    }

    /**
     * Builds the consent dialog around a WebView that shows a bundled HTML page. The dialog cannot
     * be dismissed by touching outside it; confirm and cancel both dismiss it and then call the
     * given listeners.
     */
    public void showConcealConfirmDialog(final Activity context, Spanned detailString, View.OnClickListener listener, View.OnClickListener cancelListener) {
        final Dialog newDialog = new Dialog(context, R.style.myDialogTheme);
        View view = context.getLayoutInflater().inflate(R.layout.confirm_dialog_concel, null);
        newDialog.setContentView(view);
        newDialog.setCanceledOnTouchOutside(false);

        // JavaScript is enabled so the bundled page can call the bridge, while every form of file
        // access is turned off.
        final WebView webView = view.findViewById(R.id.tv_tips);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);   //禁止访问文件

        if (Build.VERSION.SDK_INT >= 16) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        // The page reaches the bridge as window.android, for example
        // android.goWeb('privacy_protocol').
        webView.addJavascriptInterface(new Jsbridge(), "android");
        // Removes the named interfaces that the platform WebView may register on older releases,
        // leaving only "android".
        webView.removeJavascriptInterface("searchBoxjavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Loads the consent text from assets/conceal_confirm.html.
        webView.loadUrl("file:///android_asset/conceal_confirm.html");
        view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
                listener.onClick(v);
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
                cancelListener.onClick(v);

            }
        });
        Window win = newDialog.getWindow();
        win.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = win.getAttributes();
        // Display metrics are read only while the sentinel 400 is still in place; later dialogs
        // reuse the measured width.
        if (widthPixels == 400) {
            DisplayMetrics dm = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
            widthPixels = dm.widthPixels;
        }
        // The dialog takes 90% of the screen width, for example 972 px on a 1080 px screen.
        lp.width = (int) (widthPixels * 0.90);
        win.setAttributes(lp);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        }
        newDialog.show();
    }

    public class Jsbridge {
        /**
         * 打开协议页面:
         *
         * @param url 协议类型，privacy_protocol 为隐私协议，其余为用户协议
         */
        @JavascriptInterface
        public void goWeb(String url) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // "privacy_protocol" opens PureWebActivity with only a title; any other value,
            // including null, opens WebPreActivity with the fixed user-agreement URL.
            if ("privacy_protocol".equals(url)) {
                intent = new Intent(LaunchActivity.this, PureWebActivity.class);
                bundle.putString("title", "隐私协议");
            } else {
                intent = new Intent(LaunchActivity.this, WebPreActivity.class);
                bundle.putString("title", "用户协议");
                bundle.putString("url", "https://appapi.example/article/detail-html/?app_id=h5&id=593f18d6-9999-11ea-ba2e-fa163eb1fc31");
            }
            // Both screens receive the model extra "just_check".
            bundle.putString("model", "just_check");
            intent.putExtras(bundle);
            LaunchActivity.this.startActivity(intent);
        }
    }

    /**
     * Runs on the Timer's background thread every second, so each tick hops to the UI thread
     * before touching views.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {

            runOnUiThread(new Runnable() {      // UI thread
                @Override
                public void run() {
                    // Trace: 4→3 shows "3s 跳过", then 2 and 1, and at 0 the timer stops and the
                    // button hides. The launch continues only if the ad was not tapped (guangflag
                    // 0).
                    recLen--;
                    return_time.setText(recLen + "s 跳过");
                    // Whenever the count is above 5 the skip button is disabled; at or below 5 it
                    // can be tapped.
                    if (recLen > 5) {
                        return_time.setEnabled(false);
                    } else {
                        return_time.setEnabled(true);
                    }
                    if (recLen <= 0) {
                        timer.cancel();
                        return_time.setVisibility(View.GONE);
                        // With guangflag 1 or 2 the countdown does not continue the launch; for 2,
                        // onResume does it instead.
                        if (App.guangflag == 0) {
                            mainTurnAc();
                        }
                    }
                }
            });
        }
    };

    Timer timer = new Timer();
    /**
     * Set to 1 for a mandatory upgrade and 0 for an optional one; it decides what happens when the
     * download URL is unusable.
     */
    int version_update = 0;

    /**
     * Handles the upgrade dialog's buttons. Confirm with a usable URL leaves the app entirely;
     * otherwise the launch continues through goNext, unless the upgrade was mandatory.
     */
    DialogListener upgradeListener = new DialogListener() {
        @Override
        public void onConfirm(Dialog dialog) {
            // Only a URL containing "http" is opened, in whatever app handles ACTION_VIEW.
            if (updateUrl.contains("http")) {
                Uri uri = Uri.parse(updateUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                finish();
                // After the browser starts, the app's own process is killed so the old version
                // stops running.
                int defPid = android.os.Process.myPid();
                android.os.Process.killProcess(defPid);
            } else {
                UiCommon.INSTANCE.showTip("下载地址错误");
                // With a bad URL, a mandatory upgrade closes the launch screen, while an optional
                // one continues as if the user had declined.
                if (version_update == 1) {
                    LaunchActivity.this.finish();
                } else {
                    goNext();
                }

            }
            dialog.cancel();

        }

        @Override
        public void onCancl(Dialog dialog) {
            goNext();
            dialog.cancel();
        }
    };

    /**
     * Wires the own-ad image and the skip button.
     */
    private void initAdClick() {
        ivAdvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records what a tap did in App.guangflag. It is 0 when there is no model or URL,
                // 2 when the URL contains openWechatPage or openWeChatPage, and 1 for any other
                // URL; the countdown and onResume read this value.
                if (model == null || model.getData() == null) {
                    App.guangflag = 0;
                } else if (!TextUtils.isEmpty(model.getData().getUrl())) {
                    if (model.getData().getUrl().contains("openWechatPage") || model.getData().getUrl().contains("openWeChatPage")) {
                        App.guangflag = 2;
                    } else {
                        App.guangflag = 1;
                    }
                } else {
                    App.guangflag = 0;
                }

                // androidversion is the minimum app version the ad needs; a null model or null
                // data leaves it empty.
                try {
                    if (TextUtils.isEmpty(model.getData().getAndroidversion())) {
                        Serversion = "";
                    } else {
                        Serversion = model.getData().getAndroidversion();
                    }
                } catch (Exception e) {
                    Serversion = "";
                }

                Andversion = App.currentVersion;

                // If the ad needs a newer app version (compareVersion greater than 0), only a
                // toast is shown and nothing opens.
                if (!TextUtils.isEmpty(Serversion) && UiCommon.INSTANCE.compareVersion(Serversion, Andversion) > 0) {
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                } else {
                    try {
                        CustomBean customBean = new CustomBean();

                        // When the ad URL requires login (url_islogin "1") and the user is logged
                        // out, login starts instead of opening the ad.
                        if (!TextUtils.isEmpty(model.getData().getUrl_islogin()) && model.getData().getUrl_islogin().equals("1") && !App.me.loginCenter2.isLoggedin()) {
                            App.me.loginCenter2.logIn(LaunchActivity.this);
                        } else {
                            App.islogin = "0";
                            // Without share info the target carries only the URL, title and
                            // URL-param id; with app_share it also gets the share description,
                            // title, icon and link.
                            if (model == null || model.getData().getApp_share() == null) {
                                customBean.url = model.getData().getUrl();
                                customBean.title = model.getData().getTitle();
                                try {
                                    customBean.url_paramid = model.getData().getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                customBean.url = model.getData().getUrl();
                                customBean.describe = model.getData().getApp_share().getDescribe();
                                customBean.title = model.getData().getApp_share().getTitle();
                                customBean.icon = model.getData().getApp_share().getThumb();
                                customBean.linkurl = model.getData().getApp_share().getLinkurl();
                                try {
                                    customBean.url_paramid = model.getData().getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // doTurnActivity decides where customBean's URL leads. Any exception
                            // in this block, including a null model, is swallowed, and the
                            // StartAdv event is then not recorded.
                            UiCommon.INSTANCE.doTurnActivity(LaunchActivity.this, customBean);
                        }
                        TCAgent.onEvent(LaunchActivity.this, BurialPoint.eventName("StartAdv"));
                    } catch (Exception ignored) {
                    }
                }
            }
        });

        // Skipping stops the countdown and continues through turnAc, so a first run still reaches
        // the guide.
        return_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timer.cancel();
                turnAc();
            }
        });
    }

    /**
     * The preference isReadConceal decides the start. "yes" initialises third-party SDKs and
     * starts the update check at once, while null or empty shows the consent dialog. Any other
     * stored value leads to neither branch, and no request is made.
     */
    private void openPrivacyWindow() {
        if (SharedPreferencesUtils.getShareData("isReadConceal") != null
                && SharedPreferencesUtils.getShareData("isReadConceal").equals("yes")) {
            //已同意隐私协议
            App.me.initThirdSDK();
            App.me.startLocating(true);
            getUpdateInfo(currentVersion);
        } else if (TextUtils.isEmpty(SharedPreferencesUtils.getShareData("isReadConceal"))) {
            //未同意隐私协议
            StringBuilder stringBuilder = new StringBuilder();
            // The HTML built here goes to the dialog as detailString, while the visible text comes
            // from the bundled page.
            stringBuilder.append("<div> ");
            stringBuilder.append("<p style='text-indent:2;'>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;感谢您对示例应用的信任与支持！示例应用非常重视用户的隐私保护和个人信息保护。</p> ");
            stringBuilder.append("<p style='text-indent:2;'>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;我们依据最新的法律法规要求，更新并制定了<font  color = '#20B395'><click>《示例应用隐私协议》</click></font>，请您在使用示例应用APP服务前，务必仔细阅读并理解该协议，您同意并接受全部协议后可开始使用我们的服务。</p> ");
            showConcealConfirmDialog(this, Html.fromHtml(stringBuilder.toString()), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consent is stored before SDK init and the update check, so later launches
                    // take the first branch.
                    SharedPreferencesUtils.putShareData("isReadConceal", "yes");
                    App.me.initThirdSDK();
                    App.me.startLocating(true);
                    getUpdateInfo(currentVersion);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining only closes this screen; isReadConceal stays unset, so the dialog
                    // appears again on the next launch.
                    finish();
                }
            });
        }
    }
}
