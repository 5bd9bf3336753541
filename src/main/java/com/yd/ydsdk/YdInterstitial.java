/*
 * Wraps an interstitial ad, which is requested first and shown later. requestInterstitial checks
 * that the context is an Activity and that a key and listener are present. When a check fails it
 * shows a toast instead of calling the listener. When both pass, it creates an
 * AdViewInterstitialManager and starts the request. isReady, keyDown, show and destroy forward to
 * that manager and fall back to false or to doing nothing until it exists, so show has effect only
 * after requestInterstitial. It has no timeout setting and makes no network check.
 */
package com.yd.ydsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.manager.AdViewInterstitialManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;

/**
 * com.yd.ydsdk
 *
 * @FileName: YdInterstitial
 * @Description: 插屏广告--封装
 */
public class YdInterstitial {
    private WeakReference<Context> contextRef;
    private String key; //页面配置信息
    private int width;    //广告位的宽度
    private int height;    //广告位的高度
    private AdViewInterstitialListener listener;

    public YdInterstitial(WeakReference<Context> contextRef, String key, int width, int height, AdViewInterstitialListener listener) {
        this.contextRef = contextRef;
        this.key = key;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }


    /**
     * Set only after both checks in requestInterstitial pass.
     */
    private AdViewInterstitialManager adManager;
    public void destroy(){
        if (null != adManager){
            adManager.destroy();
        }
    }

    /**
     * False before any request; afterwards the answer comes from the manager.
     */
    public boolean isReady(){
        return null != adManager && adManager.isReady();
    }

    /**
     * Returns false while no manager exists, so the caller sees the key as not handled.
     */
    public boolean keyDown(int keyCode, KeyEvent event){
        return null != adManager && adManager.keyDown(keyCode, event);
    }

    public void requestInterstitial(){
        // A cleared reference also fails this test, since null is never an instance of Activity.
        // A non-Activity context shows a toast, a missing one just returns, and the listener is not called.
        Context context = contextRef.get();
        if (!(context instanceof Activity)) {
            if (context != null) {
                Toast.makeText(context, "请传入持有Activity引用的Context", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // Reached only with a live Activity held by the local variable, so contextRef.get() for
        // the toast below is non-null.
        if (TextUtils.isEmpty(key) || listener == null){
            Toast.makeText(contextRef.get(), "参数不齐全", Toast.LENGTH_SHORT).show();
            return;
        }

        try{
            adManager = new AdViewInterstitialManager();
            adManager.requestAd(contextRef, key, width, height, listener);
        }catch (Exception e){
            // The listener is non-null here because the check above would have returned otherwise.
            listener.onAdFailed(new YdError(0, e.getMessage()));
        }
    }

    /**
     * Does nothing until requestInterstitial has created the manager.
     */
    public void show(){
        if (null != adManager){
            adManager.show();
        }
    }

    public static class Builder {
        private WeakReference<Context> contextRef;
        private String key; //页面配置信息
        private int width;    //广告位的宽度
        private int height;    //广告位的高度
        private AdViewInterstitialListener listener;

        public Builder(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        public YdInterstitial build(){
            return new YdInterstitial(contextRef, key, width, height, listener);
        }

        public Builder setChannelId(String channelId) {
            if (!TextUtils.isEmpty(channelId)){
                CommonUtil.channelId = channelId;
            }
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setInterstitialListener(AdViewInterstitialListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setNickname(String nickname) {
            if (!TextUtils.isEmpty(nickname)){
                CommonUtil.nickname = nickname;
            }
            return this;
        }

        public Builder setUserId(String userId){
            CommonUtil.setVuid(userId);
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }
    }
}
