/*
 * Binds an ad's host view, clickable views and close or skip views to touch, click, attach and
 * skip listeners, and turns clicks, closes and exposures into reported events. The constructor
 * fills a ClickWidget and sets sspt_ and scav_. Only when a listener is given does it go on to
 * bind touch listeners, the attach and exposure tracker, creative click handlers, and either
 * splash skip handling or close reporting. Helper classes get this instance and call back through
 * the static methods (reportClick, closeView, handleExposure and the field setters). Each report
 * stamps a time on the slot, subtracts the slot's earlier times, and passes the results with sspt_
 * and scav_ to AdReporter.
 */
package com.jd.ad.sdk.click;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.config.AdConstants;
import com.jd.ad.sdk.config.AdConstants.AdPlatform;
import com.jd.ad.sdk.config.AdConstants.AdType;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdInteractionListener;
import com.jd.ad.sdk.core.an.JadSkipInterface;
import com.jd.ad.sdk.creative.AdLoadInfo;
import com.jd.ad.sdk.creative.Creative;
import com.jd.ad.sdk.event.ClickEvent;
import com.jd.ad.sdk.exposure.ExposureTracker;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.network.NetLog;
import com.jd.ad.sdk.report.AdReporter;
import com.jd.ad.sdk.report.EventQueue;
import com.jd.ad.sdk.size.SizeCalculator;
import com.jd.ad.sdk.stats.Session;
import com.jd.ad.sdk.util.CodeResolver;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ClickArea {

    public JadNativeAdInteractionListener adListener;
    public JadNativeAd nativeAd;
    public ClickWidget widget;
    /**
     * Guards handleClose so that a close is handled once; only an exposure reported through the
     * non-delayed path clears it again.
     */
    public boolean closed = false;
    /**
     * Starts tracking when the host is attached, and is reset on every click and on the first
     * close.
     */
    public final ExposureTracker tracker = new ExposureTracker();
    /**
     * Created lazily by getOrCreateSession; the same session goes to every TouchListener and to
     * the click report's queued entry.
     */
    public Session session;
    /**
     * Starts at 0 and is sent with every report; calculateClickArea or setStartPercent overwrite
     * it.
     */
    public int sspt_ = 0;
    /**
     * Starts at 0 and is sent with every report; it becomes 100 for a non-splash ad that has
     * clickable views, or whatever setScavPercent stores.
     */
    public int scav_ = 0;
    /**
     * Stays -1 until setDelay runs, and is passed as the delay of click reports only.
     */
    public int delay_ = -1;
    public int flag = 0;

    public ClickArea(ViewGroup host, List<View> clickViews, List<View> closeViews,
                     JadNativeAdInteractionListener adListener, JadNativeAd nativeAd) {

        // The widget must be filled before calculateClickArea, which reads its group and clickable
        // views.
        widget = new ClickWidget();
        widget.init(host, clickViews, closeViews);
        this.adListener = adListener;
        this.nativeAd = nativeAd;

        calculateClickArea();

        // With a null listener only the widget and the area values are set up, and no view gets
        // any listener.
        if (this.adListener != null) {
            bindTouchListener(host);
            bindAttachListener(host, closeViews);

            // The interstitial flag only changes the last argument handed to each ClickHandler.
            if (this.nativeAd.getAdTypeCode() == AdConstants.AdType.INTERSTITIAL.getCode()) {
                bindCreativeClick(clickViews, nativeAd == null ? null : nativeAd.getCreatives(), true);
            } else {
                bindCreativeClick(clickViews, nativeAd == null ? null : nativeAd.getCreatives(), false);
            }

            // Splash ads route their close views through the skip controller, while other types
            // report a close click instead.
            if (this.nativeAd.getAdTypeCode() == AdConstants.AdType.SPLASH.getCode()) {
                bindSplashSkip(closeViews);
            } else {
                bindClickListeners(closeViews);
            }
        }
    }

    /**
     * Picks sspt_ and scav_ by case: no host or no clickable views gives 0 and 0, and a non-splash
     * ad gives 0 and 100. A splash ad posts one CalculateTask per clickable view to that view's
     * message queue, so the task runs after the current layout pass. For a splash ad the fields
     * keep their current values at this point.
     */
    private void calculateClickArea() {
        ViewGroup host = widget.getGroup();
        List<View> clickableViews = widget.getClickableViews();

        if (host == null) {
            sspt_ = 0;
            scav_ = 0;
        }
        else if (clickableViews == null || clickableViews.size() == 0) {
            sspt_ = 0;
            scav_ = 0;
        }
        else if (nativeAd.getAdTypeCode() != AdConstants.AdType.SPLASH.getCode()) {
            sspt_ = 0;
            scav_ = 100;
        }
        else {
            for (View view : clickableViews) {
                view.post(new CalculateTask(this, view));
            }
        }
    }

    private static class AreaSize {
        float height;
        float width;
    }

    /**
     * Returns the slot's height and width, or 0 and 0 with no slot; callers cast to int, which
     * truncates, so 320.7 becomes 320.
     */
    private AreaSize getAreaSize () {
        AreaSize as = new AreaSize();

        if (getAdSlot() != null) {
            as.height = getAdSlot().getHeight();
            as.width = getAdSlot().getWidth();
        }

        return as;
    }

    /**
     * Falls back to UNKNOWN once the ad is gone, for example after release.
     */
    private AdType getAdType() {
        return nativeAd != null ? AdConstants.toAdType(nativeAd.getAdTypeCode()) : AdType.UNKNOWN;
    }

    private Creative getFirstCreative() {
        // Null for both a missing list and an empty one, so the queued load info may get a null
        // creative.
        return (getCreatives() == null || getCreatives().isEmpty()) ? null : getCreatives().get(0);
    }

    private List<Creative> getCreatives() {
        return nativeAd != null ? nativeAd.getCreatives() : null;
    }

    private JadNativeAd getNativeAd() {
        return nativeAd;
    }

    private JadNativeSlot getAdSlot() {
        return nativeAd != null ? nativeAd.getSlot() : null;
    }

    private String getPlacementId() {
        return (getAdSlot() != null) ? getAdSlot().getPlacementId() : null;
    }

    private String getRequestId() {
        // Unlike the placement id, which is null without a slot, the request id falls back to an
        // empty string.
        return (nativeAd != null) ? nativeAd.getRequestId() : "";
    }

    private boolean isDeepLinkSupported() {
        return (getAdSlot() != null) ? getAdSlot().isSupportDeepLink() : false;
    }

    /**
     * Later calls see the fallback values (UNKNOWN, null, empty string) and skip listener
     * callbacks, but the listeners already bound still hold this instance.
     */
    public void release() {
        adListener = null;
        nativeAd = null;
        widget = null;
    }

    /**
     * Stamps the click time, then derives three intervals from it. For load 1000, load success
     * 1200, show 1500 and click 4000 this gives 3000, 2800 and 2500. They are reported with action
     * AD and delay_, and an entry pairing the first creative with the session is queued.
     */
    public void reportClickEvent() {
        String rid = getRequestId();
        String pid = getPlacementId();
        AdType adt = getAdType();
        int height = (int)getAreaSize().height;
        int width = (int)getAreaSize().width;
        long u_ltoc = 0;
        long u_lstoc = 0;
        long u_stoc = 0;

        if (getAdSlot() != null) {
            getAdSlot().setClickTime(System.currentTimeMillis());
            u_ltoc = getAdSlot().getClickTime() - getAdSlot().getLoadTime();
            u_lstoc = getAdSlot().getClickTime() - getAdSlot().getLoadSucTime();
            u_stoc = getAdSlot().getClickTime() - getAdSlot().getShowTime();
        }

        String aid = JadYunSdk.getAppId();
        final AdPlatform platform = AdConstants.AdPlatform.AN;

        // The size is computed before the report, from the truncated slot dimensions.
        SizeCalculator.calculate(adt, pid, width, height);

        AdReporter.report(aid, rid, pid, platform, adt, -1, AdConstants.ActionType.AD, CodeResolver.resolve(pid), 2,
                delay_, u_ltoc, u_lstoc, u_stoc, sspt_, scav_);

        EventQueue.Holder.INSTANCE.add(AdLoadInfo.create(getFirstCreative(), getOrCreateSession()));
    }

    /**
     * Stamps the show time, which a later click report subtracts as its third interval; the delay
     * is sent as 0 and ce must not be null because its extras are read.
     */
    public void reportExposure(ClickEvent ce) {
        String rid = getRequestId();
        String pid = getPlacementId();
        AdType adt = getAdType();
        int height = (int)getAreaSize().height;
        int width = (int)getAreaSize().width;
        long u_ltos = 0;
        long u_lstos = 0;

        if (getAdSlot() != null) {
            getAdSlot().setShowTime(System.currentTimeMillis());
            u_ltos = getAdSlot().getShowTime() - getAdSlot().getLoadTime();
            u_lstos = getAdSlot().getShowTime() - getAdSlot().getLoadSucTime();
        }

        String aid = JadYunSdk.getAppId();
        final AdPlatform platform = AdConstants.AdPlatform.AN;

        SizeCalculator.calculate(adt, pid, width, height);

        AdReporter.report(aid, rid, pid, platform, adt, -1,
                CodeResolver.resolve(pid), 2, 0, u_ltos, u_lstos, sspt_, scav_,
                ce.getExtras());
    }

    /**
     * Uses a separate delayed show time, so the show time read by click and close reports is left
     * alone. The given delay is reported, and the queued entry carries only the creative, without
     * the session.
     */
    public void reportDelayExposure(ClickEvent ce, int delay) {
        String rid = getRequestId();
        String pid = getPlacementId();
        AdType adt = getAdType();
        int height = (int)getAreaSize().height;
        int width = (int)getAreaSize().width;
        long u_ltodif = 0;
        long u_lstodif = 0;

        if (getAdSlot() != null) {
            getAdSlot().setDelayShowTime(System.currentTimeMillis());
            u_ltodif = getAdSlot().getDelayShowTime() - getAdSlot().getLoadTime();
            u_lstodif = getAdSlot().getDelayShowTime() - getAdSlot().getLoadSucTime();
        }

        String aid = JadYunSdk.getAppId();
        final AdPlatform platform = AdConstants.AdPlatform.AN;

        SizeCalculator.calculate(adt, pid, width, height);

        AdReporter.report(aid, rid, pid, platform, adt, -1,
                CodeResolver.resolve(pid), 2, delay, u_ltodif, u_lstodif, sspt_, scav_,
                ce.getExtras());

        EventQueue.Holder.INSTANCE.add(AdLoadInfo.create(getFirstCreative()));
    }

    /**
     * Runs the ad handler (target) before the view's own listener (source). A throwable from
     * target is printed and swallowed so that source still runs, while one from source propagates.
     */
    static class ChainedClickListener implements View.OnClickListener {

        public View.OnClickListener source;
        public View.OnClickListener target;

        public ChainedClickListener(View.OnClickListener source, View.OnClickListener target) {
            this.source = source;
            this.target = target;
        }

        @Override
        public void onClick(View v) {
            if (target != null) {
                try {
                    target.onClick(v);
                } catch (Throwable tx) {
                    tx.printStackTrace();
                }
            }

            if (source != null) {
                source.onClick(v);
            }
        }
    }

    // 备份点击事件
    public void hookClickListener(View backup, View.OnClickListener adListener) {
        // Reads the View's hidden ListenerInfo by reflection and swaps in a chained listener that
        // wraps whatever click listener was already set, which may be null. Any reflection failure
        // is rethrown unchanged through sneakyThrow.
        try {
            Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
            getListenerInfo.setAccessible(true);
            Object listenerInfo = getListenerInfo.invoke(backup);
            Class listenerInfoClz = Class.forName("android.view.View$ListenerInfo");
            Field mOnClickListener = listenerInfoClz.getDeclaredField("mOnClickListener");
            mOnClickListener.setAccessible(true);
            View.OnClickListener originOnClickListener = (View.OnClickListener) mOnClickListener.get(listenerInfo);
            mOnClickListener.set(listenerInfo, new ChainedClickListener(originOnClickListener, adListener));
        }
        catch (Throwable tx)  {
            throw sneakyThrow(tx);
        }
    }

    // rethrows the original throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so checked exceptions pass without
        // a throws clause; the return type lets callers write throw.
        throw (T) thrown;
    }

    private void bindGroupTouchListener(ViewGroup vg) {
        bindTouchListener(vg);
    }

    private void bindCreativeClick(List<View> clickViews, List<Creative> creatives, boolean isInterstitial) {

        // Without a usable first creative no click view gets a click handler, though the views may
        // still get touch listeners elsewhere.
        if (creatives == null || creatives.isEmpty()) {
            return;
        }

        Creative creative = creatives.get(0);  // only the first creative is used
        if (creative == null) {
            return;
        }

        String cid = creative.getId();
        String url = creative.getUrl();
        String adCode = creative.getExtra();

        try {
            // Each view's existing click listener is replaced. An exception stops the loop and is
            // logged, so views after the failing one stay unbound.
            for (View container : clickViews) {
                container.setOnClickListener(new ClickHandler(this, adCode, cid, url, container, isInterstitial));

                bindTouchListener(container);
            }
        } catch (Exception e) {
            NetLog.error("[click] " + e.getMessage());
        }
    }

    /**
     * The controller's skip time and listener binding are set before the empty check, so they
     * apply even when there are no skip views.
     */
    private void bindSplashSkip(List<View> skipViews) {
        SkipController controller = new SkipController(nativeAd);
        controller.setSkipTime(nativeAd.getSlot().getSkipTime());

        if (adListener instanceof JadSkipInterface) {
            controller.bindSkipInterface((JadSkipInterface) adListener);
            controller.setCallback(new SkipCallback(this));
        }

        if (skipViews == null || skipViews.isEmpty()){
            return;
        }

        for (View view : skipViews) {
            if (view != null) {
                bindTouchListener(view);
                controller.attachView(view);

                // Custom skip views that implement JadSkipInterface close through CloseListener,
                // while plain views get a SkipClickListener driving the controller.
                if (view instanceof JadSkipInterface) {
                    controller.attachSkipInterface((JadSkipInterface) view);
                    controller.setCloseListener(view, new CloseListener(this));
                } else  {
                    view.setOnClickListener(new SkipClickListener(this, controller));
                }
            }
        }
    }

    /**
     * Walks the tree breadth first with a queue, and the result holds the root and every
     * descendant. Any non-ViewGroup, null included, yields a one-element set.
     */
    public Set<View> collectViews (View group) {

        Set<View> holder = new HashSet<>();
        if (group instanceof ViewGroup) {

            ViewGroup vg = (ViewGroup)group;

            LinkedList<ViewGroup> vgl = new LinkedList<>();
            vgl.add(vg);
            holder.add(vg);

            while (!vgl.isEmpty()) {
                vg = vgl.removeFirst();
                for (int i=0; i<vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    holder.add(child);

                    if (child instanceof ViewGroup) {
                        vgl.addLast((ViewGroup)vg.getChildAt(i));
                    }
                }
            }
        } else {
            holder.add(group);
        }

        return holder;
    }

    private void bindClickListeners(List<View> closeViews) {

        if (closeViews == null || closeViews.isEmpty()) {
            return;
        }

        // Null entries are skipped; if setting the click listener fails, it is logged and the
        // touch listener is still bound.
        for (View view : closeViews) {
            if (view != null) {
                try {
                    view.setOnClickListener(new ReportClickListener(this));
                }
                catch (Exception e) {
                    NetLog.error("[click] " + e.getMessage());
                }

                bindTouchListener(view);
            }
        }
    }

    private void bindAttachListener(ViewGroup ad, List<View> views) {
        if (ad == null) {
            return;
        }

        // An already attached host starts tracking at once and then watches later attach changes,
        // while a detached host only gets a DetachListener that waits.
        if (ViewCompat.isAttachedToWindow(ad)) {
            tracker.track(nativeAd.getAdTypeCode(), ad, new AttachCallback(this, ad));
            ad.addOnAttachStateChangeListener(new AttachStateListener(this, ad));
        } else {
            ad.addOnAttachStateChangeListener(new DetachListener(this, ad));
        }
    }

    private Session getOrCreateSession() {
        if (session == null) {
            session = new Session();
        }
        return session;
    }

    /**
     * Setting the view clickable makes it receive the touch stream; any touch listener it already
     * had is replaced.
     */
    private void bindTouchListener(View target) {
        if (target != null) {
            Session session = getOrCreateSession();
            target.setClickable(true);
            target.setOnTouchListener(new TouchListener(this, session));
        }
    }

    /**
     * The host is told first, then the tracker is reset so exposure tracking restarts, and then
     * the click is reported.
     */
    private void onAdClicked(View view) {
        if (adListener != null) {
            adListener.nativeAdDidClick(nativeAd, view);
        }

        tracker.reset();
        reportClickEvent();
    }

    /**
     * Entry point used by the helper listeners, which only hold a ClickArea reference.
     */
    public static void reportClick(ClickArea clickArea, View view) {
        clickArea.onAdClicked(view);
    }

    public static void closeView(ClickArea clickArea, View v, boolean report) {
        clickArea.handleClose(v, report);
    }

    private void handleExposure(ViewGroup view, boolean report, ClickEvent ce, int delay) {
        // With report false this counts as a fresh exposure: closed is cleared so a later close is
        // handled again, the host is told, and the exposure is reported. With report true only the
        // delayed exposure is sent, with no callback.
        if (!report) {
            closed = false;
            if (adListener != null) {
                adListener.nativeAdBecomeVisible(nativeAd);
            }

            reportExposure(ce);
            return ;
        }

        reportDelayExposure(ce, delay);
    }

    private void handleClose(View view, boolean report) {
        // Repeat closes are ignored until an exposure clears the flag; report decides only whether
        // a close event is sent, and the listener is always notified.
        if (closed) {
            return;
        }

        tracker.reset();
        closed = true;
        if (report) {
            reportCloseEvent();
        }

        if (adListener != null) {
            adListener.nativeAdDidClose(nativeAd, view);
        }
    }

    /**
     * Mirrors reportClickEvent, and it overwrites the slot's click time too. The action is CLOSE,
     * the delay is fixed at -1, and nothing is queued.
     */
    public void reportCloseEvent() {
        String rid = getRequestId();
        String pid = getPlacementId();
        AdType adt = getAdType();
        int height = (int)getAreaSize().height;
        int width = (int)getAreaSize().width;
        long u_ltoc = 0;
        long u_lstoc = 0;
        long u_stoc = 0;

        if (getAdSlot() != null) {
            getAdSlot().setClickTime(System.currentTimeMillis());
            u_ltoc = getAdSlot().getClickTime() - getAdSlot().getLoadTime();
            u_lstoc = getAdSlot().getClickTime() - getAdSlot().getLoadSucTime();
            u_stoc = getAdSlot().getClickTime() - getAdSlot().getShowTime();
        }

        String aid = JadYunSdk.getAppId();
        final AdPlatform platform = AdConstants.AdPlatform.AN;

        SizeCalculator.calculate(adt, pid, width, height);

        AdReporter.report(aid, rid, pid, platform, adt, -1, AdConstants.ActionType.CLOSE, CodeResolver.resolve(pid),
                2,
                -1, u_ltoc, u_lstoc, u_stoc, sspt_, scav_);
    }

    public static JadNativeAd nativeAdOf(ClickArea clickArea) {
        return clickArea.nativeAd;
    }

    /**
     * These setters store the value and also return it, so helpers can assign and read in one
     * expression.
     */
    public static int setStartPercent(ClickArea clickArea, int percent) {
        return clickArea.sspt_ = percent;
    }

    public static int setScavPercent(ClickArea clickArea, int percent) {
        return clickArea.scav_ = percent;
    }

    public static boolean isDeepLinkOf(ClickArea area) {
        return area.isDeepLinkSupported();
    }

    public static Session getSession(ClickArea area) {
        return area.getOrCreateSession();
    }

    public static int getStartPercent(ClickArea area) {
        return area.sspt_;
    }

    public static int getScavPercent(ClickArea area) {
        return area.scav_;
    }

    public static int setDelay(ClickArea clickArea, int delay) {
        return clickArea.delay_ = delay;
    }

    private String[] creativeArgs(Creative creative) {
        return AdLoadInfo.create(creative);
    }

    private String[] creativeArgs(Creative creative, Session session) {
        return AdLoadInfo.create(creative, session);
    }

    /**
     * Requires the view to be attached, VISIBLE and to have alpha above 0.5, so an alpha of
     * exactly 0.5 counts as not visible.
     */
    private boolean isViewVisible(View view) {
        return ViewCompat.isAttachedToWindow(view) && isVisibleEnough(view);
    }

    private boolean isVisibleEnough(View view) {
        return view.getVisibility() == View.VISIBLE
                && view.getAlpha() > 0.5;
    }

    public static void handleExposure(ClickArea clickArea, ViewGroup view, boolean report, ClickEvent ce, int delay) {
        clickArea.handleExposure(view, report, ce, delay);
    }
}
