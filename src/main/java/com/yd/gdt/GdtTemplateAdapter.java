/*
 * Adapts native express (template) ads to `AdViewTemplateAdapter`. `handle(listener)` stores the
 * listener, reports a request, normalises the size and loads `adCount` ads, with this class as the
 * SDK listener. `onADLoaded` destroys the previous batch, wraps each new SDK view in a
 * `FrameLayout` and keeps SDK views and wrappers in two lists in the same order. Click and close
 * callbacks rely on that order to map an SDK view back to its index and wrapper. The no-argument
 * `handle` does nothing, so loading starts only through `handle(listener)`.
 */
package com.yd.gdt;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewTemplateAdapter;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.gdt.config.GDTManagerHolder;

import java.util.ArrayList;
import java.util.List;

public class GdtTemplateAdapter extends AdViewTemplateAdapter implements NativeExpressAD.NativeExpressADListener {

    public static final String TAG = "GdtTemplateAdapter";
    /**
     * Holds the SDK views of the current batch; index i matches index i of `resultViewList`.
     */
    private List<NativeExpressADView> nativeExpressADViewList;
    /**
     * Holds the `FrameLayout` wrappers handed to `onYdAdSuccess`, in the same order as
     * `nativeExpressADViewList`.
     */
    private List<View> resultViewList;

    /**
     * Registry key suffix, so the key is the prefix followed by "_10".
     */
    private static int networkType() {
        return 10;
    }

    public static void load(AdViewAdRegistry registry) {
        LogcatUtil.d("YdSDK-GDT-Template", "load");
        try {
            // When the class is missing, the exception is swallowed and the adapter stays
            // unregistered.
            Class<NativeExpressADView> clazz = (Class<NativeExpressADView>) Class.forName("com.qq.e.ads.nativ.NativeExpressADView");
            if (clazz != null)
                registry.registerClass("广点通_" + networkType(), GdtTemplateAdapter.class);
        } catch (ClassNotFoundException e) {
        }

    }

    @Override
    public void handle() {

    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-GDT-Template", "disposeError: " + new YdError(error.getCode(), error.getMsg()));
        ReportHelper.getInstance().reportError(key, uuid, ration, "201" + error.getCode(), error.getMsg());
        // Failures go straight to the template listener; there is no `isTimeout` check and no
        // `onFailed` call here.
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }

    @Override
    public void handle(AdViewTemplateListener listener) {
        LogcatUtil.d("YdSDK-GDT-Template", "handle");
        this.listener = listener;
        if (isConfigDataReady()) {
            ReportHelper.getInstance().reportRequest(key, uuid, ration, adCount);
            // Non-positive sizes become the layout constants `MATCH_PARENT` (-1) and
            // `WRAP_CONTENT` (-2). Because those are negative, the `<= 0` checks in `onADLoaded`
            // map them back to the same constants instead of calling `dip2px`. For example, width
            // 0 becomes -1 and then `MATCH_PARENT`, while width 300 becomes `dip2px(300)`.
            width = width <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width;
            height = height <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
            GDTManagerHolder.init(activityRef.get(), adPlace.appId);
            NativeExpressAD nativeExpressAD = new NativeExpressAD(activityRef.get(), new ADSize(width, height), adPlace.adPlaceId, this);
            // Video creatives are set to auto-play muted, with auto-play policy value 0.
            VideoOption option = new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build();
            nativeExpressAD.setVideoOption(option);
            // A non-positive `adCount` still requests one ad.
            nativeExpressAD.loadAD(adCount > 0 ? adCount : 1);
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADLoaded");
        // Results that arrive after the timeout are dropped without reporting, wrapping or any
        // callback.
        if (isTimeout) {
            return;
        }
        // A null or empty list is treated as an error with code 0, which is reported as "2010".
        if (list == null || list.size() == 0) {
            disposeError(new YdError(0, "无模板广告"));
        } else {
            // Display is reported once per batch, before any view is rendered.
            ReportHelper.getInstance().reportDisplay(key, uuid, ration);
            resultViewList = new ArrayList();
            if (nativeExpressADViewList == null)
                nativeExpressADViewList = new ArrayList();
            // Views from an earlier load are destroyed before the list is cleared and reused, so
            // only the new batch stays referenced.
            for (NativeExpressADView nativeExpressADView : nativeExpressADViewList) {
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
            }
            nativeExpressADViewList.clear();
            for (NativeExpressADView nativeExpressADView : list) {
                // pattern type 2: video ad
                if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
                    // The attached media listener only logs, so this changes nothing beyond
                    // logging for video creatives.
                    nativeExpressADView.setMediaListener(mediaListener);
                }
                // Render outcomes reach `onRenderSuccess` and `onRenderFail`, which only log, so
                // wrappers are delivered whether or not rendering succeeds.
                nativeExpressADView.render();
                // Positive sizes are converted from dp to pixels for the wrapper, while the
                // `ADSize` given to the SDK uses the unconverted values.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        width <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : DeviceUtil.dip2px(width),
                        height <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : DeviceUtil.dip2px(height)
                );
                FrameLayout frameLayout = new FrameLayout(activityRef.get());
                frameLayout.setLayoutParams(layoutParams);
                frameLayout.addView(nativeExpressADView);
                resultViewList.add(frameLayout);
                nativeExpressADViewList.add(nativeExpressADView);
            }
            // Delivers the wrappers, not the SDK views, in load order.
            onYdAdSuccess(resultViewList);
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADExposure");
        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADClicked");
        ReportHelper.getInstance().reportClick(key, uuid, ration);
        // The position is the view's index in the current batch; a view not in that list yields
        // -1.
        int position = nativeExpressADViewList.indexOf(nativeExpressADView);
        // The click URL is read from the SDK view's `ext` map under "click_url".
        onYdAdClick(position, nativeExpressADView.ext.get("click_url"));
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        if (listener != null) {
            // Relies on the closed view belonging to the current batch, since its index is reused
            // to fetch the matching wrapper from `resultViewList`.
            int position = nativeExpressADViewList.indexOf(nativeExpressADView);
            listener.onClosed(resultViewList.get(position));
        }
        LogcatUtil.d("YdSDK-GDT-Template", "onADClosed");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADCloseOverlay");
    }

    @Override
    public void onNoAD(AdError adError) {
        disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    /**
     * Attached only to video creatives; every callback just logs under `TAG`.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoInit");
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoLoading");
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoCached");
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long videoDuration) {
            Log.i(TAG, "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoStart");
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPause:");
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoComplete:");
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            Log.i(TAG, "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageClose");
        }
    };

    @Override
    public void destroy() {
        super.destroy();
        // SDK views are destroyed here, but `nativeExpressADViewList` itself is not cleared,
        // unlike `resultViewList`.
        if (nativeExpressADViewList != null) {
            for (NativeExpressADView nativeExpressADView : nativeExpressADViewList) {
                nativeExpressADView.destroy();
            }
        }
        if (resultViewList != null) {
            resultViewList.clear();
        }
    }
}
