/*
 * Shows a splash-screen ad inside a container the caller supplies, and runs its countdown. request
 * wraps the caller's listener, arms a timeout on the calling thread's looper and posts a config
 * request to the main looper. The config answer leads to one of three paths: ad data rendered
 * through CommLayoutHelper, a weighted advertiser passed to requestAd, or doS2sMode. Once a view
 * arrives, it is wrapped with a corner image and shown, and a Timer sends one tick per second to a
 * main-thread Handler that counts limitSeconds down and then skips. A shared timedOut flag and
 * isResultReturn decide whether the timeout or the ad result wins.
 */
package com.yd.base.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yd.base.interfaces.AdViewScreenListener;
import com.yd.base.rest.ConfigHelper;
import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.http.HttpCallbackBytesListener;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开屏广告管理类
 */
public class AdViewScreenManager extends AdViewManager {
    /**
     * Created fresh for each config answer that carries adInfos; it builds the ad view and reports
     * back through OnYqAdListener.
     */
    CommLayoutHelper commLayoutHelper;
    /**
     * Container the ad is drawn into; all its children are removed before the ad is added, and
     * destroy sets it to null so a late ad view is not drawn.
     */
    public ViewGroup viewGroup;
    /**
     * startTick recreates the timer and its task, and stopTick cancels and clears both, so only
     * one countdown runs at a time.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left on the countdown; each tick reports it while it is positive and then decrements
     * it, and skip fires once it drops below zero. For example, 3 reports 3, 2 and 1 on the first
     * three ticks and skips on the fourth, about three seconds after start.
     */
    public int limitSeconds;
    /**
     * Holds the wrapper built by setScreenListener, not the caller's listener; all countdown and
     * ad callbacks go through it.
     */
    private AdViewScreenListener screenListener;
    private Handler tickHandler;
    /**
     * request sets up this timeout pair, and cancelTimeout clears both together.
     */
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;
    /**
     * Optional view that skips the ad when clicked; its click listener is set only after an ad
     * view has been shown.
     */
    public View skipView;

    /**
     * Stacks the ad view with an ImageView pinned to the bottom-right corner of a RelativeLayout;
     * the layout is returned before the image download finishes, and the ImageView is filled
     * later.
     */
    private View buildAdLayout(Context context , View view) {
        RelativeLayout rl = new RelativeLayout(context);
        rl.addView(view);
        final ImageView imageView = new ImageView(context);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        imageView.setLayoutParams(layoutParams);
        String url = "http://static.adlogo.example/ad.png";
        // The download runs asynchronously; on error the corner image stays empty.
        AdHttpUtils.getInstance().doGet(url, new HttpCallbackBytesListener() {
            @Override
            public void onSuccess(byte[] data) {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                // decodeStream returns null for bytes it cannot decode, which leaves the ImageView
                // with no image.
                Bitmap bitmap = BitmapFactory.decodeStream(bais);
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Exception e) {

            }
        });
        rl.addView(imageView);
        return rl;
    }

    /**
     * Removes what a previous request left pending, namely the timeout runnable and the queued
     * config runnable, then drops both handlers so the next request builds fresh ones.
     */
    private void cancelRequests() {
        cancelTimeout();
        if (mainScreenRunnable != null) {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(mainScreenRunnable);
                mainHandler = null;
            }
            mainScreenRunnable = null;
        }
    }

    /**
     * Wraps the caller's listener so that each call tolerates a null listener, and so that display
     * and failure set isResultReturn, which the timeout runnable checks before it reports a
     * timeout.
     */
    private void setScreenListener(final AdViewScreenListener listener) {
        screenListener = new AdViewScreenListener() {
            @Override
            public void onAdClick(String url) {
                if (null != listener) {
                    listener.onAdClick(url);
                }

            }

            @Override
            public void onAdDisplay() {
                isResultReturn = true;
                if (null != listener) {
                    listener.onAdDisplay();
                }
            }

            @Override
            public void onAdFailed(YdError error) {
                isResultReturn = true;
                if (null != listener) {
                    listener.onAdFailed(error);
                }
            }

            @Override
            public void onAdSkipped() {
                if (null != listener) {
                    listener.onAdSkipped();
                }
            }

            @Override
            public void onAdTick(int seconds) {
                if (null != listener) {
                    listener.onAdTick(seconds);
                }
            }
        };

        // The wrapper is registered through setAdListener under the key with the _screen suffix.
        setAdListener(key, "_screen", screenListener);
    }

    private void cancelTimeout() {
        if (timeoutRunnable != null) {
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler = null;
            }
            timeoutRunnable = null;
        }
    }

    /**
     * stopTick runs first so a second ad view cannot leave two timers running; the task fires at
     * once and then every 1000 ms on the Timer's own thread, and it only posts message 101.
     */
    private void startTick() {
        stopTick();
        initTickHandler();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 101;
                // startTick creates tickHandler before scheduling and stopTick clears it, so a tick
                // that runs after stopTick sends nothing. Binding it to the main looper makes
                // handleMessage run on the main thread.
                Handler handler = tickHandler;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    @SuppressLint("HandlerLeak")
    private void initTickHandler() {
        tickHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    case 101:
                        if (limitSeconds > 0) {
                            // without a listener the countdown does not advance
                            if (screenListener == null) {
                                break;
                            }
                            screenListener.onAdTick(limitSeconds);
                        }
                        // This line is also reached when limitSeconds is zero or less, so a
                        // countdown started at 0 reports no tick and skips on the first message.
                        limitSeconds--;
                        if (limitSeconds < 0) {
                            skip();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Called when the countdown ends or the skipView is clicked; it stops the countdown first so
     * no queued tick runs afterwards.
     */
    private void skip() {
        stopTick();
        if (screenListener != null) {
            screenListener.onAdSkipped();
        }
    }

    /**
     * Each step checks for null, so nothing happens when no countdown is running; removing queued
     * 101 messages and clearing tickHandler stops ticks that are already posted or about to be
     * posted.
     */
    private void stopTick() {
        // 取消timer和timerTask
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (tickHandler != null) {
            tickHandler.removeMessages(101);
            tickHandler = null;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        cancelRequests();
        stopTick();
        viewGroup = null;
    }

    @Override
    public synchronized Ration getRollover() {
        Ration ration = null;
        if (rollverList == null || rollverList.size() == 0) {
            return ration;
        }
        for (final Ration rollover : rollverList) {
            ration = rollover;
            ration.typeKey = ration.name + "_99";
            rollverList.remove(ration);
            break;
        }
        return ration;
    }

    /**
     * The timeout Handler is bound to the calling thread, so that thread needs a Looper. Fields
     * are stored and the listener wrapped before cancelRequests clears what a previous request
     * left pending.
     */
    public void request(final WeakReference<Context> weakContext , final String key , ViewGroup viewGroup , View skipView ,
                        final AdViewScreenListener listener) {
        this.contextRef = weakContext;
        this.viewGroup = viewGroup;
        this.key = key;
        this.skipView = skipView;
        setScreenListener(listener);
        cancelRequests();
        // 计时器超时
        timeoutHandler = new Handler();
        // One-element array so the anonymous classes can share and change the flag; once it is
        // set, a late config answer or ad view is ignored.
        final boolean[] timedOut = {false};
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isResultReturn) {
                    // Reports through the caller's own listener rather than the wrapper, so
                    // isResultReturn stays false.
                    listener.onAdFailed(new YdError(7423 , "拉取广告时间超时"));
                    timedOut[0] = true;
                    // 计数器超时
                    if (adapter != null) {
                        adapter.requestTimeout();
                    }
                } else {
                    // A result has already arrived, so the timeout only clears itself.
                    cancelTimeout();
                }
            }
        };
        timeoutHandler.postDelayed(timeoutRunnable , maxTimeoutMs);

        // The config request is started from the main looper; cancelRequests can still remove it
        // while it is queued.
        mainHandler = new Handler(Looper.getMainLooper());
        mainScreenRunnable = new Runnable() {
            @Override
            public void run() {
                ConfigHelper.getInstance().requestConfig(key , 0 , 0 , 1 , new ApiListener() {
                    @Override
                    public void onSuccess(AdRation ration) {
                        // A null ration or an expired timeout ends here with no callback.
                        if (ration != null && !timedOut[0]) {
                            uuid = ration.uuid;
                            // The cases are checked in order: ad data ready to render, a list of
                            // advertisers to pick from by weight, or neither, which falls through
                            // to doS2sMode.
                            if (ration.adInfos != null && ration.adInfos.size() > 0) {
                                commLayoutHelper = new CommLayoutHelper();
                                commLayoutHelper.viewManager(weakContext , key , ration.adInfos , CommConstant.AdType.SCREEN , 0 , 0 , new OnYqAdListener() {

                                    @Override
                                    public void onAdViewReceived(View view) {
                                        // Nothing is drawn once timedOut is set. Otherwise the
                                        // container is cleared even when view is null, and
                                        // onAdDisplay still fires when the container is gone.
                                        if (null != screenListener && !timedOut[0]) {
                                            if (AdViewScreenManager.this.viewGroup != null) {
                                                AdViewScreenManager.this.viewGroup.removeAllViews();
                                                if (view != null) {
                                                    // The first tick is posted at once, so the full
                                                    // limitSeconds is reported as the view is shown.
                                                    startTick();
                                                    view = buildAdLayout(weakContext.get() , view);
                                                    AdViewScreenManager.this.viewGroup.addView(view);
                                                    if (AdViewScreenManager.this.skipView != null) {
                                                        AdViewScreenManager.this.skipView.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                skip();
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                            screenListener.onAdDisplay();
                                        }
                                    }

                                    @Override
                                    public void onNativeAdReceived(List<AdInfoPoJo> list) {
                                        //不处理
                                    }

                                    @Override
                                    public void onAdFailed(YdError error) {
                                        if (screenListener != null) {
                                            screenListener.onAdFailed(error);
                                        }
                                    }

                                    @Override
                                    public void onAdClick(String url) {
                                        if (screenListener != null) {
                                            screenListener.onAdClick(url);
                                        }
                                    }
                                });
                            } else if (ration.advertiser != null && ration.advertiser.size() > 0) {
                                // applyRation tags the weighted pick with the _99 suffix and
                                // requests it under _screen.
                                applyRation(selectWeightedRation(ration.advertiser));
                            } else {
                                doS2sMode("_screen");
                            }
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        // Config failure goes through the wrapper, so isResultReturn is set and
                        // the timeout only clears itself.
                        if (screenListener != null) {
                            screenListener.onAdFailed(new YdError(error));
                        }
                    }

                    private void applyRation(final Ration ration) {
                        ration.typeKey = ration.name + "_99";
                        requestAd(ration , "_screen");
                    }
                });
            }
        };
        mainHandler.post(mainScreenRunnable);
    }
}
