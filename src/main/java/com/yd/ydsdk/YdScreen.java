/*
 * Wraps a screen ad shown in a caller's container, with an optional skip view and a minimum
 * duration. requestScreen requires an Activity context and a key, container and listener, and
 * shows a toast otherwise. It then raises limitSeconds to at least 5 and makes the container
 * visible. Finally it either reports a no-network failure or creates an AdViewScreenManager and
 * starts the request. destroy drops the context, container and manager, so it must be the last
 * call on an instance. The private constructor leaves the Builder as the only way to create one.
 */
package com.yd.ydsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yd.base.interfaces.AdViewScreenListener;
import com.yd.base.manager.AdViewScreenManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;

import java.lang.ref.WeakReference;

/**
 * com.yd.ydsdk
 *
 * @FileName: YdScreen
 * @Description: 开屏相关--封装
 */
public class YdScreen {
    private WeakReference<Context> contextRef;
    private String key; //页面配置信息
    private ViewGroup container; //广告父容器
    /**
     * Values below 5 are raised to 5 by requestScreen, and the raised value is written back here.
     */
    private int limitSeconds;   //最少5s
    private View skipView;
    private AdViewScreenListener listener;

    private YdScreen(WeakReference<Context> contextRef, String key, ViewGroup container, int limitSeconds, View skipView, AdViewScreenListener listener) {
        this.contextRef = contextRef;
        this.key = key;
        this.container = container;
        this.limitSeconds = limitSeconds;
        this.skipView = skipView;
        this.listener = listener;
    }

    private AdViewScreenManager adManager;

    /**
     * 销毁相关
     */
    public void destroy() {
        // With contextRef null, a later requestScreen throws NullPointerException at
        // contextRef.get(), outside its try block.
        contextRef = null;
        container = null;
        if (null != adManager) {
            adManager.destroy();
            adManager = null;
        }
    }

    public void requestScreen(){
        // A cleared reference fails this test too. A non-Activity context shows a toast, a missing
        // one just returns; neither reaches the listener.
        Context context = contextRef.get();
        if (!(context instanceof Activity)) {
            if (context != null) {
                Toast.makeText(context, "请传入持有Activity引用的Context", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // Checked only once the context is known to be an Activity, so the toast below has a live
        // context.
        if (TextUtils.isEmpty(key) || container == null || listener == null){
            Toast.makeText(contextRef.get(), "参数不齐全", Toast.LENGTH_SHORT).show();
            return;
        }

        // The Builder default of 0 becomes 5, as does 3; 8 is kept.
        if (limitSeconds < 5){
            limitSeconds = 5;
        }

        // Done before the network check, so the container stays visible even when the request
        // fails.
        container.setVisibility(View.VISIBLE);
        try {
            if ("0".equals(DeviceUtil.getNetworkType())) {
                listener.onAdFailed(new YdError(0, "无网络连接"));
            } else {
                adManager = new AdViewScreenManager();
                // Set on the manager's field because request takes no duration argument.
                adManager.limitSeconds = limitSeconds;
                adManager.request(contextRef, key, container, skipView, listener);
            }
        } catch (Exception e) {
            // The listener was checked non-null above, so this call needs no guard of its own.
            listener.onAdFailed(new YdError(0, e.getMessage()));
        }
    }

    public static class Builder {
        private WeakReference<Context> contextRef;
        private String key; //页面配置信息
        private ViewGroup container; //广告父容器
        /**
         * Stays 0 unless set, which requestScreen turns into 5.
         */
        private int limitSeconds;   //最少5s
        private View skipView;
        private AdViewScreenListener listener;

        public Builder(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        public YdScreen build() {
            return new YdScreen(contextRef, key, container, limitSeconds, skipView, listener);
        }

        public Builder setChannelId(String channelId) {
            if (!TextUtils.isEmpty(channelId)){
                CommonUtil.channelId = channelId;
            }
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setLimitSeconds(int limitSeconds) {
            this.limitSeconds = limitSeconds;
            return this;
        }

        public Builder setNickname(String nickname) {
            if (!TextUtils.isEmpty(nickname)){
                CommonUtil.nickname = nickname;
            }
            return this;
        }

        public Builder setScreenListener(AdViewScreenListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSkipView(View skipView) {
            this.skipView = skipView;
            return this;
        }

        public Builder setUserId(String userId) {
            CommonUtil.setVuid(userId);
            return this;
        }
    }
}
