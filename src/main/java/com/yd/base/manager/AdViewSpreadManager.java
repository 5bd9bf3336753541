/*
 * Drives a full-screen splash ad. request() records sizing, skip-button and countdown settings,
 * builds a SplashContainer that holds a RelativeLayout for the ad content plus a skip button, arms
 * a timeout, and posts a SpreadRequestRunnable to the main thread. Results come back through
 * innerListener, which wraps the caller's AdViewSpreadListener. The isResultReturn flag, set on
 * display, load or failure, makes the timeout a no-op, and the destroyed flag silences callbacks
 * after destroy(). Once shown by loadSplashAd or by the caller's show() on a SpreadAd, a
 * one-second tick updates the skip text and closes the ad when the countdown runs out.
 */
package com.yd.base.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yd.base.interfaces.AdViewSpreadInnerListener;
import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.base.interfaces.SpreadLoadListener;
import com.yd.base.widget.SplashContainer;
import com.yd.common.h5.YdH5Activity;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class AdViewSpreadManager extends AdViewManager {

    /**
     * Outer SplashContainer that is attached to the host; it holds viewGroup, the skip button and
     * the overlays added after display. destroy() nulls it.
     */
    public ViewGroup parentADViewGroup;
    /**
     * RelativeLayout inside parentADViewGroup that holds only the ad content; SpreadAdListener
     * clears it before adding a new ad view.
     */
    public ViewGroup viewGroup;
    /**
     * Host container passed to request(); loadSplashAd attaches parentADViewGroup to it.
     */
    private ViewGroup adContainer;
    /**
     * Remaining seconds shown on the skip button; each tick decrements it, and it defaults to 5
     * when request() is given zero or less.
     */
    public int countdownSeconds;
    private Timer tickTimer;
    /**
     * Optional skip button margins in dp, in the order left, top, right, bottom; used only when
     * exactly four values are given.
     */
    private int[] skipMargins;
    /**
     * Optional RelativeLayout rule verbs for the skip button; null or empty means top right.
     */
    private int[] skipLayoutRules;
    public View skipView;
    private Handler tickHandler;
    /**
     * Wraps the caller's listener; it is set to null after the first failure or timeout, so later
     * results are dropped.
     */
    AdViewSpreadInnerListener innerListener;
    Ration advertiserRation;
    final static String AD_DB_FLAG = "_spread";
    private Ration splashRation;
    Context appContext;
    /**
     * Set from the config response; when non-empty, an ad-free link is shown that opens this URL.
     */
    String tipUrl;
    /**
     * The countdown closes the ad once its value drops below this minimum.
     */
    private int minCountdownSeconds = 0;
    private CountDownTimer countDownTimer;
    private boolean skipEnabled = true;
    /**
     * Width is the screen width; height is the requested spread height, or the container's
     * measured height when that is zero or less.
     */
    private int acceptedWidth, acceptedHeight;
    SpreadLoadListener spreadLoadListener = null;
    boolean destroyed = false;

    public int[] getAcceptedSize() {
        return new int[]{acceptedWidth, acceptedHeight};
    }

    public SpreadLoadListener getSpreadLoadListener() {
        return spreadLoadListener;
    }

    /**
     * Must come before any other call. It resolves the application context, stores the settings,
     * clears work left from a previous request, then arms the timeout, wraps the listeners, builds
     * the views and queues the request. With no usable context it reports failure and returns
     * without building anything. Defaults are applied before initContainers, so a countdown of 0
     * makes the skip text start at "5s".
     */
    public void request(final WeakReference<Context> contextReference, final String key, final ViewGroup adViewGroup, final int requestOrientation,
                        int spreadHeight, int spreadMaxTimeoutInSeconds, int spreadLayoutCountDownTime,
                        int spreadMinimumCountdownTimeInSeconds, boolean enabledSkip, AdViewSpreadListener listener,
                        SpreadLoadListener loadListener, int[] skipLayoutRules, int[] skipMargins) {
        this.contextRef = contextReference;
        if (contextReference != null) {
            Context context = contextReference.get();
            if (context != null) {
                appContext = context.getApplicationContext();
            }
        }
        if (appContext == null) {
            if (listener != null) {
                listener.onAdFailed(new YdError("context is null"));
            }
            return;
        }
        this.key = key;
        skipEnabled = enabledSkip;
        adContainer = adViewGroup;
        acceptedWidth = DeviceUtil.getMobileWidth();
        acceptedHeight = spreadHeight;
        countdownSeconds = spreadLayoutCountDownTime;
        this.minCountdownSeconds = spreadMinimumCountdownTimeInSeconds;
        this.skipLayoutRules = skipLayoutRules;
        this.skipMargins = skipMargins;
        // Cancels any tick timer and queued request left from an earlier call on this instance.
        clearPending();
        // A height of zero or less means use the container's own height, which is read after
        // layout by posting to the view's queue.
        if (adViewGroup != null && spreadHeight <= 0) {
            adViewGroup.post(new Runnable() {
                @Override
                public void run() {
                    acceptedHeight = adViewGroup.getHeight();
                }
            });
        }
        if (spreadMaxTimeoutInSeconds <= 0) {
            spreadMaxTimeoutInSeconds = 5;
        }
        if (countdownSeconds <= 0) {
            countdownSeconds = 5;
        }
        // Must be set before startTimeout, which reads this field for its delay; for example, 3
        // seconds gives 3000 ms.
        maxTimeoutMs = 1000 * spreadMaxTimeoutInSeconds;
        startTimeout(spreadMaxTimeoutInSeconds);
        bindInnerListener(listener);
        wrapLoadListener(loadListener);
        initContainers(appContext);
        mainHandler = new Handler(Looper.getMainLooper());
        // The request runs later on the main looper; clearPending removes it if a new request or
        // destroy() comes first.
        mainScreenRunnable = new SpreadRequestRunnable(this, key, contextReference);
        mainHandler.post(mainScreenRunnable);
    }

    /**
     * After maxTimeoutMs, fails the request with code 7423 unless a display, load or failure has
     * already set isResultReturn. Nulling innerListener makes SpreadAdListener and
     * SpreadConfigCallback ignore any late result, and the adapter, if set, is told of the
     * timeout.
     */
    private void startTimeout(final int maxTimeout) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isResultReturn) return;
                if (innerListener != null) {
                    innerListener.onAdFailed(new YdError(7423, "拉取视频广告时间超时"));
                    innerListener = null;
                }
                LogcatUtil.d("YdSDK-Spread", "已经超时：" + maxTimeout + "s");
                if (adapter != null) adapter.requestTimeout();
            }
        }, maxTimeoutMs);
    }

    /**
     * Builds the listener registered with the base manager under key and the spread flag. Failure
     * and display both set isResultReturn even after destroy(), so the timeout never fires late;
     * results reach the caller only while not destroyed.
     */
    private void bindInnerListener(final AdViewSpreadListener listener) {
        innerListener = new AdViewSpreadInnerListener() {

            @Override
            public void onAdFailed(YdError error) {
                isResultReturn = true;
                if (listener != null && !destroyed) {
                    listener.onAdFailed(error);
                    clearPending();
                }
            }

            @Override
            public void onAdDisplay(Ration ration) {
                isResultReturn = true;
                if (listener != null && !destroyed) {
                    // A null ration keeps the previous one, which createTipView and
                    // addOverlayViews read.
                    if (ration != null) {
                        splashRation = ration;
                    }
                    // Overlays are added before the caller hears of the display, so they are
                    // already in place when its onAdDisplay runs.
                    addOverlayViews();
                    listener.onAdDisplay();
                }
            }

            @Override
            public void onAdClick(String info) {
                LogcatUtil.d("YdSDK-Spread", "adViewAdInterface onAdClick");
                if (listener != null && !destroyed) {
                    listener.onAdClick(info);
                }
            }

            @Override
            public void onAdClose() {
                if (listener != null && !destroyed) {
                    LogcatUtil.d("YdSDK-Spread", "adViewAdInterface onAdClose");
                    listener.onAdClose();
                } else {
                    LogcatUtil.d("YdSDK-Spread", "adViewAdInterface is null");
                }
            }
        };
        setAdListener(key, AD_DB_FLAG, innerListener);
    }

    /**
     * Wraps the caller's load listener so only the first load is passed on, and only if no result
     * or timeout came first. The SpreadAd handed out starts the countdown right after the real
     * show().
     */
    private void wrapLoadListener(final SpreadLoadListener listener) {
        if (listener != null) {
            this.spreadLoadListener = new SpreadLoadListener() {
                @Override
                public void onADLoaded(final SpreadAd ad) {
                    LogcatUtil.d("YdSDK-Spread", "onADLoaded");
                    if (listener != null && !isResultReturn && !destroyed) {
                        isResultReturn = true;
                        listener.onADLoaded(new SpreadAd() {
                            @Override
                            public void show(ViewGroup parent) {
                                if (ad != null) {
                                    ad.show(parent);
                                    startCountdown();
                                }
                            }
                        });
                    }
                }
            };
        }
    }

    /**
     * Package-private, because SpreadAdListener adds this top-left label into ad views that are
     * ViewGroups. The padding of 7 dp by 3 dp is built from the pixel size of 1 dp.
     */
    View createAdLabel(Context context) {
        TextView view = new TextView(context);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        view.setLayoutParams(labelParams);
        view.setTextSize(10);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.parseColor("#70000000"));
        view.setVisibility(View.VISIBLE);
        view.setTextColor(Color.parseColor("#ffffff"));
        view.setText("广告");
        int unit = DeviceUtil.dip2px(1);
        view.setPadding(unit * 7, unit * 3, unit * 7, unit * 3);
        return view;
    }

    /**
     * Builds the pill-shaped tip shown near the bottom. It returns null when there is no ration,
     * the ration's tip text is empty, or the context reference has been cleared. It takes its
     * context from contextRef, not appContext.
     */
    private View createTipView() {
        TextView view = null;
        if (splashRation != null && !TextUtils.isEmpty(splashRation.showTipText)) {
            Context context = contextRef != null ? contextRef.get() : null;
            if (context == null) {
                return null;
            }
            view = new TextView(context);
            RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            textParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The bottom margin is 30 dp, built as three times 10 dp.
            textParam.setMargins(0, 0, 0, DeviceUtil.dip2px(10) * 3);
            view.setPadding(DeviceUtil.dip2px(28), DeviceUtil.dip2px(18), DeviceUtil.dip2px(28), DeviceUtil.dip2px(18));
            view.setTextSize(18);
            view.setLayoutParams(textParam);
            view.setGravity(Gravity.CENTER);
            // Every one of the eight corner values gets the same 35 dp radius and the inset is
            // zero, so the shape is a filled rounded rectangle.
            float roundSize = DeviceUtil.dip2px(35);
            float[] outerArgs = {roundSize + 0, roundSize + 0, roundSize + 0, roundSize + 0,
                    roundSize + 0, roundSize + 0, roundSize + 0, roundSize + 0};
            RectF insetRect = new RectF(0, 0, 0, 0);
            float[] innerArgs = {roundSize - 0, roundSize - 0, roundSize - 0, roundSize - 0,
                    roundSize - 0, roundSize - 0, roundSize - 0, roundSize - 0};
            ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(outerArgs, insetRect, innerArgs));
            mDrawable.getPaint().setColor(Color.parseColor("#80" + "000000"));
            // setBackground exists from API 16; older releases use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(mDrawable);
            } else {
                view.setBackgroundDrawable(mDrawable);
            }
            view.setText(splashRation.showTipText);
            view.setTextColor(Color.parseColor("#ffffff"));
        }
        return view;
    }

    /**
     * Runs on display. It adds the corner label, the tip and, when tipUrl is set, the ad-free link
     * on top of the ad content. It does nothing after destroy().
     */
    private void addOverlayViews() {
        if (destroyed)
            return;
        if (parentADViewGroup != null) {
            View corner = createCornerAdLabel();
            parentADViewGroup.addView(corner);
            // Stand mode is on only when the ration enables the click area and has tip text. The
            // cast holds because initContainers always creates a SplashContainer.
            boolean stand = false;
            if (splashRation != null) {
                stand = splashRation != null && splashRation.isClickAreaSwitch
                        && !TextUtils.isEmpty(splashRation.showTipText);
                ((SplashContainer) parentADViewGroup).setStand(stand);
                ((SplashContainer) parentADViewGroup).setStandInfo(splashRation.showTipText);
            }
            View view = createTipView();
            if (view != null) {
                parentADViewGroup.addView(view);
            }
            if (!TextUtils.isEmpty(tipUrl)) {
                View freeView = createAdFreeView();
                parentADViewGroup.addView(freeView);
            }
        }
    }

    /**
     * viewGroup is added first, so views added to parentADViewGroup later, such as the skip button
     * and the overlays, draw above the ad. The skip button is built here, before any ad arrives,
     * so its text uses the countdown resolved in request().
     */
    private void initContainers(Context context) {
        parentADViewGroup = new SplashContainer(context);
        parentADViewGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewGroup = new RelativeLayout(context);
        viewGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parentADViewGroup.addView(viewGroup);
        createSkipView(context);
    }

    /**
     * A 20 dp square "AD" mark in the bottom right corner.
     */
    private View createCornerAdLabel() {
        ViewGroup.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(DeviceUtil.dip2px(20), DeviceUtil.dip2px(20));
        ((RelativeLayout.LayoutParams) mLayoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((RelativeLayout.LayoutParams) mLayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        TextView mTextView = new TextView(appContext);
        mTextView.setLayoutParams(mLayoutParams);
        mTextView.setTextSize(10);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setText("AD");
        mTextView.setTextColor(Color.parseColor("#" + "33" + "ffffff"));
        mTextView.setBackgroundColor(Color.parseColor("#" + "11" + "4e4e4e"));
        return mTextView;
    }

    /**
     * When skipping is disabled, no button is built and skipView stays null. The button is 70 by
     * 24 dp, and a tap closes the ad through innerListener.
     */
    private void createSkipView(final Context context) {
        if (!skipEnabled) {
            return;
        }
        TextView skipView = new TextView(context);
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(DeviceUtil.dip2px(70), DeviceUtil.dip2px(24));
        if (skipLayoutRules == null || skipLayoutRules.length <= 0) {
            skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            skipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            for (int rule : skipLayoutRules) {
                skipParams.addRule(rule);
            }
        }
        // The default margins are 25 dp top and 15 dp right, computed as (int)(2.5 * px of 10 dp)
        // and (int)(1.5 * px of 10 dp). Custom margins are given in dp and converted to pixels.
        if (skipMargins == null || skipMargins.length != 4) {
            int marginUnit = DeviceUtil.dip2px(10);
            skipParams.setMargins(0, (int) (2.5 * marginUnit), (int) (1.5 * marginUnit), 0);
        } else {
            skipParams.setMargins(DeviceUtil.dip2px(skipMargins[0]), DeviceUtil.dip2px(skipMargins[1]),
                    DeviceUtil.dip2px(skipMargins[2]), DeviceUtil.dip2px(skipMargins[3]));
        }
        skipView.setLayoutParams(skipParams);
        skipView.setTextSize(12);
        skipView.setGravity(Gravity.CENTER);
        float roundSize = DeviceUtil.dip2px(15);
        float[] outerArgs = {roundSize + 0, roundSize + 0, roundSize + 0, roundSize + 0,
                roundSize + 0, roundSize + 0, roundSize + 0, roundSize + 0};
        RectF insetRect = new RectF(0, 0, 0, 0);
        float[] innerArgs = {roundSize - 0, roundSize - 0, roundSize - 0, roundSize - 0,
                roundSize - 0, roundSize - 0, roundSize - 0, roundSize - 0};
        ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(outerArgs, insetRect, innerArgs));
        mDrawable.getPaint().setColor(Color.parseColor("#80" + "000000"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            skipView.setBackground(mDrawable);
        } else {
            skipView.setBackgroundDrawable(mDrawable);
        }
        skipView.setVisibility(View.VISIBLE);
        skipView.setTextColor(Color.parseColor("#ffffff"));
        skipView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (innerListener != null) {
                    innerListener.onAdClose();
                }
            }
        });
        this.skipView = skipView;
        // Sets the first text before the countdown starts, for example "5s | Skip".
        updateCountdownText(countdownSeconds);
        parentADViewGroup.addView(this.skipView);
    }

    /**
     * Bottom-left link shown only when tipUrl is set; a tap opens tipUrl in YdH5Activity, passing
     * the ad key under "mid".
     */
    private View createAdFreeView() {
        ViewGroup.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((RelativeLayout.LayoutParams) mLayoutParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ((RelativeLayout.LayoutParams) mLayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        TextView mTextView = new TextView(appContext);
        mTextView.setLayoutParams(mLayoutParams);
        mTextView.setPadding(DeviceUtil.dip2px(6), DeviceUtil.dip2px(4), DeviceUtil.dip2px(6), DeviceUtil.dip2px(4));
        mTextView.setTextSize(12);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setText("免广告");
        mTextView.setTextColor(Color.parseColor("#" + "66" + "ffffff"));
        mTextView.setBackgroundColor(Color.parseColor("#" + "4d" + "000000"));
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(tipUrl) && appContext != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mid", key);
                    YdH5Activity.launch(appContext, tipUrl,
                            YdH5Activity.FLAG_SPREAD, bundle);
                }
            }
        });
        return mTextView;
    }

    /**
     * Builds "<n>s | 跳过" when the system language is zh-CN and "<n>s | Skip" otherwise, and colors
     * the number part red. For 5 the text is "5s | Skip", and the span covers indexes 0 to 2,
     * ending where " |" begins.
     */
    private void updateCountdownText(int seconds) {
        if (destroyed)
            return;
        if (skipEnabled && skipView != null && skipView instanceof TextView) {
            String skiptext = seconds + "s" + (TextUtils.equals("zh-CN", DeviceUtil.getSysLanguage()) ? " | 跳过" : " | Skip");
            Spannable spannable = new SpannableString(skiptext);
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.RED);
            int end = skiptext.indexOf(" |");
            spannable.setSpan(colorSpan2, 0, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ((TextView) skipView).setText(spannable);
        }
    }

    /**
     * A Timer thread posts an empty message at once and then every second to a main-looper
     * handler, so the text updates and the close run on the UI thread. Each tick shows the count
     * while it is at least minCountdownSeconds, then decrements it; the ad closes when the value
     * before the decrement is below the minimum. With a count of 5 and a minimum of 0, the ticks
     * at 0 to 5 s show 5 down to 0 and the tick at 6 s closes the ad; with a minimum of 2, it
     * shows 5 to 2 and closes at 4 s. With skipping disabled, nothing is scheduled.
     */
    private void startCountdown() {
        if (skipEnabled) {
            tickHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    if (countdownSeconds >= minCountdownSeconds) {
                        updateCountdownText(countdownSeconds);
                    }
                    if ((countdownSeconds--) < minCountdownSeconds) {
                        if (innerListener != null) {
                            innerListener.onAdClose();
                        }
                        cancelTickTimer();
                    }
                }
            };
            tickTimer = new Timer();
            tickTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (tickHandler != null) {
                        tickHandler.sendEmptyMessage(0);
                    }
                }
            }, 0, 1000);
        }
    }

    /**
     * Attaches the splash to the host container and starts the countdown, with no display
     * callback; it needs adContainer from request().
     */
    public void loadSplashAd() {
        if (adContainer != null && parentADViewGroup != null) {
            adContainer.addView(parentADViewGroup);
            startCountdown();
        }
    }

    /**
     * Used by SpreadAdListener when there is no load listener. It attaches the splash, reports the
     * display (which adds the overlays), then starts the countdown.
     */
    public void loadSplashAd(Ration ration) {
        if (adContainer != null && parentADViewGroup != null) {
            adContainer.addView(parentADViewGroup);
            if (innerListener != null) {
                innerListener.onAdDisplay(ration);
            }
            startCountdown();
        }
    }

    /**
     * Also runs on failure and on destroy(); because mainHandler and mainScreenRunnable are
     * nulled, request() must create them again.
     */
    private void clearPending() {
        cancelTickTimer();
        // 析构之前 (初始化之际)，清理待执行的任务
        if (mainScreenRunnable != null) {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(mainScreenRunnable);
                mainHandler = null;
            }
            mainScreenRunnable = null;
        }
    }

    /**
     * Stops the Timer thread and drops queued tick messages; once tickHandler is null, a TimerTask
     * run already in progress sends nothing.
     */
    public void cancelTickTimer() {
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
        if (tickHandler != null) {
            tickHandler.removeMessages(0);
            tickHandler = null;
        }
    }

    @Override
    public void destroy() {
        // destroyed is set first, so callbacks arriving during teardown are ignored; the views and
        // the wrapped load listener are released afterwards.
        this.destroyed = true;
        super.destroy();
        clearPending();
        this.viewGroup = null;
        spreadLoadListener = null;
        parentADViewGroup = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
