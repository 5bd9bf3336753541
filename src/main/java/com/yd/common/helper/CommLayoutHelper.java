/*
 * Builds an ad view from the first ad in a list and wires up its click handling. viewManager must
 * run first. It stores the application context, that ad, the ad type, the expected image size and
 * the task params in fields that every later step reads. For image creatives the picture is
 * downloaded asynchronously and placed in an ImageView, or a GifImageView for icons. layoutAdView
 * then wraps it in a RelativeLayout sized for the ad type and hands it to the listener. A click
 * records positions and goes through doOnClick to click reporting and CommJumpHelper.jump.
 */
package com.yd.common.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.common.util.CommonUtil;
import com.yd.config.http.HttpCallbackBytesListener;
import com.yd.config.utils.DeviceUtil;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 公共布局辅助类
 */
public class CommLayoutHelper {

    /**
     * The ad being shown. viewManager sets it to the list's first entry, and the click handlers
     * write click positions into it before reporting.
     */
    private AdInfoPoJo adInfo;
    private int adType;
    /**
     * Expected image width and height from the caller. They are used only to derive the view size
     * from the aspect ratio, never taken from the downloaded bitmap.
     */
    private int imgWidth;
    private int imgHeight;
    private String taskParams;
    /**
     * The application context taken from the caller's weak reference, so the helper never holds
     * the caller's activity itself.
     */
    private Context context;

    /**
     * 布局广告视图
     *
     * @param view 传入的单一视图
     */
    private void layoutAdView(View view, final OnYqAdListener listener) {
        // Each call creates a fresh wrapper. Its size rules depend on adType, and the wrapper is
        // handed to onAdViewReceived.
        RelativeLayout adView = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp;
        switch (adType) {
            case CommConstant.AdType.BANNER:
                // 按图片宽高比计算高度，宽度为屏宽
                int width = DeviceUtil.getMobileWidth();
                // Height follows the image aspect ratio. On a screen 1080 pixels wide with a
                // 640x100 image, 1080*100/640 gives 168 after integer division. A zero image width
                // leaves the height to WRAP_CONTENT.
                int realHeight = imgWidth != 0 ? width * imgHeight / imgWidth : RelativeLayout.LayoutParams.WRAP_CONTENT;
                lp = new RelativeLayout.LayoutParams(width, realHeight);
                adView.removeAllViews();
                // A view can have only one parent, and addView throws if the view is still
                // attached, so it is detached from any earlier container first.
                if (view.getParent() != null)
                    ((ViewGroup) view.getParent()).removeView(view);
                adView.addView(view, lp);
                break;
            case CommConstant.AdType.INTERSTITIAL:
            case CommConstant.AdType.FLOW:
            case CommConstant.AdType.ICON:
                // 宽度为屏宽 * 0.8
                int w = (int) (DeviceUtil.getMobileWidth() * 0.8);
                // Example: a screen width of 1080 gives w 864, and a 600x500 image gives h
                // 864*500/600 = 720. With imgWidth 0, h is 0 and the fixed 800x1200 size is used.
                int h = imgWidth != 0 ? w * imgHeight / imgWidth : 0;
                if (w <= 0 || h <= 0) {
                    w = 800;
                    h = 1200;
                }

                lp = new RelativeLayout.LayoutParams(w, h);
                adView.addView(view, lp);
                break;
            case CommConstant.AdType.REWARD_VIDEO:
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                adView.addView(view, lp);
                break;
            case CommConstant.AdType.SPREAD:
            case CommConstant.AdType.SCREEN:
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                adView.addView(view, lp);
                break;
            default:
                // Unknown types add the view only when it is non-null and unattached; otherwise
                // the listener still receives the empty wrapper.
                if (view != null && view.getParent() == null) {
                    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    adView.addView(view, lp);
                }
                break;
        }
        if (listener != null) {
            listener.onAdViewReceived(adView);
        }
    }

    private void loadAdImage(final OnYqAdListener listener) {
        // Only icon ads try the animated path. Every other type, and every icon failure, ends in
        // loadStaticImage, which starts its own download of the same image.
        if (CommConstant.AdType.ICON == adType) {
            //异常捕获,gif图片
            try {
                Class<?> mClass = Class.forName("pl.droidsonroids.gif.GifImageView");
                if (mClass == null) {
                    loadStaticImage(listener);
                } else {
                    final GifImageView view = new GifImageView(context);
                    // 点击事件
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stores the view's position within its parent and its absolute screen
                            // position on the ad before the click is handled.
                            adInfo.r_pos_x = v.getX();
                            adInfo.r_pos_y = v.getY();
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            adInfo.a_pos_x = location[0];
                            adInfo.a_pos_y = location[1];
                            doOnClick(listener);
                        }
                    });
                    // 对GifImageview进行赋值
                    AdHttpUtils.getInstance().doGet(adInfo.img_url, new HttpCallbackBytesListener() {
                        @Override
                        public void onSuccess(byte[] result) {
                            try {
                                GifDrawable gifDrawable = new GifDrawable(result);
                                view.setImageDrawable(gifDrawable);
                                // 布局
                                layoutAdView(view, listener);
                                // Splash ads are not reported as displayed here.
                                if (adType != CommConstant.AdType.SPREAD) {
                                    // 展示上报
                                    CommReportHelper.getInstance().reportDisplay(adInfo);
                                }
                            } catch (Throwable e) {
                                // 解码失败或设备上没有GIF库的native解码器（Error）：按静态图展示
                                loadStaticImage(listener);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // A failed download also falls back to the static-image path, which
                            // downloads the image again.
                            loadStaticImage(listener);
                        }
                    });
                }
            } catch (Exception e) {
                loadStaticImage(listener);
            }
        } else {
            loadStaticImage(listener);
        }
    }

    /**
     * Default and fallback path. A failed download calls nothing, so the listener never receives a
     * view from it.
     */
    private void loadStaticImage(final OnYqAdListener listener) {
        final ImageView view = new ImageView(context);
        // 点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adInfo.r_pos_x = v.getX();
                adInfo.r_pos_y = v.getY();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                adInfo.a_pos_x = location[0];
                adInfo.a_pos_y = location[1];
                doOnClick(listener);
            }
        });
        // 赋值
        AdHttpUtils.getInstance().doGet(adInfo.img_url, new HttpCallbackBytesListener() {
            @Override
            public void onSuccess(byte[] result) {
                ByteArrayInputStream ins = new ByteArrayInputStream(result);
                // BitmapFactory returns null for bytes it cannot decode; the view is then laid out
                // and reported with no image.
                Bitmap bitmap = BitmapFactory.decodeStream(ins);
                view.setImageBitmap(bitmap);
                // FIT_XY stretches the bitmap to whatever size layoutAdView assigns, which comes
                // from imgWidth and imgHeight, not from the bitmap.
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                // 布局
                layoutAdView(view, listener);
                if (adType != CommConstant.AdType.SPREAD) {
                    // 展示上报
                    CommReportHelper.getInstance().reportDisplay(adInfo);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Shared by both view kinds. A click rejected by CommonUtil.isValidClick is dropped entirely.
     * Otherwise the listener, the click report and the jump run in that order, using the fields
     * set by viewManager.
     */
    public void doOnClick(OnYqAdListener listener) {
        // 点击运行
        if (!CommonUtil.isValidClick()) return;

        if (listener != null && adInfo != null) {
            listener.onAdClick(adInfo.click_url);
        }

        //点击上报
        CommReportHelper.getInstance().reportClick(adInfo);
        //跳转
        CommJumpHelper.getInstance().jump(context, adInfo, taskParams);
    }

    /**
     * 通过地址拿到图片显示ImageView中
     */
    public void loadBitmap(final ImageView image, String imgUrl) {
        // Does not use the stored ad. It loads any URL into the given ImageView and ignores
        // download errors.
        if (image == null || TextUtils.isEmpty(imgUrl)) return;
        AdHttpUtils.getInstance().doGet(imgUrl, new HttpCallbackBytesListener() {
            @Override
            public void onSuccess(byte[] result) {
                ByteArrayInputStream ins = new ByteArrayInputStream(result);
                Bitmap bitmap = BitmapFactory.decodeStream(ins);
                image.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * 视图管理
     *
     * @param taskParams 参数
     * @param list       数据
     */
    public void viewManager(WeakReference<Context> ref, String taskParams, List<AdInfoPoJo> list, int adType, int imgWidth, int imgHeight, OnYqAdListener listener) {
        // If the weak reference has been cleared, a context stored by an earlier call is reused;
        // if there is none, nothing happens.
        if (ref == null) return;
        Context tmpActivity = ref.get();
        if (tmpActivity != null) {
            this.context = tmpActivity.getApplicationContext();
        }
        if (this.context == null) return;

        this.taskParams = taskParams;
        // Only the first ad is shown and reported. An empty list throws IndexOutOfBoundsException
        // here.
        this.adInfo = list.get(0);
        this.adType = adType;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;

        // 列表返回
        if (listener != null) {
            // The listener gets the whole list before any image loading starts.
            listener.onNativeAdReceived(list);
        }
        CommReportHelper.getInstance().reportBeforeImpress(adInfo);
        String creativeType = adInfo.creative_type;
        // Creative types "1" and "5" build an image view. "2" and any other value build nothing,
        // so the caller gets only the list callback and the before-impression report.
        switch (creativeType) {
            case "1":
                loadAdImage(listener);
                break;
            case "2":
                if (!adInfo.adtype.equals("1")) {
                }
                break;
            case "5":
                loadAdImage(listener);
                break;
            default:
                break;
        }
    }
}
