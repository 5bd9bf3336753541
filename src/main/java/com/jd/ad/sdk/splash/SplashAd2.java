/*
 * Drives one splash ad from load through render, display, exposure, click and close, and sends
 * each stage with its timings to MonitorReporter. A load arrives either through onAdLoaded2, which
 * wraps the result in SplashAdData, reports the load duration and starts rendering, or through
 * onAdLoaded, which checks the size and renders through adRenderer. renderAd wraps the ad view in
 * a container and showInContainer attaches it to a root view; both need splashAd, which only
 * onAdLoaded2 sets. View and countdown callbacks reach the base-class call* notifications only
 * while isDestroyed is false. The report methods share the timestamps in adLayoutParams, so each
 * interval is measured from the stored start, loaded and exposure times.
 */
package com.jd.ad.sdk.splash;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jd.ad.sdk.adview.ExposureHelper.ExposureListener;
import com.jd.ad.sdk.adview.SplashAdData;
import com.jd.ad.sdk.bean.AdLayoutParams;
import com.jd.ad.sdk.bean.ClickEvent;
import com.jd.ad.sdk.config.AdConstants.AdPlatform;
import com.jd.ad.sdk.config.AdConstants.AdType;
import com.jd.ad.sdk.config.AdConstants.EventType;
import com.jd.ad.sdk.countdown.Countdown;
import com.jd.ad.sdk.countdown.Countdown.CountdownListener;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.loader.AdLoadInfo;
import com.jd.ad.sdk.monitor.MonitorReporter;
import com.jd.ad.sdk.monitor.track.ResourceHelper;
import com.jd.ad.sdk.network.LogUtil;
import com.jd.ad.sdk.render.AdRenderer.AdViewListener2;
import com.jd.ad.sdk.render.AdSize;
import com.jd.ad.sdk.render.SizeCalculator;
import com.jd.ad.sdk.work.JadPlacementParams;

/**
 * 开屏广告
 */
public class SplashAd2 extends BaseSplashAd implements AdViewListener2, ExposureListener, CountdownListener {

    /**
     * Set only by onAdLoaded2 and cleared by destroy; the URL getters, postClickArea, renderAd and
     * showInContainer check it for null before use.
     */
    public SplashAdData splashAd;
    /**
     * clickArea and clickPosition go into every exposure, click and close report; the static
     * accessors near the end read and write clickCount and clickPosition from outside the
     * instance.
     */
    public int clickCount=0;
    public int clickArea=0;
    public int clickPosition=0;

    public SplashAd2(Activity activity, @NonNull JadPlacementParams mJadPlacementParams, JadListener jadListener) {
        super(activity, mJadPlacementParams, jadListener);
    }

    private String[] getImageUrls() {
        return ((splashAd != null) ? splashAd.getImageUrls() : null);
    }

    private String[] getClickUrls() {
        return ((splashAd != null) ? splashAd.getClickUrls() : null);
    }
    /**
     * Reads the click area from the ad right away, then posts ClickAreaTask to the ad view so it
     * runs later on that view's UI thread. On any exception the counters go back to 0, so later
     * reports carry no partial values.
     */
    private void postClickArea() {
        try {
            if (splashAd!=null&&splashAd.getAdView()!=null) {
                clickCount = 0;
                clickArea = splashAd.getClickArea();
                splashAd.getAdView().post(new ClickAreaTask(this));
            }
        } catch (Exception e) {
            LogUtil.info(e.getMessage());
            clickCount = 0;
            clickPosition=0;
        }
    }

    private int getAdSlotId(){
        return this.adSlotId;
    }

    public void reportAdClick() {
        // closeTime is overwritten with the click time and the three intervals are measured from
        // it; for example, start 1000, loaded 1300, exposure 1500 and click 2500 give 1500, 1200
        // and 1000 ms. clickType was set by onAdScroll just before this call.
        adLayoutParams.setCloseTime(System.currentTimeMillis());
        long sinceStart = adLayoutParams.getCloseTime() - adLayoutParams.getStartTime();
        long sinceLoaded = adLayoutParams.getCloseTime()-adLayoutParams.getLoadedTime();
        long sinceExposure = adLayoutParams.getCloseTime()-adLayoutParams.getExposureTime();
        MonitorReporter.reportClickEvent(traceId, requestId, placementId,
                AdPlatform.AN,
                AdType.SPLASH,
                adSlotId,
                EventType.AD,
                adLayoutParams.getTemplateId(),
                1,
                this.clickType,
                sinceStart,
                sinceLoaded,
                sinceExposure,
                clickArea,
                clickPosition
        );
        // Click URLs are tracked on this click path; the delayed exposure path tracks click
        // URLs as well.
        ResourceHelper.INSTANCE.trackUrls(getClickUrls());
    }

    public void reportShow() {
        // Width and height are floats in the layout params and are truncated to int for the
        // report.
        MonitorReporter.reportRenderEvent(traceId, requestId, placementId,
                AdPlatform.AN,
                AdType.SPLASH,
                adLayoutParams.getTemplateId(),
                (int)adLayoutParams.getWidth(),
                (int)adLayoutParams.getHeight(),
                adSlotId,
                1);
    }

    public void reportClose() {
        adLayoutParams.setCloseTime(System.currentTimeMillis());
        long sinceStart = adLayoutParams.getCloseTime() - adLayoutParams.getStartTime();
        long sinceLoaded = adLayoutParams.getCloseTime()-adLayoutParams.getLoadedTime();
        long sinceExposure = adLayoutParams.getCloseTime()-adLayoutParams.getExposureTime();
        // message is built but not logged
        String message = "SplashAd ClickArea reportCloseEvent "+clickArea+", "+clickPosition;
        // Same interval scheme as a click, but the event type is CLOSE and -1 is sent where
        // reportAdClick sends clickType.
        MonitorReporter.reportClickEvent(traceId, requestId, placementId,
                AdPlatform.AN,
                AdType.SPLASH,
                adSlotId,
                EventType.CLOSE,
                adLayoutParams.getTemplateId(),
                1,
                -1,sinceStart, sinceLoaded,sinceExposure,clickArea,clickPosition
        );
    }
    public void reportAdDuration(final AdLayoutParams layoutParams) {
        // loadedTime is stamped on the layoutParams that was passed in, while the template id is
        // read from the adLayoutParams field; both load paths call this before rendering.
        layoutParams.setLoadedTime(System.currentTimeMillis());
        long loadDuration=layoutParams.getLoadedTime()-layoutParams.getStartTime();
        MonitorReporter.reportLoadDuration(traceId,
                requestId, placementId,
                AdPlatform.AN,
                AdType.SPLASH,
                adLayoutParams.getTemplateId(),
                1,
                loadDuration);
    }

    @Override
    public void destroy() {
        super.destroy();
        LogUtil.debug("[load] JadSplash destroy ");
        splashAd = null;
    }

    @Override
    public void onAdLoaded2(final AdLoadInfo adLoadInfo, final AdLayoutParams layoutParams) {
        // A load that finishes after destroy is dropped, so no callbacks reach the listener.
        if (isDestroyed) {
            return;
        }
        splashAd = new SplashAdData(adLoadInfo, layoutParams);
        // Extra info is copied before callLoadSuccess so the listener can already read it.
        getAdExtra().setExtraInfo(splashAd.getExtraInfo());
        callLoadSuccess();
        reportAdDuration(layoutParams);
        renderAfterLoad();
    }

    @Override
    public void onAdLoaded(final Context context, final AdLayoutParams layoutParams) {
        float width = layoutParams.getWidth();
        float height = layoutParams.getHeight();
        // Zero or negative dimensions fail with -700 before any size lookup.
        if (width <= 0 || height <= 0) {
            LogUtil.info("[load] JadSplash err height or width (" + width + " , " + height + ")");
            callLoadFailed(-700, "Jad wrong height or width");
            return;
        }
        // AdSize.of takes height first, then width; ILLEGAL_SIZE is compared by identity, and only
        // this branch also sends a size-error report.
        final AdSize adSize = AdSize.of(height, width);
        if (AdSize.ILLEGAL_SIZE == adSize) {
            LogUtil.info("[load] JadSplash Ad Size is illegal");
            callLoadFailed(-700, "Jad wrong height or width");
            reportLoadError((int) height, (int) width);
            return;
        }
        // The chosen AdSize's dimensions replace the ad size in the layout params that the
        // renderer receives.
        layoutParams.setAdWidth(adSize.getWidth());
        layoutParams.setAdHeight(adSize.getHeight());
        reportAdDuration(layoutParams);
        adRenderer.render(context, layoutParams, this);
        // The render event is reported right after render is started, without waiting for
        // onViewReady.
        reportShow();
    }
    @Override
    public void onError(int code, String message) {
        // Load failure path; onFailed below is the render failure path, and both stay silent once
        // destroyed.
        LogUtil.info("[load] JadSplash load error, pid: "+placementId+", code: "+code+", message: "+message
        +",isDestroyed="+isDestroyed);
        if(!isDestroyed) {
            callLoadFailed(code, message);
        }
    }
    @Override
    public void onFailed(int errorCode, String errorMsg) {
        if(!isDestroyed) {
            callRenderFailed(errorCode, errorMsg);
        }
    }

    @Override
    public void onViewReady(final View view) {
        if(!isDestroyed) {
            callRenderSuccess(view);
        }
    }

    @Override
    public void renderAd(Context context) {
        try {
            if (isDestroyed) {
                return;
            }
            if (splashAd == null) {
                throw new Throwable("Ad is null");
            }
            // The listener is set before the view is created so that callbacks from rendering
            // reach this object.
            splashAd.setAdListener(this);
            View view = splashAd.createAdView(context);
            if (view != null) {
                // A View can have only one parent, so the view is detached before it goes into the
                // new container; the container is then appended to that old parent, if there was
                // one.
                final ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
                FrameLayout imageContainer = splashAd.createContainer(context);
                if (imageContainer == null) {
                    this.callRenderFailed(20039, "create ad view failed");
                    return;
                }
                imageContainer.addView(view);
                if (parent != null) {
                    parent.addView(imageContainer);
                }
                // The container is stored before render so that later display code can find it.
                splashAd.setContainer(imageContainer);
                splashAd.render(context);
            } else {
                this.callRenderFailed(20039, "create ad view failed");
            }
        } catch (Throwable t) {
            // Rethrows the original throwable unchanged, including the checked "Ad is null"
            // Throwable, without wrapping it.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void showInContainer(Context context, ViewGroup rootView) {
        try {
            // Needs only a loaded splashAd; it does not check whether renderAd has run.
            if (rootView == null) {
                throw new IllegalArgumentException("root view is null");
            }
            if (splashAd == null) {
                throw new Throwable("splash showAdImpl error");
            }
            splashAd.showAd(context, rootView);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public void reportExposure(ClickEvent event) {
        // message is built but not logged
        String message = "SplashAd ClickArea reportExposureEvent "+clickArea+", "+clickPosition;
        // exposureTime set here is the base that later click and close reports subtract from; 0 is
        // sent in the slot where the delayed path sends delayCount, and event must be non-null for
        // getTrackData.
        adLayoutParams.setExposureTime(System.currentTimeMillis());
        long sinceStart=adLayoutParams.getExposureTime()-adLayoutParams.getStartTime();
        long sinceLoaded=adLayoutParams.getExposureTime()-adLayoutParams.getLoadedTime();
        MonitorReporter.reportExposureEvent(traceId,
                requestId, placementId,
                AdPlatform.AN,
                AdType.SPLASH,
                adSlotId,
                adLayoutParams.getTemplateId(),
                1,
                0,
                sinceStart, sinceLoaded,
                clickArea,clickPosition,
                event.getTrackData());
    }
    @Override
    public void onCountdownFinish() {
        // Closes only when a countdown exists and is set to auto-close; otherwise the finish is
        // ignored.
        if (countdown!=null&&countdown.isAutoClose()) {
            LogUtil.info("onCounterFinish then close");
            closeAd();
        }
    }
    @Override
    public Countdown createCountdown(float duration) {
        final Countdown countdown = new Countdown(duration);
        // Registering this as listener is what routes the finish to onCountdownFinish.
        countdown.setCountdownListener(this);
        return countdown;
    }
    @Override
    public void onAdClick(View view){
        if(!isDestroyed) {
            if (view != null) {
                callAdDismissed();
            }
            reportClose();
        }
    }
    @Override
    public void onAdClickEvent(View view, int tag, boolean delay, ClickEvent ce, int delayCount) {
        if(!isDestroyed) {
            // Delayed events only send the delayed exposure report. The other path notifies
            // exposure, then runs postClickArea, which sets clickArea at once, so the following
            // reportExposure already carries it.
            if (delay) {
                reportDelayExposure(ce, delayCount);
            } else {
                callAdExposure();
                postClickArea();
                reportExposure(ce);
            }
        }
    }
    @Override
    public void onAdExpose() {
        if(!isDestroyed){
            callAdDismissed();
        }
    }
    @Override
    public void onAdScroll(View view,int height,int y) {
        if(!isDestroyed) {
            // The y value is stored as clickType before reportAdClick reads it.
            clickType = y;
            reportAdClick();
            callAdClicked();
        }
    }

    @Override
    public AdType getAdFormat() {
        return AdType.SPLASH;
    }

    //上报延时曝光
    public void reportDelayExposure(ClickEvent event, int delayCount) {
        // message is built but not logged
        String message = "SplashAd ClickArea reportDelayExposureEvent "+clickArea+", "+clickPosition;
        // Uses a separate delayExposureTime, so the exposureTime base used by click and close
        // reports is left as it was.
        adLayoutParams.setDelayExposureTime(System.currentTimeMillis());
        long sinceStart=adLayoutParams.getDelayExposureTime()-adLayoutParams.getStartTime();
        long sinceLoaded=adLayoutParams.getDelayExposureTime()-adLayoutParams.getLoadedTime();
        MonitorReporter.reportExposureEvent(traceId,
                requestId, placementId,
                AdPlatform.AN,
                AdType.SPLASH,
                adSlotId,
                adLayoutParams.getTemplateId(),
                1,
                delayCount,
                sinceStart, sinceLoaded,
                clickArea,clickPosition,
                event.getTrackData());
        // Click URLs are tracked after the delayed exposure report has been sent.
        ResourceHelper.INSTANCE.trackUrls(getClickUrls());
    }
    public void reportLoadError(int height, int width) {
        MonitorReporter.reportSizeError(
                requestId,
                MonitorReporter.ERROR_TYPE,
                -700,
                adLayoutParams.getTemplateId(), traceId,
                placementId,
                AdPlatform.AN,
                AdType.SPLASH,
                width, height, adSlotId);
    }

    public static SplashAdData getAd(SplashAd2 splashAd2) {
        return splashAd2.splashAd;
    }

    public static int getClickCount(SplashAd2 splashAd2) {
        return splashAd2.clickCount;
    }

    public static int setClickCount(SplashAd2 splashAd2, int i) {
        // Each setter returns the value it assigned.
        splashAd2.clickCount = i;
        return i;
    }

    public static int setClickPosition(SplashAd2 splashAd2, int i) {
        splashAd2.clickPosition = i;
        return i;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable escapes as is; the
        // RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

}
