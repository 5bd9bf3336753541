/*
 * Wraps a banner ad request. The Builder gathers a weakly held context, a key, a float width and
 * height, a timeout in seconds and a listener, and build() copies them into a YdBanner.
 * requestBanner reports a failure to the listener when the network type reads "0". Otherwise it
 * creates an AdViewBannerManager and hands it every setting. destroy forwards to whichever manager
 * the last request created. The Builder's channel, nickname and user id setters write straight
 * into shared static state in CommonUtil, not into the banner.
 */
package com.yd.ydsdk;

import android.content.Context;
import android.text.TextUtils;

import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.base.manager.AdViewBannerManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;

import java.lang.ref.WeakReference;

/**
 * com.yd.ydsdk
 *
 * @FileName: YdBanner
 * @Description: banner广告--封装
 */
public class YdBanner {
    /**
     * Held weakly so the banner does not keep the context alive; the Builder always creates this
     * reference, even around a null context.
     */
    private WeakReference<Context> contextRef;
    private String key; //页面配置信息
    private float width;    //广告位的宽度
    private float height;    //广告位的高度
    private int maxTimeoutSeconds;  //最大广告获取时间
    private AdViewBannerListener listener;

    public YdBanner(WeakReference<Context> contextRef, String key, float width, float height, int maxTimeoutSeconds, AdViewBannerListener listener) {
        this.contextRef = contextRef;
        this.key = key;
        this.width = width;
        this.height = height;
        this.maxTimeoutSeconds = maxTimeoutSeconds;
        this.listener = listener;
    }

    /**
     * Null until requestBanner reaches its else branch; each such call replaces it, so destroy
     * reaches only the newest manager.
     */
    private AdViewBannerManager adManager;
    public void destroy(){
        if (null != adManager){
            adManager.destroy();
        }
    }

    /**
     * Errors always carry code 0. If the listener is null, the no-network branch throws, and the
     * catch then reports nothing because it checks for null first.
     */
    public void requestBanner(){
        try{
            if ("0".equals(DeviceUtil.getNetworkType())){
                listener.onAdFailed(new YdError(0,"无网络连接"));
            }else {
                adManager = new AdViewBannerManager();
                adManager.requestAd(contextRef, key, width, height, maxTimeoutSeconds, listener);
            }
        }catch (Exception e){
            if (null != listener){
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null on.
                listener.onAdFailed(new YdError(0, String.valueOf(e.getMessage())));
            }
        }
    }

    public static class Builder {
        private WeakReference<Context> contextRef;
        private String key; //页面配置信息
        private float width;    //广告位的宽度
        private float height;    //广告位的高度
        private int maxTimeoutSeconds;  //最大广告获取时间
        private AdViewBannerListener listener;

        public Builder(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        public YdBanner build(){
            return new YdBanner(contextRef, key, width, height, maxTimeoutSeconds, listener);
        }

        public Builder setBannerListener(AdViewBannerListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Takes effect at once for every ad built afterwards, since CommonUtil.channelId is
         * static; null or empty values leave the previous value in place.
         */
        public Builder setChannelId(String channelId) {
            if (!TextUtils.isEmpty(channelId)){
                CommonUtil.channelId = channelId;
            }
            return this;
        }

        public Builder setHeight(float height) {
            this.height = height;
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
         * Unlike the channel and nickname setters, this passes any value, null or empty included,
         * straight to CommonUtil.setVuid.
         */
        public Builder setUserId(String userId){
            CommonUtil.setVuid(userId);
            return this;
        }

        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }
    }
}
