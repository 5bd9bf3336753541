/*
 * Wraps a mediation NativeAd in a YdNativePojo whose methods attach the caller's layout to the ad.
 * toToYd creates an anonymous pojo, stores it in the pojo field and returns it. bindViewGroup goes
 * first: it detaches the given group, renders it inside a new ATNativeAdView, copies the assets
 * into the pojo for non-express ads, and returns the ad view to the old parent. bindClickViews
 * records clickable views, and render passes the ad view and those views to nativeAd.prepare, so
 * render needs bindViewGroup to have run.
 */
package com.yd.to.config;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.NativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.yd.common.pojo.YdNativePojo;

import java.util.List;

/**
 * pojo 转换
 */
public class TOPojoTransfer {

    /**
     * Holds the pojo created by the latest toToYd call.
     */
    private YdNativePojo pojo;
    /**
     * Shared by every pojo this transfer object creates, so a later bindClickViews on any of them
     * replaces the list.
     */
    private List<View> mClickViewList;

    public YdNativePojo toToYd(final Context context, final NativeAd nativeAd) {
        pojo = new YdNativePojo() {

            ATNativeAdView nativeAdView;

            @Override
            public View getAdView() {
                // Returns the media view captured during rendering; null before rendering runs and
                // for express ads.
                return mediaView;
            }

            private View mediaView;

            @Override
            public void bindViewGroup(final ViewGroup vg) {
                // The pojo is captured here so that the renderer callback can write its asset
                // fields.
                final YdNativePojo pojo = this;
                final ViewGroup parent = (ViewGroup)vg.getParent();
                // Parent and params are read before removal so the ad view can later take the
                // group's place with the same layout.
                final ViewGroup.LayoutParams params = vg.getLayoutParams();
                if (parent != null) parent.removeView(vg);
                nativeAdView = new ATNativeAdView(context);
                //将布局渲染到ATNativeAdView中
                nativeAd.renderAdView(nativeAdView, new ATNativeAdRenderer<CustomNativeAd>() {
                    @Override
                    public View createView(Context context, int networkType) {
                        // The caller's own group serves as the ad's layout, so no new view is
                        // inflated.
                        return vg;
                    }

                    @Override
                    public void renderAdView(View view, CustomNativeAd customNativeAd) {
                        nativeAd.setVideoMute(false);//取消静音
                        customNativeAd.setVideoMute(false);
                        // For express ads no fields are filled.
                        if (!nativeAd.isNativeExpress()) {

                            if (pojo == null)return;

                         mediaView = customNativeAd.getAdMediaView();// 获取视频视图

                         //获取其他素材信息
                            pojo.imgUrl = customNativeAd.getMainImageUrl();
                            pojo.iconUrl = customNativeAd.getIconImageUrl();
                         pojo.desc = customNativeAd.getDescriptionText();
                         pojo.title = customNativeAd.getTitle();
                         pojo.btnText = customNativeAd.getCallToActionText();
                         pojo.imgList = customNativeAd.getImageUrlList();
                            pojo.videoDuration = customNativeAd.getVideoDuration();
                        }

                        // If the group had no parent or no params, the ad view is left unattached
                        // and the caller must place it.
                        if (parent != null && params != null) {
                            parent.addView(nativeAdView, params);
                        }
                    }
                });
            }

            @Override
            public void bindClickViews(List<View> clickViews) {
                mClickViewList = clickViews;
            }

            @Override
            public void render() {
                //将ATNativeAdView与可点击的view进行绑定
                nativeAd.prepare(nativeAdView,  mClickViewList, null);
            }


        };

        return pojo;
    }


}
