/*
 * Registers a screen (splash-style) ad adapter under the key "s2s_" plus startTickTimer(), which
 * is "s2s_99", but only when the SDK's SplashAd class can be loaded. handle() builds a YDSDK
 * request for a SPREAD ad with the adapter's key and uuid and an anonymous listener. Clicks and
 * failures go back through the adapter's own callbacks. A view that arrives before the timeout is
 * wrapped in a RelativeLayout, success is reported, the wrapper is added to viewGroup, and the
 * skip view is wired to close the ad. A corner image is fetched asynchronously and fills in after
 * the wrapper is already on screen.
 */
package com.yd.s2s;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewScreenAdapter;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.http.HttpCallbackBytesListener;
import com.yd.config.utils.LogcatUtil;
import com.yd.s2s.sdk.helper.YDSDK;

import java.io.ByteArrayInputStream;
import java.util.List;

public class S2SScreenAdapter extends AdViewScreenAdapter {

    /**
     * Probes for the SDK's SplashAd class so that the adapter is registered only when that SDK is
     * on the classpath; a missing class just prints a stack trace.
     */
    public static void load(AdViewAdRegistry adapterRegistry) {
        try {
            Class t = Class.forName("com.yd.s2s.sdk.ad.SplashAd");
            if (t != null) {
                // startTickTimer() returns 99, so the registry key is "s2s_99".
                adapterRegistry.registerClass("s2s_" + S2SScreenAdapter.startTickTimer(), S2SScreenAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static int startTickTimer() {
        return 99;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    protected void disposeError(YdError error) {
        // Marks the result as delivered before notifying, so a failure counts as the request's
        // outcome even when no listener is set.
        isResultReturn = true;
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }

    @Override
    public void handle() {
        // With no listener there is nobody to tell, so the request is dropped after a log line and
        // no SDK call is made.
        if (listener == null) {
            LogcatUtil.i("回调监听未初始化");
            return;
        }

        if (activityRef == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
            return;
        }

        YDSDK.Builder bdBuilder = new YDSDK.Builder(activityRef.get());
        // Width and height are passed as 0.
        bdBuilder.setKey(key).setUuid(uuid)
                .setWidth(0).setHeight(0)
                .setOnAdListener(new OnYqAdListener() {

                    @Override
                    public void onAdClick(String uuid) {
                        S2SScreenAdapter.this.onYdAdClick(uuid);
                    }

                    @Override
                    public void onAdFailed(YdError error) {
                        // Routed through disposeError so that isResultReturn is set as well as the
                        // listener being notified.
                        S2SScreenAdapter.this.disposeError(error);
                    }

                    @Override
                    public void onAdViewReceived(View adView) {
                        // A view that arrives after the timeout is discarded: it is not shown and
                        // no success is reported.
                        if (!isTimeout) {
                            //创建水印，方便在获得png素材时候同步更新
                            View final_adView = wrapWithImageOverlay(activityRef.get(), adView);
                            // Success is reported before the view is attached to viewGroup.
                            onYdAdSuccess();
                            viewGroup.addView(final_adView);
                            //点击跳过直接关闭广告
                            if (skipView != null) {
                                // The skip listener is attached only after a view has arrived, so
                                // tapping skip earlier does nothing here.
                                skipView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        skipCallback();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onNativeAdReceived(List<AdInfoPoJo> list) {
                    }
                });
        bdBuilder.build().requestAd(CommConstant.AdType.SPREAD);
    }

    /**
     * 将广告视图包裹在布局中，并在右下角叠加一个异步加载的角标图片
     */
    private View wrapWithImageOverlay(final Context context, View view) {
        RelativeLayout layout = new RelativeLayout(context);
        // The ad view is added first, so the later-added corner image draws on top of it.
        layout.addView(view);
        final ImageView adImage = new ImageView(context);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        //placed in relative_parent longitudinal bottom position
        mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        //placed in relative_parent floor horizontal right border alignment
        mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adImage.setLayoutParams(mLayoutParams);

        // The request is asynchronous: the layout is returned at once with an empty image, which
        // is filled in only if the download succeeds.
        AdHttpUtils.getInstance().doGet("http://static.adserver.example/ad.png", new HttpCallbackBytesListener() {
            @Override
            public void onSuccess(byte[] data) {
                // BitmapFactory returns null for bytes it cannot decode, and setting a null bitmap
                // leaves the image empty.
                Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                adImage.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Exception e) {

            }
        });
        layout.addView(adImage);
        return layout;
    }
}
