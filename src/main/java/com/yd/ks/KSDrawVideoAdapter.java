/*
 * Loads draw-video ads from the ad library and shows them through the base draw-video adapter.
 * load() registers this adapter in the registry when the library's draw-ad class can be found.
 * handle() initialises the library, reports the request and asks for adCount ads. The load
 * callback gives every ad an interaction listener, passes all their views to listener, puts only
 * the first into container, and then signals success. Load errors, an empty result and playback
 * errors all go through disposeError, which reports the error and calls onFailed.
 */
package com.yd.ks;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewDrawVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.ks.config.KSAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

public class KSDrawVideoAdapter extends AdViewDrawVideoAdapter {
    /**
     * Numeric suffix of the registry key, so load() registers this class as "快手_12".
     */
    private static int networkType(){
        return 12;
    }

    public static void load(AdViewAdRegistry adViewAdRegistry) {
        LogcatUtil.d("YdSDK-KS-DrawVideo", "load");
        // When the draw-ad class is missing, Class.forName throws; the adapter then stays
        // unregistered and only a debug line is logged.
        try {
            if(Class.forName("com.kwad.sdk.api.KsDrawAd") != null){
                adViewAdRegistry.registerClass("快手_" + networkType(), KSDrawVideoAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            LogcatUtil.d("YdSDK-KS-DrawVideo", e.getMessage());
        }
    }

    @Override
    protected void disposeError(YdError ydError) {
        LogcatUtil.e("draw-video-error-ks == " + new YdError(ydError.getCode(), ydError.getMsg()));
        // The code is reported with "211" prepended as text, so the empty-result error with code
        // 110 is sent as "211110".
        ReportHelper.getInstance().reportError(key, uuid, ration, "211" + ydError.getCode(), ydError.getMsg());
        onFailed();
    }

    @Override
    public void handle() {
        // Nothing is initialised, reported or requested unless the placement config is ready;
        // activityRef.get() is dereferenced directly, so the activity must still be alive here.
        if(isConfigDataReady()){
            KSAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId);
            //上报请求
            ReportHelper.getInstance().reportRequest(key, uuid, ration, adCount);
            // Precondition: adPlaceId holds a decimal long, since this parse has no surrounding
            // catch; the init and request report have already happened by this point.
            requestAd(Long.parseLong(adPlace.adPlaceId));
        }
    }

    private void requestAd(long posId) {
        // The scene asks for adCount ads under the given placement id.
        KsScene scene = new KsScene.Builder(posId)
                .adNum(adCount)
                .build();
        KsAdSDK.getLoadManager().loadDrawAd(scene,new KsLoadManager.DrawAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        LogcatUtil.d("YdSDK-KS-DrawVideo", "code:" + code + "msg:" + msg);
                        disposeError(new YdError(code, msg));
                    }

                    @Override
                    public void onDrawAdLoad(@Nullable List<KsDrawAd> ksDrawAds) {
                        // A null or empty list ends the request as a failure with code 110 before
                        // any view is built, which also keeps views.get(0) below in range.
                        if (ksDrawAds == null || ksDrawAds.isEmpty()) {
                            LogcatUtil.d("YdSDK-KS-DrawVideo", "广告数据为空");
                            disposeError(new YdError(110, "ad is null!"));
                            return;
                        }
                        List<View> views = new ArrayList<>();
                        // Each ad gets its own listener instance and builds its view against the
                        // current activity, so views has the same size and order as ksDrawAds.
                        for (int i = 0; i < ksDrawAds.size(); i++) {
                            //添加广告交互事件
                            ksDrawAds.get(i).setAdInteractionListener(new KsAdInteractionListener());
                            //获取广告视图View
                            View view = ksDrawAds.get(i).getDrawView(activityRef.get());
                            views.add(view);
                        }
                        if (listener != null) {
                            // The listener receives every view, while the container below shows
                            // only the first one.
                            listener.onAdViewLoaded(views);
                        }
                        if (container != null) {
                            // Clearing the container first means a new load replaces the earlier
                            // ad instead of stacking views.
                            container.removeAllViews();
                            // The manager hands the caller each view in a frame with its "AD" label: that frame is what goes in.
                            View first = views.get(0).getParent() instanceof View ? (View) views.get(0).getParent() : views.get(0);
                            container.addView(first, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                        // Success is signalled whether or not a listener or container was set.
                        onYdAdSuccess();
                    }
                });
    }

    /**
     * One instance per ad; each callback turns an ad event into a report and, where relevant, a
     * call to the adapter's listener or base class.
     */
    private class KsAdInteractionListener implements KsDrawAd.AdInteractionListener {
        /**
         * 广告被点击
         */
        @Override
        public void onAdClicked() {
            LogcatUtil.d("YdSDK-KS-DrawVideo", "onAdClicked");
            // The click is reported first and then forwarded through onYdAdClick with an empty
            // argument.
            ReportHelper.getInstance().reportClick(key, uuid, ration);
            onYdAdClick("");
        }

        /**
         * 广告展示
         */
        @Override
        public void onAdShow() {
            LogcatUtil.d("YdSDK-KS-DrawVideo", "onAdShow");
            ReportHelper.getInstance().reportDisplay(key, uuid, ration);
            if(listener != null){
                listener.onAdShow();
            }
        }

        /**
         * 广告播放开始
         */
        @Override
        public void onVideoPlayStart() {
            LogcatUtil.d("YdSDK-KS-DrawVideo", "onVideoPlayStart");
            // The valid-exposure report is triggered when playback starts, not by onAdShow.
            ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
        }

        /**
         * 广告播放暂停
         */
        @Override
        public void onVideoPlayPause() {
            LogcatUtil.d("YdSDK-KS-DrawVideo", "onVideoPlayPause");
        }

        /**
         * 广告播放继续
         */
        @Override
        public void onVideoPlayResume() {
            LogcatUtil.d("YdSDK-KS-DrawVideo", "onVideoPlayResume");
        }

        /**
         * 广告播放结束
         */
        @Override
        public void onVideoPlayEnd() {
            LogcatUtil.d("YdSDK-KS-DrawVideo", "onVideoPlayEnd");
        }

        /**
         * 广告播放出错
         */
        @Override
        public void onVideoPlayError() {
            LogcatUtil.d("YdSDK-KS-DrawVideo", "onVideoPlayError");
            // A playback error after a successful load still goes through disposeError, so
            // onFailed can follow an earlier onYdAdSuccess for the same request.
            disposeError(new YdError("onVideoPlayError"));
        }

    }
}
