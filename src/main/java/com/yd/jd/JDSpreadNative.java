/*
 * Loads a splash ad through the ad SDK's JadNative, sized to a host container, and shows the first
 * image of the first material as a full-size view in that container. request() waits for the
 * container via post, converts its pixel size to dp and hands it to init, which builds the slot
 * and starts the load. A usable result flows into setAdInfo, which loads the image, swaps it into
 * the container and registers the container for click, close and visibility events. All state
 * lives in the Builder: placement ID, skip time, a weak Activity reference, the container and the
 * listener. Failures reach the listener as YdError codes 1000 (no container), 1001 (activity
 * gone), 1002 (empty ad data) or the SDK's own code, and destroy() clears the listener so later
 * callbacks do nothing.
 */
package com.yd.jd;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.ad.sdk.JadNative;
import com.jd.ad.sdk.core.an.JadMaterialData;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.core.an.JadSplashNativeAdInteractionListener;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.yd.base.interfaces.AdViewSpreadInnerListener;
import com.yd.common.pojo.Ration;
import com.yd.common.util.ImageLoadManager;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.jd.widget.SkipView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 京东联盟 开屏
 */
public class JDSpreadNative {

    /**
     * Holds every setting and the listener; the builder owns them, and destroy() clears them
     * through it.
     */
    private Builder builder;

    public JDSpreadNative(Builder builder) {
        this.builder = builder;
    }

    /**
     * With no container, getViewGroup() has already reported code 1000 and nothing is posted, so
     * no load starts.
     */
    public void request() {
        final ViewGroup viewGroup = builder.getViewGroup();
        if (viewGroup != null) {
            // The size is read inside post so it is taken on a later turn of the UI thread's
            // message loop, after the container has had a chance to be laid out; before layout
            // getWidth and getHeight return 0.
            viewGroup.post(new Runnable() {
                @Override
                public void run() {
                    // Read again because destroy() may have cleared the container between
                    // request() and this runnable.
                    final ViewGroup viewGroup = builder.getViewGroup();
                    if (viewGroup != null) {
                        float width = DeviceUtil.px2dip(viewGroup.getWidth());
                        float height = DeviceUtil.px2dip(viewGroup.getHeight());
                        init(width, height);
                    }
                }
            });
        }
    }

    /**
     * Width and height are in dp and become the requested image size, and the skip time comes from
     * getOverTime(), so a value of zero or less becomes 5.
     */
    private void init(float width, float height) {
        JadNativeSlot jadNativeSlot = new JadNativeSlot.Builder()
                .setPlacementId(builder.getCodeID())
                .setImageSize(width, height)
                .setSupportDeepLink(true)
                .setSkipTime(builder.getOverTime())
                .build();
        // The Activity is held weakly, so it may already have been collected; that case fails with
        // 1001 before any SDK call.
        Activity activity = builder.getWeakReference().get();
        if (activity == null) {
            onFail(new YdError(1001, "JDSpreadNative activity is null"));
        } else {
            JadNative.getInstance().loadSplashAd(activity, jadNativeSlot, new JadNativeAdCallback() {
                @Override
                public void nativeAdDidLoad(JadNativeAd jadNativeAd) {
                    // Only the first material and its first image URL are used later, so each link
                    // of that chain must be present and the URL non-empty; otherwise the load
                    // counts as failed with 1002.
                    if (jadNativeAd == null
                            || jadNativeAd.getDataList() == null || jadNativeAd.getDataList().isEmpty()
                            || jadNativeAd.getDataList().get(0) == null
                            || jadNativeAd.getDataList().get(0).getAdImages() == null
                            || jadNativeAd.getDataList().get(0).getAdImages().isEmpty()
                            || TextUtils.isEmpty(jadNativeAd.getDataList().get(0).getAdImages().get(0))) {
                        onFail(new YdError(1002, "JDSpreadNative JD return value is null"));
                    } else {
                        setAdInfo(jadNativeAd);
                    }
                }

                @Override
                public void nativeAdDidFail(JadNativeAd jadNativeAd, JadError jadError) {
                    // The SDK error's code and message are copied unchanged into a YdError for the
                    // listener.
                    YdError ydError = new YdError(jadError.getCode(), jadError.getMessage());
                    onFail(ydError);
                }
            });
        }
    }

    /**
     * Checks the Activity again because the load is asynchronous and the reference may have
     * cleared while it ran.
     */
    private void setAdInfo(final JadNativeAd nativeAd) {
        Activity activity = builder.getWeakReference().get();
        if (activity == null) {
            onFail(new YdError(1001, "JDSpreadNative activity is null"));
        } else {
            final ViewGroup viewGroup = builder.getViewGroup();

            if (viewGroup != null) {
                // Both views are built on the application context rather than the Activity.
                Context context = activity.getApplicationContext();
                // The skip view goes only into the close list passed to registerNativeView; it is
                // not added to the container here.
                final View closeView = new SkipView(context);
                List<View> closeList = new ArrayList<>();
                closeList.add(closeView);

                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                final ImageView imageView = new ImageView(context);
                // FIT_XY stretches the image to fill the container exactly, ignoring its aspect
                // ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(layoutParams);

                String imgUrl = nativeAd.getDataList().get(0).getAdImages().get(0);
                // The listener is set on the shared ImageLoadManager instance before loadImage is
                // called, so the callbacks below apply to this load.
                ImageLoadManager.getInstance()
                        .setImageLoadListener(new ImageLoadManager.ImageLoadListener() {
                            @Override
                            public void onLoad() {
                                // When destroy() has run, the listener is null and the image is
                                // never placed, so nothing is displayed or reported.
                                if (builder.getListener() != null) {
                                    // Any earlier children of the container are removed so the ad
                                    // image is its only child.
                                    viewGroup.removeAllViews();
                                    viewGroup.addView(imageView);
                                    Ration ration = new Ration();
                                    builder.getListener().onAdDisplay(ration);
                                }
                            }

                            @Override
                            public void onFail(YdError error) {
                                // The outer class is named explicitly because this inner onFail
                                // has the same signature; an unqualified call would call itself
                                // without end.
                                JDSpreadNative.this.onFail(error);
                            }
                        }).loadImage(imgUrl, imageView);

                List<View> clickViews = new ArrayList<>();
                clickViews.add(imageView);
                // Registration runs straight after the image load starts, not after it finishes;
                // the image view is the only click view and the skip view the only close view.
                nativeAd.registerNativeView(activity, viewGroup, clickViews, closeList, new JadSplashNativeAdInteractionListener() {
                    @Override
                    public void nativeAdForSplashCountdown(JadNativeAd jadNativeAd, int i) {
                        // Only logs the countdown value the SDK passes in; nothing is forwarded to
                        // the listener.
                        LogcatUtil.d("YdSDK-JDSpreadNative", String.valueOf(i));
                    }

                    @Override
                    public void nativeAdDidClick(JadNativeAd jadNativeAd, View view) {
                        LogcatUtil.d("YdSDK-JDSpreadNative", "nativeAdDidClick");
                        if (builder.getListener() != null) {
                            // The click is reported with an empty string argument.
                            builder.getListener().onAdClick("");
                        }
                    }

                    @Override
                    public void nativeAdDidClose(JadNativeAd jadNativeAd, View view) {
                        // Closing is only logged; the listener receives no callback for it.
                        LogcatUtil.d("YdSDK-JDSpreadNative", "nativeAdDidClose");
                    }

                    @Override
                    public void nativeAdBecomeVisible(JadNativeAd jadNativeAd) {
                        LogcatUtil.d("YdSDK-JDSpreadNative", "nativeAdBecomeVisible");
                        if (builder.getListener() != null) {
                            // Exposure is reported when the SDK says the container became visible,
                            // separately from onAdDisplay, which fires when the image loads.
                            builder.getListener().onAdExposure();
                        }
                    }
                });
            }
        }
    }

    /**
     * Errors are dropped when no listener is set, for example after destroy().
     */
    private void onFail(YdError error) {
        if (builder.getListener() != null) {
            builder.getListener().onAdFailed(error);
        }
    }


    /**
     * 销毁广告（生命周期ondestroy时调用）
     */
    public void destroy() {
        // Clears only the builder's container and listener; an SDK load already in flight still
        // calls back, but every listener call is then skipped.
        if (builder != null) {
            builder.destroy();
        }
    }

    /**
     * Adds an exposure callback to the base splash listener; this class calls onAdDisplay,
     * onAdClick, onAdFailed and onAdExposure on it.
     */
    public interface JDSpreadNativeListener extends AdViewSpreadInnerListener {
        /**
         * 广告曝光时回调
         */
        void onAdExposure();
    }

    /**
     * Fluent setters return the builder for chaining, and build() wraps it in a JDSpreadNative
     * that reads from it on every access.
     */
    static class Builder {
        private String codeID;
        /**
         * Passed to the SDK as the skip time; zero or less is read back as 5.
         */
        private int overTime;
        /**
         * Kept weak so a splash request that outlives its Activity does not keep it from being
         * collected.
         */
        private WeakReference<Activity> weakReference;
        private ViewGroup viewGroup;
        private JDSpreadNativeListener listener;

        public JDSpreadNativeListener getListener() {
            return listener;
        }

        public Builder setListener(JDSpreadNativeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        public WeakReference<Activity> getWeakReference() {
            return weakReference;
        }

        public String getCodeID() {
            // An empty ID is only logged; the value, null included, is still returned and passed
            // to setPlacementId.
            if (TextUtils.isEmpty(codeID)) {
                LogcatUtil.e("YdSDK-error", "JD code id is null");
            }
            return codeID;
        }

        public Builder setCodeID(String codeID) {
            this.codeID = codeID;
            return this;
        }

        public int getOverTime() {
            // The default is written back into the field, so after one read of an unset value,
            // overTime stays 5.
            if (overTime <= 0) {
                overTime = 5;
            }
            return overTime;
        }

        public Builder setOverTime(int overTime) {
            this.overTime = overTime;
            return this;
        }

        public ViewGroup getViewGroup() {
            // Each call with no container and a listener set reports code 1000, so request()
            // reports the failure through its first call here.
            if (viewGroup == null && listener != null) {
                listener.onAdFailed(new YdError(1000, "JDSpreadNative viewGroup is null"));
            }
            return viewGroup;
        }

        public Builder setViewGroup(ViewGroup viewGroup) {
            this.viewGroup = viewGroup;
            return this;
        }

        public JDSpreadNative build() {
            return new JDSpreadNative(this);
        }

        public void destroy() {
            viewGroup = null;
            listener = null;
        }
    }
}
