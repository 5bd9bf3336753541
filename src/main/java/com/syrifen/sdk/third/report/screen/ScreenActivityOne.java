/*
 * Shows a full-screen page with the time and date, up to two pairs of float-icon ads and an
 * optional web page, inside a scroll view over a swipe pager, all driven by the InitConfig passed
 * in the intent. findViews locates the views and takes a WebView from a shared pool. refreshViews
 * decides what is visible and loads the ads and the page, and bindListeners then wires gestures,
 * clicks and the pager's unlock callback. Scrolling past a threshold swaps the full header for a
 * compact shadow bar that holds the shadow buoys. A tap on the web area hands the page to
 * ScreenWebActivity and drops the WebView, which onActivityResult rebuilds; onDestroy releases the
 * pool and destroys the ads.
 */
package com.syrifen.sdk.third.report.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvanor.sdk.BDAdvanceFloatIconAd;
import com.dorvanor.sdk.BDAdvanceFloatIconListener;
import com.dorvanor.sdk.R;
import com.dorvanor.sdk.utils.DisplayUtils;
import com.dorvanor.sdk.utils.LunarCalendar;
import com.dorvanor.sdk.utils.TimeFormatter;
import com.dorvanor.sdk.utils.WebViewPool;
import com.syrifen.sdk.third.report.notify.InitConfig;
import com.syrifen.sdk.third.report.screen.view.CustomScrollView;
import com.syrifen.sdk.third.report.screen.view.PagerLayout;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class ScreenActivityOne extends BaseScreenActivity {
    private static final String TAG = ScreenActivityOne.class.getSimpleName();
    /**
     * Tags the ScreenWebActivity launch, so onActivityResult rebuilds the web view only for that
     * request.
     */
    private static final int REQUEST_CODE_WEB = 9999;
    private RelativeLayout shadowView;
    private ImageView settingSwitchView;
    private TextView timeText;
    private TextView dateText;
    private FrameLayout firstShadowBuoy;
    private FrameLayout secondShadowBuoy;
    private TextView backButton;
    private LinearLayout secondShadowBuoyLayout;
    private PagerLayout pagerLayout;
    private CustomScrollView scrollView;
    private RelativeLayout headLayout;
    private TextView currentTimeText;
    private TextView currentDateText;
    private FrameLayout firstBuoy;
    private FrameLayout secondBuoy;
    private FrameLayout webLayout;
    private WebView webView;
    private View webCoverView;
    private BDAdvanceFloatIconAd firstBuoyAd;
    private BDAdvanceFloatIconAd firstShadowBuoyAd;
    private BDAdvanceFloatIconAd secondBuoyAd;
    private BDAdvanceFloatIconAd secondShadowBuoyAd;
    /**
     * Finger position recorded on ACTION_DOWN and compared on each ACTION_MOVE to tell a
     * horizontal swipe from a vertical one.
     */
    private float downX;
    private float downY;

    public static Intent createIntent(Context context, InitConfig initConfig, String bxmAdJson, String topPackageName) {
        Intent intent = new Intent(context, ScreenActivityOne.class);
        intent.putExtra("initConfig", initConfig);
        intent.putExtra("topPackageName", topPackageName);
        intent.putExtra("bxmAdJson", bxmAdJson);
        // NEW_TASK lets the caller start this activity from a context that is not an activity,
        // which Android otherwise rejects.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected boolean isAdConfigValid() {
        // Example: status 1, an app key, no web URL and only icon position 2 set still counts as
        // valid, because one content source is enough.
        return config != null &&
                config.getScreenStatus() == 1 &&
                !TextUtils.isEmpty(config.getAppKey()) &&
                (!TextUtils.isEmpty(config.getWebUrl())
                        || !TextUtils.isEmpty(config.getIconPositionId1())
                        || !TextUtils.isEmpty(config.getIconPositionId2()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wgs_activity_screen1;
    }

    @Override
    protected void findViews() {
        settingSwitchView = findViewById(R.id.switch_goto_screen_setting);
        shadowView = findViewById(R.id.shadow_screen_view);
        timeText = findViewById(R.id.txt_time);
        dateText = findViewById(R.id.txt_date);
        firstShadowBuoy = findViewById(R.id.first_shadow_buoy);
        backButton = findViewById(R.id.btn_back_screen);
        secondShadowBuoyLayout = findViewById(R.id.second_shadow_buoy_layout);
        secondShadowBuoy = findViewById(R.id.second_shadow_buoy);

        //多面屏适配
        applyTopMargin();
        scaleTextAndIcons();

        // These lookups come after the margin and scaling calls, which only touch views already
        // found above.
        scrollView = findViewById(R.id.screen_scroll_view);
        pagerLayout = findViewById(R.id.screen_view);
        headLayout = findViewById(R.id.screen_head_layout);
        currentTimeText = findViewById(R.id.txt_current_time);
        currentDateText = findViewById(R.id.txt_current_date);

        firstBuoy = findViewById(R.id.first_buoy);
        secondBuoy = findViewById(R.id.second_buoy);

        webLayout = findViewById(R.id.screen_web_layout);
        // The pooled WebView is configured here but is only added to webLayout in refreshViews
        // when a web URL is set.
        webView = createWebView();
    }

    private void applyTopMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) settingSwitchView.getLayoutParams();
        // Using the status bar height as the top margin keeps the setting switch below the status
        // bar.
        layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
        settingSwitchView.setLayoutParams(layoutParams);
    }

    private void scaleTextAndIcons() {
        float scale = DisplayUtils.getScale(this);
        // getTextSize returns pixels, so setting the size in COMPLEX_UNIT_PX scales the current
        // size: 40px at scale 1.25 becomes 50px.
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeText.getTextSize() * scale);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateText.getTextSize() * scale);

        ViewGroup.LayoutParams lp = firstShadowBuoy.getLayoutParams();
        // Width and height get the same value, so the first shadow buoy stays square at the
        // default icon size times the scale.
        lp.height = lp.width = (int) (getResources().getDimensionPixelSize(R.dimen.wgs_float_icon_default_size) * scale);
        firstShadowBuoy.setLayoutParams(lp);

        backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, backButton.getTextSize() * scale);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private WebView createWebView() {
        WebView webView = WebViewPool.getInstance().obtain(this);
        //清理webview内有可能上次打开该页面时留下的记录，如果有则清理干净
        webView.clearHistory();
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setBlockNetworkImage(false);
        //应用可以有一个缓存目录, 设置缓存文件的存放路径
        settings.setAppCachePath(Environment.getExternalStorageDirectory().getPath() + "/cache/wb/");
        //设置 Application Caches 缓存目录是否可用
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);//支持dom storage api多视窗的数据存储

        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, a page loaded over https may still load http resources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Fixing text zoom at 100 keeps the page's text size independent of the system font-size
        // setting.
        webView.getSettings().setTextZoom(100);
        webView.setWebViewClient(new ScreenWebViewClient(this));
        // Exposes resize to page scripts under the name "Screen", the name the script injected in
        // onPageFinished calls.
        webView.addJavascriptInterface(this, "Screen");
        return webView;
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();
        if (config != null) {
            //显示设置入口
            if (config.getShowSetting() == 1) {
                settingSwitchView.setVisibility(View.VISIBLE);
            } else {
                settingSwitchView.setVisibility(View.INVISIBLE);
            }

            //渲染头部浮标（两个）
            if (!TextUtils.isEmpty(config.getIconPositionId1())) {
                // Each position ID gets two ad instances: one in the full header buoy and one in
                // the compact shadow bar. Both load at once.
                firstBuoyAd = new BDAdvanceFloatIconAd(this, firstBuoy, config.getIconPositionId1());
                firstBuoyAd.loadAd();

                firstShadowBuoyAd = new BDAdvanceFloatIconAd(this, firstShadowBuoy, config.getIconPositionId1());
                firstShadowBuoyAd.loadAd();

                firstBuoy.setVisibility(View.VISIBLE);
            } else {
                firstBuoy.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(config.getIconPositionId2())) {
                secondBuoyAd = new BDAdvanceFloatIconAd(this, secondBuoy, config.getIconPositionId2());
                secondBuoyAd.loadAd();

                secondShadowBuoyAd = new BDAdvanceFloatIconAd(this, secondShadowBuoy, config.getIconPositionId2());
                secondShadowBuoyAd.loadAd();

                secondBuoy.setVisibility(View.VISIBLE);
            } else {
                secondBuoy.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(config.getWebUrl())) {
                // removeAllViews clears anything left in webLayout before the WebView and its
                // cover are added again.
                webView.loadUrl(config.getWebUrl());
                WebViewPool.getInstance().prepare(webView);
                webLayout.removeAllViews();
                webLayout.addView(webView);

                //增加cover层接收单击事件
                webCoverView = new View(this);
                // The cover is added last, so it sits above the WebView and a tap on the page
                // reaches the cover's click listener instead of the page.
                webLayout.addView(webCoverView);
            } else {
                webView.setVisibility(View.GONE);
            }
        } else {
            settingSwitchView.setVisibility(View.INVISIBLE);
            firstBuoy.setVisibility(View.GONE);
            secondBuoy.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
        }
        // The compact shadow bar always starts hidden, and the pager is reset, so each refresh
        // opens on the full header.
        shadowView.setVisibility(View.GONE);
        secondShadowBuoyLayout.setVisibility(View.GONE);

        updateTime();

        pagerLayout.reset();
    }

    @Override
    protected void bindListeners() {

        settingSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转设置页面
                ScreenSwitchActivity.gotoActivity(ScreenActivityOne.this);
            }
        });

        scrollView.setOnVisibilityChanged(new CustomScrollView.OnVisibilityChangedListener() {
            @Override
            public void onVisibilityChanged(View changedView, int visibility) {
                // Only visibility changes of the window's decor view count. A VISIBLE change there
                // triggers onScreenShown.
                if (changedView != getWindow().getDecorView()) {
                    return;
                }
                if (visibility == View.VISIBLE) {
                    onScreenShown();
                }
            }
        });
        scrollView.setOnScrollChanged(new CustomScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int newX, int newY, int oldX, int oldY) {
                // Worked cases: newY 0 restores the full header; newY 300 reached from oldY 0 in
                // one step snaps back to the top; newY 300 from oldY 120 shows the shadow bar.
                // Positions from 1 to 260 change nothing.
                if (newY == 0) {
                    shadowView.setVisibility(View.GONE);
                    secondShadowBuoyLayout.setVisibility(View.GONE);
                    headLayout.setVisibility(View.VISIBLE);
                } else if (newY > 260) {
                    if (oldY == 0) {
                        scrollView.scrollTo(0, 0);
                    } else {
                        shadowView.setVisibility(View.VISIBLE);
                        secondShadowBuoyLayout.setVisibility(View.VISIBLE);
                        headLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        pagerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        //当手指按下的时候
                        downX = event.getX();
                        downY = event.getY();
                    // ACTION_DOWN falls through into this case. The action check below makes sure
                    // the distance logic runs only for real moves.
                    case MotionEvent.ACTION_MOVE:
                        //当手指移动的时候
                        if (action == MotionEvent.ACTION_MOVE) {
                            float moveX = event.getX();
                            float moveY = event.getY();
                            //获取到距离差
                            float dx = Math.abs(moveX - downX);
                            float dy = Math.abs(moveY - downY);
                            // Example: moving from (100,500) to (160,520) gives dx 60 and dy 20,
                            // so the scroll view is told not to intercept and the pager gets the
                            // horizontal swipe.
                            if (dx > dy) {
                                scrollView.requestDisallowInterceptTouchEvent(true);
                            } else {
                                scrollView.requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        //当手指抬起的时候
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the pager's own touch handling. This
                // listener only steers interception.
                return false;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolling to 0 makes the scroll listener restore the full header and hide the
                // shadow bar.
                scrollView.scrollTo(0, 0);
            }
        });

        // The cover exists only if refreshViews has already run with a web URL. Without one, no
        // tap handler is attached.
        if (null != webCoverView) {
            webCoverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (config != null) {
                        if (null != webView) {
                            // The WebView is detached and dropped before the web page opens.
                            // resize, onResume and onPause all check for null until
                            // onActivityResult rebuilds it.
                            webLayout.removeView(webView);
                            webView = null;
                        }

                        Intent intent = new Intent(ScreenActivityOne.this, ScreenWebActivity.class);
                        intent.putExtra("iconPositionId1", config.getIconPositionId1());
                        intent.putExtra("iconPositionId2", config.getIconPositionId2());
                        intent.putExtra("url", config.getWebUrl());
                        startActivityForResult(intent, REQUEST_CODE_WEB);

                        onWebOpened();
                    }
                }
            });
        }
        attachAdListener(firstBuoyAd);
        attachAdListener(firstShadowBuoyAd);
        attachAdListener(secondBuoyAd);
        attachAdListener(secondShadowBuoyAd);

        pagerLayout.setOnCallback(new PagerLayout.OnCallback() {
            @Override
            public void onUnlock() {
                // The activity finishes first. The home screen is then launched only when the app
                // that was on top before this screen was the launcher.
                ScreenActivityOne.this.finish();

                ActivityInfo home = getHomeActivityInfo(ScreenActivityOne.this);
                // Example: if the home activity runs in process "com.android.launcher3" and
                // topPackageName is "com.android.launcher3", the home intent fires. If no home
                // activity resolves, any top package containing "launcher" matches.
                String homeName = home != null ? home.processName : "launcher";
                if (!TextUtils.isEmpty(topPackageName) && topPackageName.toLowerCase().contains(homeName)) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * The null check skips positions whose ad was never created. The callback bodies are empty, so
     * ad events change nothing on this screen.
     */
    private void attachAdListener(BDAdvanceFloatIconAd ad) {
        if (null != ad) {
            ad.setBdAdvanceFloatIconListener(new BDAdvanceFloatIconListener() {
                @Override
                public void onActivityClosed() {
                }

                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdFailed() {
                }

                @Override
                public void onAdClicked() {
                }
            });
        }
    }

    /**
     * Resolves the activity of the default home launcher.
     *
     * @param context context
     * @return the launcher's ActivityInfo, or null if none resolves
     */
    public ActivityInfo getHomeActivityInfo(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        PackageManager pm = context.getPackageManager();
        ResolveInfo homeInfo = pm.resolveActivity(home, 0);
        return homeInfo != null && homeInfo.activityInfo != null ? homeInfo.activityInfo : null;
    }

    @Override
    public void updateTime() {
        currentTimeText.setText(TimeFormatter.formatTime(this, System.currentTimeMillis()));

        Calendar cal = Calendar.getInstance();
        LunarCalendar lunarCalendar = new LunarCalendar(cal);
        // The solar term is appended with a leading space only when one exists; otherwise the date
        // stands alone.
        String solarTerm = !TextUtils.isEmpty(lunarCalendar.getSolarTerm()) ? " " + lunarCalendar.getSolarTerm() : "";
        currentDateText.setText(String.format("%s%s", TimeFormatter.formatDate(false), solarTerm));

        // The shadow bar's texts get the same time, but its date comes from formatDate(true)
        // rather than false.
        timeText.setText(TimeFormatter.formatTime(this, System.currentTimeMillis()));
        dateText.setText(TimeFormatter.formatDate(true));
    }

    /**
     * Called by page script through the "Screen" interface on a non-UI thread, so layout work is
     * posted with runOnUiThread.
     */
    @JavascriptInterface
    public void resize(final float height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // webView is null while the page is open in ScreenWebActivity, and in that case
                // the resize is dropped.
                if (webView == null) {
                    return;
                }
                // Example: with a 2000px display and a 400px header, heightBelowHead is 1600. A
                // reported height of 900 gives 1600, while 1800 at density 3 gives 5400.
                int heightBelowHead = getResources().getDisplayMetrics().heightPixels - headLayout.getHeight();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
                if (height > heightBelowHead) {
                    layoutParams.height = (int) (height * getResources().getDisplayMetrics().density);
                } else {
                    layoutParams.height = heightBelowHead;
                }
                if (null != webCoverView) {
                    // The cover gets the same layout params, so it spans exactly the area of the
                    // WebView.
                    webCoverView.setLayoutParams(layoutParams);
                }
                webView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_WEB && resultCode == Activity.RESULT_OK) {
            //从Web页回来，而且是OK的情况下，重建Web
            webView = createWebView();
            // The URL loads only when the pooled WebView is not already on it, which avoids
            // reloading the same page.
            if (!TextUtils.isEmpty(config.getWebUrl()) && (webView.getUrl() == null || !(config.getWebUrl()).equals(webView.getUrl()))) {
                webView.loadUrl(config.getWebUrl());
            }
            WebViewPool.getInstance().prepare(webView);
            // Inserting at index 0 keeps the existing cover view above the rebuilt WebView.
            webLayout.addView(webView, 0);
            webView.scrollTo(0, 0);
            if (data != null) {
                // The web page can ask, through the "rollback" extra, to return to the top of this
                // screen.
                boolean rollBackToHome = data.getBooleanExtra("rollback", false);
                //显示首页
                if (rollBackToHome) {
                    scrollView.scrollTo(0, 0);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        releaseWebView();
        destroyAds();
    }

    private void releaseWebView() {
        if (webView != null) {
            // removeAllViews drops the cover view along with the WebView.
            webLayout.removeAllViews();
            webView = null;
        }

        // The pool is released even when webView was already null.
        WebViewPool.getInstance().release();
    }

    /**
     * Each ad is nulled after destroyAd, so a second call does nothing.
     */
    private void destroyAds() {
        if (firstBuoyAd != null) {
            firstBuoyAd.destroyAd();
            firstBuoyAd = null;
        }
        if (firstShadowBuoyAd != null) {
            firstShadowBuoyAd.destroyAd();
            firstShadowBuoyAd = null;
        }
        if (secondBuoyAd != null) {
            secondBuoyAd.destroyAd();
            secondBuoyAd = null;
        }
        if (secondShadowBuoyAd != null) {
            secondShadowBuoyAd.destroyAd();
            secondShadowBuoyAd = null;
        }
    }

    private static class ScreenWebViewClient extends WebViewClient {
        /**
         * Used to start external activities for links whose scheme is neither http nor https.
         */
        private final ScreenActivityOne activity;

        public ScreenWebViewClient(ScreenActivityOne activity) {
            this.activity = new WeakReference<>(activity).get();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // For http and https links, versions below O load the link in this view and return
                // true. O and later return false and let the WebView load it.
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    if (view != null) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            view.loadUrl(url);
                        }
                        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
                    }
                } else {
                    // Other schemes go to the system as ACTION_VIEW. Any exception, for example
                    // when no app handles the URI, is swallowed.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
            }
            // Empty URLs and handed-off schemes return true, so the WebView itself does not try to
            // load them.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The injected script reports the page body's height back through Screen.resize, which
            // sizes the WebView and its cover.
            view.loadUrl("javascript:Screen.resize(document.body.getBoundingClientRect().height)");
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops loading any page whose certificate fails.
            handler.cancel();
        }
    }
}
