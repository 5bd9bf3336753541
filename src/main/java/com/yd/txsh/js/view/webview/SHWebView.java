/*
 * Loads an ad page into a WebView, exposes the view to page script as YDJSApi, and turns page and
 * script events into SHWebViewListener callbacks on the main thread. Builder collects URL, size,
 * timeout, debug flag and ids; the constructor applies layout and settings and installs the
 * WebViewClient. loadAd starts a timeout timer and loads the URL. The jump URL from script, a
 * main-frame error, the timeout and an empty URL all go through onLoadResult, which cancels the
 * timer and posts success or failure. Callbacks posted through postToUiThread are tracked in
 * pendingTasks so that onDetachedFromWindow can cancel them before it releases the builder and
 * destroys the WebView.
 */
package com.yd.txsh.js.view.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yd.common.h5.YdH5Activity;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.txsh.js.bean.AdInfoBean;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class SHWebView extends WebView {

    /**
     * Posts callbacks to the main thread; it is set to null during detach.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Builder builder;

    /**
     * Holds the view's configuration and its listener; sizes are in dp, with 0 meaning wrap
     * content.
     */
    public static class Builder {

        private Context context;
        private SHWebViewListener listener;
        private String url;
        private int height;
        private int width;
        private String tag;
        private long overTime;
        private boolean debug;
        private String appId;
        private String accountId;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }


        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }



        public Builder setSHWebViewListener(SHWebViewListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setAcceptedSize(int height, int width) {
            this.height = height;
            this.width = width;
            return this;
        }

        public Builder setOverTime(long overTime) {
            this.overTime = overTime;
            return this;
        }

        public SHWebView build() {
            return new SHWebView(this);
        }

        public boolean isDebug() {
            return debug;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setAdId(String appId,String accountId) {
            this.appId=appId;
            this.accountId=accountId;
            return this;
        }

        public String getAccountId() {
            return accountId;
        }

        public String getAppId() {
            return appId;
        }

        public Context getContext() {
            return context;
        }

        public int getHeight() {
            // A height of 0 yields WRAP_CONTENT; any other value is converted from dp to pixels by
            // DeviceUtil.dip2px.
            return height == 0 ? LayoutParams.WRAP_CONTENT : DeviceUtil.dip2px(height);
        }

        public long getOverTime() {
            // A timeout of 0 or below is replaced by 3000 ms and stored, so later calls also
            // return 3000.
            if (overTime <= 0) {
                overTime = 3000;
            }
            return overTime;
        }

        public int getWidth() {

            return width == 0 ? LayoutParams.WRAP_CONTENT : DeviceUtil.dip2px(width);
        }

        public SHWebViewListener getSHWebViewListener() {
            return listener;
        }

        /**
         * Falls back to the builder's own toString and appends the calling thread's name, so log
         * lines show where a callback ran.
         */
        public String getTag() {
            if (TextUtils.isEmpty(tag)) {
                tag = toString();
            }
            return tag + ", CurrentThread Name: " + Thread.currentThread().getName();
        }

        public String getUrl() {
            return url;
        }

        /**
         * After this, getListener on the view returns null, so postToUiThread drops any further
         * callbacks.
         */
        public void destroy() {
            context = null;
            listener = null;
        }
    }


    public SHWebView(Builder builder) {
        super(builder.getContext());
        // The builder must be stored before initWebView, which reads its sizes and debug flag.
        this.builder = builder;
        initWebView();
        setupWebViewClient();
    }

    private void setupWebViewClient() {
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                LogcatUtil.d("YdSDK-JS");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogcatUtil.d("YdSDK-JS");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a main-frame failure fails the ad; errors on images, scripts or other
                // subresources are ignored.
                if (request.isForMainFrame()) {
                    LogcatUtil.d("YdSDK-JS", "SHJS AD load onReceivedError,Tag: " + builder.getTag());
                    onLoadResult(null, new YdError(102, "SHJS AD load onReceivedError"));
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (request.isForMainFrame()) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    LogcatUtil.d("YdSDK-JS", "SHJS AD load onReceivedHttpError,Tag: " + builder.getTag());
                    // Reported with code 103, as distinct from 102 for network-level errors.
                    onLoadResult(null, new YdError(103, "SHJS AD load onReceivedHttpError"));
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Subresource favicon requests are answered with the bundled empty_favicon.ico as
                // image/png; if the asset cannot be opened, null lets the WebView fetch it
                // normally.
                if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                    try {
                        return new WebResourceResponse("image/png", null,
                                new BufferedInputStream(view.getContext().getAssets().open("empty_favicon.ico")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // This older overload matches any URL containing /favicon.ico in any letter case
                // and does not check the frame.
                if (url.toLowerCase().contains("/favicon.ico")) {
                    try {
                        return new WebResourceResponse("image/png", null,
                                new BufferedInputStream(view.getContext().getAssets().open("empty_favicon.ico")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
                LogcatUtil.d("YdSDK-JS");
                // Returning false lets the WebView follow the navigation itself.
                return false;
            }

        });
    }


    private interface UIThreadCallback {
        void run();
    }

    private ArrayList<Runnable> pendingTasks;

    /**
     * Callbacks are dropped when no listener is set, which is the case after the builder is
     * released. Each task removes itself from pendingTasks after it runs, under the view's lock,
     * so the list holds only tasks that have not run yet.
     */
    private synchronized void postToUiThread(final UIThreadCallback callback) {
        if (getListener() != null) {
            if (pendingTasks == null) {
                pendingTasks = new ArrayList<>();
            }
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    callback.run();
                    synchronized (SHWebView.this) {
                        if (pendingTasks != null) {
                            pendingTasks.remove(this);
                        }
                    }
                }
            };
            pendingTasks.add(task);
            mainHandler.post(task);
        }
    }

    private synchronized void onLoadResult(final String result, final YdError error) {
        if (null != timeoutTimer) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        postToUiThread(new UIThreadCallback() {
            public void run() {
                if (!TextUtils.isEmpty(result) && result.contains("http")) {
                    LogcatUtil.d("YdSDK-JS", "SHJS AD load Success,Tag: " + builder.getTag());
                    getListener().onAdLoad(SHWebView.this);
                } else {
                    LogcatUtil.d("YdSDK-JS", "SHJS AD load Fail,Tag: " + builder.getTag());
                    getListener().onFailure(error);
                    // On failure the view tears itself down at once: pending tasks are removed,
                    // the builder is released and the WebView is destroyed.
                    onDetachedFromWindow();
                }
            }
        });
    }

    private synchronized SHWebViewListener getListener() {
        return builder == null ? null : builder.getSHWebViewListener();
    }

    private CountDownTimer timeoutTimer;

    /**
     * Ticks every 1000 ms, but only onFinish acts, failing the load with code 100 once the timeout
     * has elapsed.
     */
    private void setCountDownTimer(final long time) {
        if (null != timeoutTimer) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        timeoutTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                LogcatUtil.d("YdSDK-JS", "SHJS AD load timeout,Tag: " + builder.getTag());
                onLoadResult(null, new YdError(100, "SHJS AD load timeout"));
            }
        };
        timeoutTimer.start();
    }

    @JavascriptInterface
    public String getAdInfo() {
        // Lets page script read the app id and account id, serialized by AdInfoBean's toString.
        AdInfoBean adInfoBean = new AdInfoBean(builder.getAppId(), builder.getAccountId());
        return adInfoBean.toString();
    }


    public View getView() {
        return this;
    }


    @SuppressLint("JavascriptInterface")
    public void initWebView() {
        setLayoutParams(new ViewGroup.LayoutParams(builder.getWidth(), builder.getHeight()));
        // Remote debugging of page content is enabled only on KitKat or later and only when the
        // debug flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && builder.debug) {
            setWebContentsDebuggingEnabled(true);
        }
        // A color value of 0 is fully transparent, so the page shows over whatever lies behind the
        // view.
        this.setBackgroundColor(0);
        this.setLayerType(View.LAYER_TYPE_NONE, null);
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(this.getContext().getCacheDir().getAbsolutePath());
        // Images are loaded automatically only on KitKat or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Registers this view itself, so page script can call getAdInfo, onClicked, onClosed and
        // setJumpUrl on YDJSApi.
        this.addJavascriptInterface(this, "YDJSApi");
    }

    public void loadAd() {
        // An empty URL fails immediately with code 101, and no timer is started.
        if (!TextUtils.isEmpty(builder.getUrl())) {
            this.setCountDownTimer(builder.getOverTime());
            this.loadUrl(builder.getUrl());
        } else {
            LogcatUtil.d("YdSDK-JS", "SHJS AD url is empty,Tag: " + builder.getTag());
            this.onLoadResult(null, new YdError(101, "SHJS AD url is empty"));
        }
    }


    @JavascriptInterface
    public void onClicked(final String url) {
        // JavascriptInterface methods run on a WebView background thread, so the work is posted to
        // the main thread.
        postToUiThread(new UIThreadCallback() {
            public void run() {
                LogcatUtil.d("YdSDK-JS", "SHJS AD onAdClicked,Tag: " + builder.getTag());
                // A non-empty URL opens YdH5Activity; FLAG_ACTIVITY_NEW_TASK is needed because the
                // context may not be an Activity. The click is reported even when the URL is
                // empty.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(getContext(), YdH5Activity.class);
                    intent.putExtra("url", url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
                getListener().onAdClicked(SHWebView.this);
            }
        });
    }

    @JavascriptInterface
    public void onClosed() {
        postToUiThread(new UIThreadCallback() {
            public void run() {
                LogcatUtil.d("YdSDK-JS", "SHJS AD onClosed,Tag: " + builder.getTag());
                // The listener is told first; removing the view from its parent then triggers
                // onDetachedFromWindow when the view is attached.
                getListener().onClosed(SHWebView.this);
                removeAllViews();
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(SHWebView.this);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        LogcatUtil.d("YdSDK-JS", "SHJS AD Start DetachedFromWindow");
        if (null != timeoutTimer) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        // Uses the same lock as postToUiThread, so no task can be added while the list is being
        // cleared.
        synchronized (this) {
        if (pendingTasks != null) {
            for (Iterator<Runnable> iterator = pendingTasks.iterator();
                 iterator.hasNext(); ) {
                Runnable task = iterator.next();
                if (task != null && mainHandler != null) {
                    mainHandler.removeCallbacks(task);
                }
                iterator.remove();
            }
            pendingTasks = null;
        }
        }
        if (mainHandler != null) {
            mainHandler = null;
        }
        if (builder != null) {
            builder.destroy();
            builder = null;
        }
        LogcatUtil.d("YdSDK-JS", "SHJS AD DetachedFromWindow is Finish");
        this.destroy();
        super.onDetachedFromWindow();
    }

    /**
     * Ensures onAdShow is posted only the first time the window becomes visible.
     */
    private boolean shownReported = false;

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (!shownReported && visibility == View.VISIBLE) {
            shownReported = true;
            postToUiThread(new UIThreadCallback() {
                public void run() {
                    LogcatUtil.d("YdSDK-JS", "SHJS AD onAdShow,Tag: " + builder.getTag());
                    getListener().onAdShow(SHWebView.this);
                }
            });
        }
    }

    @JavascriptInterface
    public void setJumpUrl(String url) {
        LogcatUtil.d("YdSDK-JS", "SHJS AD load jumpUrl is Empty: " + TextUtils.isEmpty(url) + ", Tag: " + builder.getTag());
        onLoadResult(url, new YdError(104, "SHJS AD load jumpUrl is Empty"));
    }

    /**
     * Callbacks are delivered on the main thread through postToUiThread, and only while a builder
     * with a listener is attached.
     */
    public interface SHWebViewListener {
        void onAdLoad(SHWebView view);

        void onFailure(YdError ydError);

        void onClosed(SHWebView view);

        void onAdShow(SHWebView view);

        void onAdClicked(SHWebView view);
    }
}
