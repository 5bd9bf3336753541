/*
 * Wraps an ad shown in a caller's container. It is configured with an accepted size, a fetch
 * deadline, countdown settings, and the skip button's visibility, position rules and margin. The
 * Builder supplies defaults for the deadline, countdown and skip visibility, and build() calls the
 * private constructor, which only stores the values. requestSpread either reports a no-network
 * failure followed by a close, or creates an AdViewSpreadManager and hands it every setting along
 * with both listeners. destroy destroys the manager and then clears the context, container and
 * manager references.
 */
package com.yd.ydsdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.base.interfaces.SpreadLoadListener;
import com.yd.base.manager.AdViewSpreadManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;

import java.lang.ref.WeakReference;

/**
 * com.yd.ydsdk
 *
 * @FileName: YdSpread
 * @Description: 开屏广告--封装
 */
public class YdSpread {
    private WeakReference<Context> contextRef;
    private String key; //页面配置信息
    private ViewGroup container; //广告父容器
    private int acceptedWidth;    //广告容器宽度
    private int acceptedHeight;    //广告容器高度
    private int overTime;    //最迟拉取广告时间
    private int countdownSeconds;       //开屏倒计时总时长
    private int countdownEndValue;      //开屏倒计时结束值
    private boolean skipViewVisibility;  //跳过按钮是否可见
    private AdViewSpreadListener spreadListener;
    private SpreadLoadListener spreadLoadListener;
    /**
     * Stored as given, not copied, so changes the caller makes to the array before requestSpread
     * reach the manager.
     */
    private int[] skipPositionRules;    //跳过按钮位置规则
    private int[] skipMargin;   //跳过按钮外边距

    private YdSpread(WeakReference<Context> contextRef, String key, ViewGroup container, int acceptedWidth, int acceptedHeight,
                     int overTime, int countdownSeconds, int countdownEndValue, boolean skipViewVisibility,
                     AdViewSpreadListener spreadListener, SpreadLoadListener spreadLoadListener, int[] skipPositionRules, int[] skipMargin) {
        this.contextRef = contextRef;
        this.key = key;
        this.container = container;
        this.spreadListener = spreadListener;
        this.spreadLoadListener = spreadLoadListener;
        this.acceptedWidth = acceptedWidth;
        this.acceptedHeight = acceptedHeight;
        this.countdownSeconds = countdownSeconds;
        this.overTime = overTime;
        this.countdownEndValue = countdownEndValue;
        this.skipViewVisibility = skipViewVisibility;
        this.skipPositionRules = skipPositionRules;
        this.skipMargin = skipMargin;
    }

    /**
     * Null before a request and after destroy; only the else branch of requestSpread sets it.
     */
    private AdViewSpreadManager adManager;
    /**
     * A second call finds adManager null and only clears the fields again.
     */
    public void destroy(){
        contextRef = null;
        container = null;
        if (null != adManager){
            adManager.destroy();
            adManager = null;
        }
    }

    /**
     * No context, key or container check is made here; those values go to the manager as they are,
     * null included.
     */
    public void requestSpread(){
        try{
            if ("0".equals(DeviceUtil.getNetworkType())){
                spreadListener.onAdFailed(new YdError(0,"无网络连接"));
                // Follows onAdFailed in this branch; the catch branch below sends no onAdClose.
                spreadListener.onAdClose();
            }else {
                adManager = new AdViewSpreadManager();
                adManager.request(contextRef, key, container, acceptedWidth, acceptedHeight,
                        overTime, countdownSeconds, countdownEndValue, skipViewVisibility,
                        spreadListener, spreadLoadListener, skipPositionRules, skipMargin);
            }
        }catch (Exception e){
            // A null spreadListener makes the no-network branch throw; the trace is printed and
            // nothing is reported.
            e.printStackTrace();
            if (null != spreadListener){
                spreadListener.onAdFailed(new YdError(0, e.getMessage()));
            }
        }
    }

    public static class Builder {
        private WeakReference<Context> contextRef;
        private String key; //页面配置信息
        private ViewGroup container; //广告父容器
        private int acceptedWidth;    //广告容器宽度
        private int acceptedHeight;    //广告容器高度
        /**
         * Used as is when setOverTime is not called.
         */
        private int overTime = 5;    //最迟拉取广告时间
        /**
         * Passed to the manager unchanged when setCountdownSeconds is not called; nothing in this
         * file replaces the -1.
         */
        private int countdownSeconds = -1;       //开屏倒计时总时长--默认为-1
        private int countdownEndValue = 0;      //开屏倒计时结束值---默认为0
        /**
         * Defaults to visible, so the skip button is hidden only by calling
         * setSkipViewVisibility(false).
         */
        private boolean skipViewVisibility = true;  //跳过按钮是否可见--默认可见
        private AdViewSpreadListener spreadListener;
        private SpreadLoadListener spreadLoadListener;
        private int[] skipPositionRules;    //跳过按钮位置规则
        private int[] skipMargin;   //跳过按钮外边距

        /**
         * Wraps even a null context; nothing here or in requestSpread checks it.
         */
        public Builder(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        public YdSpread build(){
            return new YdSpread(contextRef, key, container, acceptedWidth, acceptedHeight,
                    overTime, countdownSeconds, countdownEndValue, skipViewVisibility,
                    spreadListener, spreadLoadListener, skipPositionRules, skipMargin);
        }

        /**
         * Both sizes are set together; each stays 0 when this is never called.
         */
        public Builder setAcceptedSize(int acceptedWidth, int acceptedHeight) {
            this.acceptedWidth = acceptedWidth;
            this.acceptedHeight = acceptedHeight;
            return this;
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

        public Builder setCountdownEndValue(int countdownEndValue) {
            this.countdownEndValue = countdownEndValue;
            return this;
        }

        public Builder setCountdownSeconds(int countdownSeconds) {
            this.countdownSeconds = countdownSeconds;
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

        public Builder setOverTime(int overTime) {
            this.overTime = overTime;
            return this;
        }

        /**
         * Stores the array reference without copying it; when unset, null is passed to the
         * manager.
         */
        public Builder setSkipMargin(int[] skipMargin) {
            this.skipMargin = skipMargin;
            return this;
        }

        /**
         * Same as setSkipMargin: the reference is stored as given and null when unset.
         */
        public Builder setSkipPositionRules(int[] skipPositionRules) {
            this.skipPositionRules = skipPositionRules;
            return this;
        }

        public Builder setSkipViewVisibility(boolean skipViewVisibility) {
            this.skipViewVisibility = skipViewVisibility;
            return this;
        }

        public Builder setSpreadListener(AdViewSpreadListener spreadListener) {
            this.spreadListener = spreadListener;
            return this;
        }

        /**
         * Optional second listener, passed to the manager alongside spreadListener; it gets no
         * call from the failure paths in this file.
         */
        public Builder setSpreadLoadListener(SpreadLoadListener spreadLoadListener) {
            this.spreadLoadListener = spreadLoadListener;
            return this;
        }

        /**
         * Passed to CommonUtil.setVuid unfiltered, unlike the empty checks on channel and
         * nickname.
         */
        public Builder setUserId(String userId) {
            CommonUtil.setVuid(userId);
            return this;
        }
    }
}
