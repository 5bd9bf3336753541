/*
 * Banner adapter that loads one express banner from the ad SDK and hands its view to the base
 * AdViewBannerAdapter. The static load registers the class only when the SDK's TTAdNative class is
 * found at runtime. handle runs once the config data is ready. It reports the request, initializes
 * the SDK for the place's appId, and requests a banner sized from the base width and height. On
 * success it reports display, passes the express view to onYdAdSuccess, attaches listeners and
 * starts rendering. Errors are logged and reported with a "202" prefix on their code, then end in
 * onFailed. mTTAd keeps the loaded ad for the listeners and for destroy.
 */
package com.yd.tt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewBannerAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.config.TTAdManagerHolder;

import java.util.List;

/**
 * 头条 Banner
 */
public class TtBannerAdapter extends AdViewBannerAdapter {

    /**
     * Set from the first ad of a successful load and read by the listeners and by destroy.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Never reset, so the download-active message is logged at most once for each adapter
     * instance.
     */
    private boolean mHasShowDownloadActive = false;


    private static int networkType() {
        // Always 1, and used as the suffix of the registry key.
        return 1;
    }

    public static void load(AdViewAdRegistry registry, Context... contexts) {
        LogcatUtil.d("YdSDK-TT-Banner","load");
        Class<?> aClass;
        try {
            // forName throws ClassNotFoundException when the SDK is absent; the empty catch then
            // leaves the adapter unregistered.
            aClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            if (aClass != null) {
                registry.registerClass("头条_" + networkType(), TtBannerAdapter.class);
            }
        } catch (ClassNotFoundException e) {

        }
    }

    @Override
    protected void disposeError(YdError ydError) {
        LogcatUtil.e("YdSDK-TT-Banner",new YdError(ydError.getCode(),ydError.getMsg()).toString());
        // The prefix is joined as text, so a code of 123 is reported as "202123".
        ReportHelper.getInstance().reportError(key, uuid, ration, "202"+ydError.getCode(), ydError.getMsg());
        onFailed();
    }

    @Override
    public void handle() {
        if (isConfigDataReady()) {
            ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
            // The SDK is initialized with the application context, while createAdNative below uses
            // the activity itself.
            if (!TTAdManagerHolder.newInstance().init(activityRef.get().getApplication().getApplicationContext(),adPlace.appId)){
                disposeError(new YdError("TtBannerAdapter not init."));
                return;
            }


            TTAdManager ttAdManager = TTAdManagerHolder.get();
            if (ttAdManager==null){
                // A null manager goes straight to listener.onAdFailed, without the error report
                // and onFailed that disposeError performs.
                if (listener != null) {
                    listener.onAdFailed(new YdError("no ad fill"));
                }
                return;
            }


            TTAdNative ttAdNative = ttAdManager.createAdNative(activityRef.get());
            // One ad is requested; the express size comes from the base width and height, and the
            // image size is fixed at 640 by 320.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adPlace.adPlaceId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(width,height)
                    .setImageAcceptedSize(640, 320)
                    .build();

            //发起广告请求，加载广告数据，设置数据加载监听
            ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    disposeError(new YdError(code,message));
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    LogcatUtil.d("YdSDK-TT-Banner","onNativeExpressAdLoad");
                    // An empty result is treated as a failure.
                    if (ads == null || ads.size() == 0) {
                        disposeError(new YdError("no ad fill"));
                        return;
                    }
                    // Display is reported as soon as the ad loads, while valid exposure is
                    // reported separately in onAdShow.
                    ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                    mTTAd = ads.get(0);
                    // The view goes to the host before render is called, and listeners are bound
                    // before rendering so its callbacks are received.
                    onYdAdSuccess(mTTAd.getExpressAdView());
                    bindAdListener();
                    mTTAd.render();
                }
            });
        }
    }

    private void bindAdListener() {
        // Guards the case where no ad has been loaded.
        if (mTTAd == null)return;
        //设置广告互动监听回调
        mTTAd.setDislikeCallback(activityRef.get(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                //用户选择不喜欢原因后，移除广告展示
                try{
                    // Any exception while removing the view is swallowed, and the finally block
                    // still calls onClosed.
                    View expressView = mTTAd.getExpressAdView();
                    if (expressView != null && expressView.getParent() != null) {
                        ViewGroup viewGroup = (ViewGroup) expressView.getParent();

                        viewGroup.removeView(expressView);

                    }

                }catch (Exception e){

                }finally {
                    listener.onClosed();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogcatUtil.d("YdSDK-TT-Banner","onAdClicked:type:" + type);
                ReportHelper.getInstance().reportClick(key, uuid, ration);
                onYdAdClick("");
            }

            @Override
            public void onAdShow(View view, int type) {
                ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                LogcatUtil.d("YdSDK-TT-Banner","onAdShow:type:" + type);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Render failures and successes are only logged, and neither reaches the listener.
                LogcatUtil.d("YdSDK-TT-Banner","onRenderFail:code:" + code + "msg:" + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogcatUtil.d("YdSDK-TT-Banner","onRenderSuccess");
            }
        });

        //设置下载监听(下载类广告)
        if (mTTAd.getInteractionType() == 4) {


            // The download listener is attached only when getInteractionType returns 4, and its
            // callbacks only log progress.
            mTTAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    LogcatUtil.i("点击开始下载");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!mHasShowDownloadActive) {
                        mHasShowDownloadActive = true;
                        LogcatUtil.i("下载中，点击暂停");
                    }

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    LogcatUtil.i("下载暂停，点击继续");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    LogcatUtil.i("下载失败，点击重新下载");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    LogcatUtil.i("安装完成，点击图片打开");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    LogcatUtil.i("点击安装");
                }
            });
        }
    }

    @Override
    public void destroy() {
        if (mTTAd != null) {
            // Releases the SDK ad, though the field still refers to it afterwards.
            mTTAd.destroy();
        }
    }
}
