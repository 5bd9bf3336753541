/*
 * Wraps a draw-video ad request, which unlike the banner also takes a parent ViewGroup and a
 * number of ads. The Builder fills the settings, clamping the count to 1 through 5, and build()
 * passes them to the constructor, which only stores them. requestDrawVideo either reports a
 * no-network failure or creates an AdViewDrawVideoManager and passes everything to it. resume and
 * destroy forward to that manager and do nothing before a request has created one. Channel,
 * nickname and user id setters change shared static state in CommonUtil.
 */
package com.yd.ydsdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.manager.AdViewDrawVideoManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;

import java.lang.ref.WeakReference;

/**
 * com.yd.ydsdk
 *
 * @FileName: YdDrawVideo
 */

public class YdDrawVideo {

    private WeakReference<Context> contextRef;
    private String key; //页面配置信息
    private ViewGroup container; //广告父容器
    /**
     * Clamped by the Builder only; the public constructor accepts any value and requestDrawVideo
     * does not check it again.
     */
    private int adCount;   //请求广告数量--默认1个--最多5个
    private int maxTimeoutSeconds;  //最大广告获取时间
    private AdViewDrawVideoListener listener;
    private float width;
    private float height;

    public YdDrawVideo(WeakReference<Context> contextRef, String key, ViewGroup container, int adCount, int maxTimeoutSeconds, float width, float height, AdViewDrawVideoListener listener) {
        this.contextRef = contextRef;
        this.key = key;
        this.container = container;
        this.adCount = adCount;
        this.maxTimeoutSeconds = maxTimeoutSeconds;
        this.listener = listener;
        this.width = width;
        this.height = height;
    }

    /**
     * Replaced by each request that gets past the network check, so resume and destroy reach only
     * the latest manager.
     */
    private AdViewDrawVideoManager adManager;
    public void destroy(){
        if (null != adManager){
            adManager.destroy();
        }
    }

    /**
     * The no-network branch calls the listener without a null check; a null listener throws there
     * and the catch then reports nothing. e.getMessage() is passed as is, so the error text may be
     * null.
     */
    public void requestDrawVideo(){
        try{
            if ("0".equals(DeviceUtil.getNetworkType())){
                listener.onAdFailed(new YdError(0,"无网络连接"));
            }else {
                adManager = new AdViewDrawVideoManager();
                adManager.requestAd(contextRef, key, container, adCount, maxTimeoutSeconds, width, height, listener);
            }
        }catch (Exception e){
            if (null != listener){
                listener.onAdFailed(new YdError(0, e.getMessage()));
            }
        }
    }

    /**
     * Forwarded only once a request has created the manager; before that it does nothing.
     */
    public void resume(){
        if (null != adManager){
            adManager.resume();
        }
    }

    public static class Builder {
        private WeakReference<Context> contextRef;
        private String key; //页面配置信息
        private ViewGroup container; //广告父容器
        /**
         * Defaults to 1, so a build without setAdCount still requests one ad.
         */
        private int adCount = 1;   //请求广告数量--默认1个--最多5个
        private int maxTimeoutSeconds;  //最大广告获取时间
        private AdViewDrawVideoListener listener;
        private float width;
        private float height;

        public Builder(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        public YdDrawVideo build(){
            return new YdDrawVideo(contextRef, key, container, adCount, maxTimeoutSeconds, width, height, listener);
        }

        public Builder setAdCount(int adCount) {
            // The parameter is clamped before it is stored: 8 becomes 5, 0 and -3 become 1, 3
            // stays 3.
            adCount = adCount > 5 ? 5 : adCount;
            adCount = adCount < 1 ? 1 : adCount;
            this.adCount = adCount;
            return this;
        }

        public Builder setChannelId(String channelId) {
            // Static, so this changes the channel for every ad built afterwards; empty input is
            // ignored.
            if (!TextUtils.isEmpty(channelId)){
                CommonUtil.channelId = channelId;
            }
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setDrawVideoListener(AdViewDrawVideoListener listener) {
            this.listener = listener;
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
