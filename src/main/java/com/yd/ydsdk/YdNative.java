/*
 * Wraps a native ad request for one or more ads, with options for manual exposure reporting and
 * for showing a logo. requestNative runs its checks in a fixed order. It returns silently when
 * there is no context reference or listener. It then reports failures through the listener for a
 * non-Activity context, an empty key and a network type of "0". Only after that does it create an
 * AdViewNativeManager and pass it all settings. resume and destroy forward to that manager once it
 * exists. The channel, nickname and user id setters write to static CommonUtil state.
 */
package com.yd.ydsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.manager.AdViewNativeManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;

import java.lang.ref.WeakReference;

/**
 * com.yd.ydsdk
 *
 * @FileName: YdNative
 * @Description: native广告封装--汇总
 */
public class YdNative {
    private WeakReference<Context> contextRef;
    private String key; //页面配置信息
    /**
     * requestNative raises values below 1 to 1 and writes the result back here; there is no upper
     * limit.
     */
    private int adCount;   //请求广告数量--默认1个
    private int width;    //广告位的宽度
    private int height;    //广告位的高度
    private int maxTimeoutSeconds;  //最大广告获取时间
    private boolean manualReport;   //是否手动调用上报曝光
    private AdViewNativeListener listener;
    private boolean showLogo;   //是否显示广告logo

    public YdNative(WeakReference<Context> contextRef, String key, int adCount, int width, int height, int maxTimeoutSeconds, boolean manualReport, boolean showLogo, AdViewNativeListener listener) {
        this.contextRef = contextRef;
        this.key = key;
        this.adCount = adCount;
        this.width = width;
        this.height = height;
        this.maxTimeoutSeconds = maxTimeoutSeconds;
        this.manualReport = manualReport;
        this.listener = listener;
        this.showLogo = showLogo;
    }

    /**
     * Created only after every check passes, so a rejected request leaves any earlier manager in
     * place.
     */
    private AdViewNativeManager adManager;
    public void destroy(){
        if (null != adManager){
            adManager.destroy();
        }
    }

    public void requestNative(){
        // Nothing is reported here: without a listener there is no one to tell, and a null
        // contextRef comes from a Builder given a null context.
        if (null == contextRef || null == listener) return;
        // A cleared weak reference yields null, which also fails instanceof and is reported the
        // same way.
        if (!(contextRef.get() instanceof Activity)) {
            listener.onAdFailed(new YdError(0,"请传入持有Activity引用的Context"));
            return;
        }

        if (TextUtils.isEmpty(key)){
            listener.onAdFailed(new YdError(0,"缺少key"));
            return;
        }

        if ("0".equals(DeviceUtil.getNetworkType())){
            listener.onAdFailed(new YdError(0,"无网络连接"));
            return;
        }

        try{
            adManager = new AdViewNativeManager();
            // For example, 0 and -2 become 1, and 3 stays 3.
            adCount = adCount >= 1 ? adCount : 1;
            adManager.requestAd(contextRef, key, adCount, width, height, maxTimeoutSeconds, manualReport, showLogo, listener);
        }catch (Exception e){
            listener.onAdFailed(new YdError(0, e.getMessage()));
        }
    }

    /**
     * Does nothing before the first request that gets past the checks.
     */
    public void resume(){
        if (null != adManager){
            adManager.resume();
        }
    }

    public static class Builder {
        private WeakReference<Context> contextRef;
        private String key; //页面配置信息
        private int adCount = 1;   //请求广告数量--默认1个
        private int width;    //广告位的宽度
        private int height;    //广告位的高度
        private int maxTimeoutSeconds;  //最大广告获取时间
        private boolean manualReport;   //是否手动调用上报曝光
        private AdViewNativeListener listener;
        private boolean showLogo;   //是否显示广告logo

        public Builder(Context context) {
            // A null context leaves contextRef null, which makes requestNative return without
            // calling the listener.
            if (null != context) {
                this.contextRef = new WeakReference<>(context);
            }
        }

        public YdNative build(){
            return new YdNative(contextRef, key, adCount, width, height, maxTimeoutSeconds, manualReport, showLogo, listener);
        }

        public Builder setAdCount(int adCount) {
            // Stored unchecked; the floor of 1 is applied at request time.
            this.adCount = adCount;
            return this;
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

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setManualReport(boolean manualReport) {
            this.manualReport = manualReport;
            return this;
        }

        public Builder setMaxTimeoutSeconds(int maxTimeoutSeconds) {
            this.maxTimeoutSeconds = maxTimeoutSeconds;
            return this;
        }

        public Builder setNativeListener(AdViewNativeListener listener) {
            this.listener = listener;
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

        public Builder showLogo(boolean showLogo) {
            this.showLogo = showLogo;
            return this;
        }
    }
}
