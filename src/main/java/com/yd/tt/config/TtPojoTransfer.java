/*
 * Converts one TT feed ad into a YdNativePojo and routes its events back. ttToYd copies text, icon
 * and first image, maps the interaction type to button text and forwards SDK video events to the
 * pojo's video listener. The pojo's bind methods store the container and click views in this
 * transfer object, and render then registers them with the SDK, so both binds must come before
 * render. Clicks and one display per registration are reported through TtNativeAdapter. Calling
 * ttToYd again replaces the stored ad, adapter and pojo.
 */
package com.yd.tt.config;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.TtNativeAdapter;

import java.util.List;

public class TtPojoTransfer {

    private static final String TAG = "YdSDK-TtPojoTransfer";
    TTFeedAd ttFeedAd;
    YdNativePojo ydNativePojo;
    private ViewGroup viewGroup;
    private List<View> clickViewList;
    TtNativeAdapter adapter;

    /**
     * The index passed here is sent with each click report from this ad's later registrations.
     */
    public YdNativePojo ttToYd(final Context context, final int index, TTFeedAd ttFeedAd, TtNativeAdapter adapter) {
        this.ttFeedAd = ttFeedAd;
        this.adapter = adapter;
        ydNativePojo = new YdNativePojo() {
            @Override
            public View getAdView() {
                // The SDK view is detached from any current parent first, because Android rejects
                // adding a view that already has one. Each call wraps it in a new FrameLayout, and
                // null is returned when the SDK gives no view.
                View view = ttFeedAd.getAdView();
                FrameLayout layout = null;
                if (view != null) {
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    layout = new FrameLayout(context);
                    layout.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                return layout;
            }

            @Override
            public void bindViewGroup(ViewGroup viewGroup) {
                TtPojoTransfer.this.viewGroup = viewGroup;
            }

            @Override
            public void bindClickViews(List<View> clickViewList) {
                TtPojoTransfer.this.clickViewList = clickViewList;
            }

            @Override
            public void render() {
                // The uuid here belongs to the pojo, so reports carry the pojo's uuid together
                // with the index given to ttToYd.
                TtPojoTransfer.this.registerInteraction(index, uuid);
            }
        };
        // The SDK duration is multiplied by 1000, so 15 becomes 15000.0.
        ydNativePojo.videoDuration = ttFeedAd.getVideoDuration() * 1000.0;
        ydNativePojo.title = ttFeedAd.getTitle();
        ydNativePojo.desc = ttFeedAd.getDescription();
        ydNativePojo.source = ttFeedAd.getSource();
        if (ttFeedAd.getIcon() != null)
            ydNativePojo.iconUrl = ttFeedAd.getIcon().getImageUrl();
        // Only the first image is copied; an empty or null list leaves imgUrl unset.
        if (ttFeedAd.getImageList() != null && ttFeedAd.getImageList().size() > 0)
            ydNativePojo.imgUrl = ttFeedAd.getImageList().get(0).getImageUrl();
        int interactionType = ttFeedAd.getInteractionType();
        ydNativePojo.btnText = getADButtonText(interactionType);
        ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ttFeedAd) {
                Log.d(TAG, "onVideoLoaded");
            }

            @Override
            public void onVideoError(int code, int extraCode) {
                Log.d(TAG, "onVideoError: code: " + code + ", extraCode:" + extraCode);
                // A video listener on the pojo is optional, so every forwarded event checks for it
                // first.
                if (ydNativePojo != null && ydNativePojo.getVideoEventListener() != null) {
                    ydNativePojo.getVideoEventListener().onVideoError(ydNativePojo);
                }
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                Log.d(TAG, "onVideoAdStartPlay");
                if (ydNativePojo != null && ydNativePojo.getVideoEventListener() != null) {
                    ydNativePojo.getVideoEventListener().onVideoStart(ydNativePojo);
                }
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                Log.d(TAG, "onVideoAdPaused");
                if (ydNativePojo != null && ydNativePojo.getVideoEventListener() != null) {
                    ydNativePojo.getVideoEventListener().onVideoPaused(ydNativePojo);
                }
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                Log.d(TAG, "onVideoAdContinuePlay");
                if (ydNativePojo != null && ydNativePojo.getVideoEventListener() != null) {
                    ydNativePojo.getVideoEventListener().onVideoResumed(ydNativePojo);
                }
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                Log.d(TAG, "onProgressUpdate,current:" + current + ",duration:" + duration);
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                Log.d(TAG, "onVideoAdComplete");
                if (ydNativePojo != null && ydNativePojo.getVideoEventListener() != null) {
                    ydNativePojo.getVideoEventListener().onVideoComplete(ydNativePojo);
                }
            }
        });
        return ydNativePojo;
    }

    /**
     * Types 4 and 5 get their own labels; 2, 3 and any other value share the default label.
     */
    private static String getADButtonText(int interactionType) {
        switch (interactionType) {
            case 2:
            case 3:
                return "查看详情";
            case 4:
                return "点击下载";
            case 5:
                return "立即拨打";
            default:
                return "查看详情";

        }
    }

    private void registerInteraction(final int index, final String uuid) {
        // clickViewList is passed as both the click views and the creative views, so onAdClicked
        // and onAdCreativeClick both report a click in the same way.
        ttFeedAd.registerViewForInteraction(viewGroup, clickViewList, clickViewList, new TTNativeAd.AdInteractionListener() {
            // The flag belongs to each listener, so onAdShow reports a display once per
            // registration; a second render registers a new listener that can report again.
            private boolean isReportExposure = false;

            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                LogcatUtil.d("YdSDK-TT-Feed", "onAdClicked");
                if (ad != null && adapter != null) {
                    adapter.reportClick(index, uuid, ad.getSource());
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                LogcatUtil.d("YdSDK-TT-Feed", "onAdCreativeClick");
                if (ad != null && adapter != null) {
                    adapter.reportClick(index, uuid, ad.getSource());
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                LogcatUtil.d("YdSDK-TT-Feed", "onAdShow");
                if (ad != null && !isReportExposure && adapter != null) {
                    isReportExposure = true;
                    adapter.reportDisplay(uuid);
                }

            }
        });
    }
}
