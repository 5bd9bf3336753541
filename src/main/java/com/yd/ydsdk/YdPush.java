/*
 * Opens a page for a push message. The Builder collects a jump type and news details, and jump()
 * picks the target. Type 999 calls CommJumpHelper.jump2News with the url and the location,
 * category and news ids. Every other type, including the default 0, calls jump2Task with the fixed
 * source "push". Unlike the ad wrappers it keeps a strong Context, not a WeakReference.
 */
package com.yd.ydsdk;

import android.content.Context;
import android.text.TextUtils;

import com.yd.common.helper.CommJumpHelper;
import com.yd.common.util.CommonUtil;

/**
 * com.yd.ydsdk
 *
 * @FileName: YdPush
 * @Description: 推送相关
 */
public class YdPush {

    private Context context;
    private int ydType; //跳转类型
    private String url; //url
    private String catId; //文章频道
    private String locationId;
    private String newsId;    //news_id

    public YdPush(Context context, int ydType, String url, String catId, String locationId, String newsId) {
        this.context = context;
        this.ydType = ydType;
        this.url = url;
        this.catId = catId;
        this.locationId = locationId;
        this.newsId = newsId;
    }

    /**
     * Any exception from the helper is printed and swallowed, so the caller gets no signal that
     * the jump failed.
     */
    public void jump(){
        try{
            switch (ydType){
                case 999:
                    // Arguments go in the order url, locationId, catId, newsId, which differs from
                    // the constructor's parameter order.
                    CommJumpHelper.getInstance().jump2News(context, url, locationId, catId, newsId);
                    break;
                default:
                    CommJumpHelper.getInstance().jump2Task(context, "push");
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static class Builder {
        private Context context;
        private int ydType;
        private String url;
        private String catId;
        private String locationId;
        private String newsId;

        /**
         * Held strongly for as long as the Builder and the YdPush it builds are kept.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public YdPush build(){
            return new YdPush(context, ydType, url, catId, locationId, newsId);
        }

        public Builder setCatId(String catId) {
            this.catId = catId;
            return this;
        }

        public Builder setChannelId(String channelId) {
            if (!TextUtils.isEmpty(channelId)){
                CommonUtil.channelId = channelId;
            }
            return this;
        }

        public Builder setLocationId(String locationId) {
            this.locationId = locationId;
            return this;
        }

        public Builder setNewsId(String newsId) {
            this.newsId = newsId;
            return this;
        }

        public Builder setNickname(String nickname) {
            if (!TextUtils.isEmpty(nickname)){
                CommonUtil.nickname = nickname;
            }
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setUserId(String userId){
            CommonUtil.setVuid(userId);
            return this;
        }

        /**
         * Any value other than 999 leads to jump2Task, so leaving the type unset takes that path.
         */
        public Builder setYdType(int ydType) {
            this.ydType = ydType;
            return this;
        }
    }
}
