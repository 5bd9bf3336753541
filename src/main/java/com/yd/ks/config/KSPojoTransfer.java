/*
 * Adapts one Kuaishou native ad into a YdNativePojo whose view, binding and render callbacks wrap
 * the Kuaishou ad, and whose text, image and video fields are copied from it. Callers bind a
 * container and click views first, then call render, which registers them with Kuaishou so that
 * show and click events reach the adapter's report methods. Video start and completion are
 * forwarded to whatever video event listener the pojo holds.
 */
package com.yd.ks.config;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.utils.LogcatUtil;
import com.yd.ks.KSNativeAdapter;

import java.util.ArrayList;
import java.util.List;

public class KSPojoTransfer {
    private static final String TAG = "YdSDK-KSPojoTransfer";

    /**
     * Written by the pojo's bindViewGroup and bindClickViews and read by render; they belong to
     * this transfer instance, so pojos built by the same instance share them.
     */
    private ViewGroup mAdContainer;
    private List<View> mClickViewList;

    public YdNativePojo ksToYd(final Context context, final KsNativeAd ksNativeAd, final KSNativeAdapter adapter) {
        YdNativePojo ydNativePojo = new YdNativePojo() {
            @Override
            public View getAdView() {
                // Only material type 1 produces a view, the Kuaishou video view filling a new
                // FrameLayout; every other type returns null.
                FrameLayout layout=null;
                if (ksNativeAd.getMaterialType() == 1) {
                    KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                            .videoSoundEnable(true)
                            .dataFlowAutoStart(false)
                            .build();
                    View videoView = ksNativeAd.getVideoView(context, videoPlayConfig);
                    layout = new FrameLayout(context);
                    layout.addView(videoView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                return layout;
            }
            @Override
            public void bindViewGroup(ViewGroup viewGroup) {
                mAdContainer = viewGroup;
            }
            @Override
            public void bindClickViews(List<View> list) {
                mClickViewList = list;
            }
            @Override
            public void render() {
                if (ksNativeAd != null) {
                    // Must run after bindViewGroup and bindClickViews, since it passes the
                    // container and click list stored on this instance; before that both are null.
                    ksNativeAd.registerViewForInteraction(mAdContainer, mClickViewList, new KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            LogcatUtil.d("YdSDK-KS-Native", "onAdClicked");
                            // The adapter may be null, in which case events are only logged.
                            if (adapter != null) {
                                adapter.reportClick();
                            }
                        }

                        @Override
                        public void onAdShow(KsNativeAd ksNativeAd) {
                            LogcatUtil.d("YdSDK-KS-Native", "onAdShow");
                            if (adapter != null) {
                                adapter.reportDisplay();
                            }
                        }

                        @Override
                        public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                            return false;
                        }
                    });
                }
            }
        };
        switch (ksNativeAd.getMaterialType()) {
            case 1:
                ydNativePojo.title = "暂不支持视频自渲染";
                ydNativePojo.desc = "";
                ydNativePojo.videoDuration = ((KsNativeAd) ksNativeAd).getVideoDuration();
                break;
            case 0:
                ydNativePojo.title = "没有广告";
                ydNativePojo.desc = "";
                break;
            case 2:

                KsImage image = null;
                // Only the first image is used, and only when Kuaishou reports it valid; otherwise
                // imgUrl stays unset.
                if (ksNativeAd.getImageList() != null && !ksNativeAd.getImageList().isEmpty()) {
                    image = ksNativeAd.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        ydNativePojo.imgUrl = image.getImageUrl();
                    }
                }

                break;
            case 3: {
                // imgList is reset so it holds exactly this ad's image URLs in Kuaishou's order; a
                // null or empty image list leaves it empty.
                if (ydNativePojo.imgList == null) {
                    ydNativePojo.imgList = new ArrayList<>();
                } else {
                    ydNativePojo.imgList.clear();
                }
                List<KsImage> imgeList = ksNativeAd.getImageList();
                if (imgeList != null && !imgeList.isEmpty()) {
                    for (int i = 0; i < imgeList.size(); i++) {
                        KsImage cImg = ksNativeAd.getImageList().get(i);
                        ydNativePojo.imgList.add(cImg.getImageUrl());
                    }
                }

                break;
            }
        }

        // Kuaishou's duration is scaled by 1000, e.g. 15 becomes 15000.
        ydNativePojo.videoDuration = ksNativeAd.getVideoDuration() * 1000;
        ydNativePojo.title = ksNativeAd.getProductName();
        ydNativePojo.desc = ksNativeAd.getAdDescription();
        ydNativePojo.btnText = ksNativeAd.getActionDescription();

        // The video event listener is looked up when each event fires, so one set on the pojo
        // after this method returns still receives start and completion.
        ksNativeAd.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
            @Override
            public void onVideoPlayStart() {
                Log.d(TAG, "onVideoPlayStart");
                if (ydNativePojo != null && ydNativePojo.getVideoEventListener() != null) {
                    ydNativePojo.getVideoEventListener().onVideoStart(ydNativePojo);
                }
            }

            @Override
            public void onVideoPlayError(int i, int i1) {

            }

            @Override
            public void onVideoPlayComplete() {
                Log.d(TAG, "onVideoPlayComplete");
                if (ydNativePojo != null && ydNativePojo.getVideoEventListener() != null) {
                    ydNativePojo.getVideoEventListener().onVideoComplete(ydNativePojo);
                }
            }
        });
        return ydNativePojo;
    }
}
