/*
 * Wraps an icon ad request with integer width and height, where the banner uses floats. The
 * Builder collects the settings and build() stores them in a YdIcon. requestIcon reports a
 * no-network failure to the listener when the network type is "0". Otherwise it creates an
 * AdViewIconManager and passes it every setting. destroy forwards to the manager from the latest
 * request, if there is one. The Builder's channel, nickname and user id setters write to shared
 * static fields in CommonUtil as soon as they are called.
 */
package com.yd.ydsdk;

import android.content.Context;
import android.text.TextUtils;

import com.yd.base.interfaces.AdViewIconListener;
import com.yd.base.manager.AdViewIconManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;

import java.lang.ref.WeakReference;

/**
 * com.yd.ydsdk
 *
 * @FileName: YdIcon
 * @Description: icon广告--封装
 */
public class YdIcon {

    private WeakReference<Context> contextRef;
    private String key; //页面配置信息
    private int width;    //广告位的宽度
    private int height;    //广告位的高度
    private int maxTimeoutSeconds;  //最大广告获取时间
    private AdViewIconListener listener;

    public YdIcon(WeakReference<Context> contextRef, String key, int width, int height, int maxTimeoutSeconds, AdViewIconListener listener) {
        this.contextRef = contextRef;
        this.key = key;
        this.width = width;
        this.height = height;
        this.maxTimeoutSeconds = maxTimeoutSeconds;
        this.listener = listener;
    }

    /**
     * Stays null if requestIcon never gets past the network check, which makes destroy do nothing.
     */
    private AdViewIconManager iconManager;
    public void destroy(){
        if (null != iconManager){
            iconManager.destroy();
        }
    }

    /**
     * Failures use code 0. With a null listener the no-network branch throws NullPointerException,
     * and the catch sees the null and drops it.
     */
    public void requestIcon(){
        try{
            if ("0".equals(DeviceUtil.getNetworkType())){
                listener.onAdFailed(new YdError(0,"无网络连接"));
            }else {
                iconManager = new AdViewIconManager();
                iconManager.requestAd(contextRef, key, width, height, maxTimeoutSeconds, listener);
            }
        }catch (Exception e){
            if (null != listener){
                listener.onAdFailed(new YdError(0, e.getMessage()));
            }
        }
    }

    public static class Builder {
        private WeakReference<Context> contextRef;
        private String key; //页面配置信息
        private int width;    //广告位的宽度
        private int height;    //广告位的高度
        private int maxTimeoutSeconds;  //最大广告获取时间
        private AdViewIconListener listener;


        public Builder(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        /**
         * Unset fields keep their defaults: null key and listener, and zero width, height and
         * timeout.
         */
        public YdIcon build(){
            return new YdIcon(contextRef, key, width, height, maxTimeoutSeconds, listener);
        }

        /**
         * Null or empty channel ids are skipped, keeping whatever CommonUtil already holds.
         */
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

        public Builder setIconListener(AdViewIconListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setMaxTimeoutSeconds(int maxTimeoutSeconds) {
            this.maxTimeoutSeconds = maxTimeoutSeconds;
            return this;
        }

        public Builder setNickname(String nickname) {
            if (!TextUtils.isEmpty(nickname)){
                CommonUtil.nickname = nickname;
            }
            return this;
        }

        /**
         * Not filtered for empty input, unlike setChannelId and setNickname.
         */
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
