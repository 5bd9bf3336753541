/*
 * Drives a splash ad view for one IAidouAd model. It shows the model's first image, registers that
 * image with the model for exposure and click tracking, and runs a skip countdown. The countdown
 * starts at exposure and ticks once per second through a WeakHandler. Reaching zero reports
 * onTimeOver, while tapping the skip text reports onSkip and cancels the ticks. Image loading is
 * separate from the countdown and reports only to the LoadCallback given to loadImage.
 */
package com.dorvanor.sdk.express;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvanor.base.nativeexpress.IAidouAd;
import com.dorvanor.sdk.callback.LoadCallback;
import com.dorvanor.sdk.handler.WeakHandler;
import com.dorvanor.sdk.imageloader.ImageLoader;
import com.dorvanor.sdk.imageloader.listener.ImageLoadListener;
import com.dorvanor.sdk.utils.ErrorLogger;
import com.dorvanor.sdk.splash.SplashView;
import com.dorvanor.sdk.splash.listener.SplashAdListener;

import java.util.ArrayList;

class SplashSkipView implements WeakHandler.Callback {
    Context context;
    ViewGroup container;
    private SplashView splashView;
    private SplashAdListener listener;
    private IAidouAd.IAidouAdModel adModel;
    /**
     * Seconds remaining. This is also the number shown on the skip text before exposure.
     */
    private int countdown = 5; //eg:缺省5
    /**
     * Created on the main looper, so the delayed tick messages are queued there.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    public SplashSkipView(Context context, IAidouAd.IAidouAdModel adModel, ViewGroup container) {
        this.context = context;
        this.adModel = adModel;
        this.container = container;
        initView();
    }

    private void initView(){
        splashView = new SplashView(context);
        splashView.getTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipClicked();
            }
        });

        // Shows the starting count, so with the default of 5 the label reads "5s跳过" before any
        // tick.
        updateSkipText(countdown);
        bindEvent(splashView,splashView.getImageView());
    }

    private void bindEvent(ViewGroup container, View view) {
        ArrayList<View> viewList = new ArrayList<>();
        viewList.add(view);
        adModel.bindEvent(container, viewList, new IAidouAd.AidouADEventListener() {
            @Override
            public void onADExposed() {
                // The first tick is queued one second after exposure and before the listener is
                // told, so the countdown runs even without a listener.
                handler.sendEmptyMessageDelayed(1,1000);
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onAdClick() {
                if (listener != null) listener.onAdClicked();
            }

            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onDownloadFinish() {

            }
        });
    }

    private void onFinished(){
        if (listener != null) listener.onTimeOver();
        // Removes any message still pending on this handler once the time-over has been reported.
        handler.removeCallbacksAndMessages(null);
    }

    private void onSkipClicked(){
        if (listener != null) listener.onSkip();
        // Cancelling after onSkip stops further ticks, so onTimeOver does not follow a skip. The
        // label also drops its number.
        stopCountdown();
    }

    public View getView(){
        return splashView;
    }

    public void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMsg(Message msg) {
        // Trace with the default 5: each tick, a second apart, takes countdown to 4, 3, 2, 1 and
        // 0, and updates the label each time. At 0 onFinished runs, so onTimeOver comes about five
        // seconds after exposure. A value below zero is shown but never rescheduled.
        if (msg.what == 1) {
            countdown--;
            updateSkipText(countdown);
            if (countdown == 0 ) {
                onFinished();
            } else if (countdown > 0) {
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    private void updateSkipText(int newCountdown) {
        // Guards against calls made before splashView exists. A count of zero or less shows the
        // skip text without seconds.
        if (splashView == null) {
            return;
        }

        TextView skipTextView = splashView.getTextView();
        if (skipTextView != null) {
            if (newCountdown > 0) {
                skipTextView.setText(newCountdown + "s跳过");
            } else {
                skipTextView.setText("跳过");
            }

        }
    }

    private void stopCountdown() {
        handler.removeCallbacksAndMessages(null);
        updateSkipText(0);
    }

    public void loadImage(final LoadCallback callback) {
        // With no model or no URL this reports failure to callback.
        if (adModel == null || adModel.getImageUrls() == null || adModel.getImageUrls().size() <= 0) {
            callback.onFail();
            return;
        }
        ImageLoader imageLoader = ImageLoader.getInstance().setListener(new ImageLoadListener() {
            @Override
            public void onSuccess() {
                // An exception from the callback's onSuccess is logged and then reported as onFail
                // on the same callback.
                try {
                    callback.onSuccess();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    callback.onFail();
                }

            }

            @Override
            public void onFailed() {
                callback.onFail();
            }
        });
        // Only the first URL is loaded, into the splash image view.
        imageLoader.loadImage(context, adModel.getImageUrls().get(0), splashView.getImageView());
    }

}
