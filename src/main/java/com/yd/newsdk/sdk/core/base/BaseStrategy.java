/*
 * Serves as the common base for ad strategies. BaseAd configures each one through the chained
 * setters, which return this, and then calls start. Subclasses report progress through
 * notifyStart, reportError and the event methods. Those send network reports tagged with the media
 * id, slot id, plan and ad type set earlier.
 */
package com.yd.newsdk.sdk.core.base;

import com.yd.config.utils.LogcatUtil;
import com.yd.newsdk.api.AdParm;
import com.yd.newsdk.sdk.core.net.bean.request.report.AdErrorEvent;
import com.yd.newsdk.sdk.core.net.bean.request.report.AdEventRecord;
import com.yd.newsdk.sdk.core.net.bean.request.report.AdEventSession;
import com.yd.newsdk.sdk.core.net.bean.request.report.AdEventType;
import com.yd.newsdk.sdk.core.model.AdItem;
import com.yd.newsdk.sdk.core.model.AdPlatform;
import com.yd.newsdk.sdk.core.model.AdType;
import com.yd.newsdk.sdk.core.ad.model.Advertiser;
import com.yd.newsdk.sdk.utils.NetworkClient;

public abstract class BaseStrategy implements AdStrategy {
    private AdItem plan;
    private AdEventSession eventSession;
    private String slotId;
    private AdParm adParm;
    private AdType adType;

    private StrategyListener listener;

    @Override
    public final AdStrategy setListener(StrategyListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public final AdStrategy setAdType(AdType adType) {
        this.adType = adType;
        return this;
    }

    @Override
    public final AdStrategy setPlan(AdItem plan) {
        this.plan = plan;
        return this;
    }

    @Override
    public final AdStrategy setSlotId(String adRequestId) {
        this.slotId = adRequestId;
        return this;
    }

    @Override
    public final AdStrategy setAdParm(AdParm adParm) {
        this.adParm = adParm;
        return this;
    }

    public abstract String getTag();

    public final AdParm getAdParm() {
        return adParm;
    }

    public final Advertiser getAdvertiser() {
        // Returns null when there is no plan, as with the type-only fallback, or when the plan's
        // channel is S2S. Otherwise the plan is cast to Advertiser.
        return plan == null || plan.getChannel() == AdPlatform.S2S ? null : (Advertiser) plan;
    }

    private AdEventSession getEventSession() {
        // Built once on first use and shared by exposure, effective and click reports, so the
        // setters must run before any of them. Setter calls after that do not change the session.
        if (eventSession == null) {
            eventSession = new AdEventSession(adParm.getMediaId(), slotId, plan, adType);
        }
        return eventSession;
    }

    /**
     * 上报错误，当前策略结束
     *
     * @param errorCode code
     * @param msg       信息
     */
    public final void reportError(int errorCode, String msg) {
        LogcatUtil.d(getTag(), "onLoadError, code:" + errorCode + ", msg:" + msg);

        // report error
        NetworkClient.getInstance().reportError(new AdErrorEvent(adParm.getMediaId(), slotId, plan, adType, errorCode, msg));

        // Notifying first lets BaseAd move on to the next plan. Clearing afterwards means a second
        // error from this strategy reaches no listener, though it is still sent to the network.
        if (listener != null) listener.onError(errorCode, msg);

        clearListener();
    }

    /**
     * 通知当前策略已开始
     */
    public final void notifyStart() {
        // In BaseAd, onStart cancels the load timeout, so until this runs the timeout can still
        // end the whole load.
        if (listener != null) listener.onStart();
    }

    @Override
    public void clearListener() {
        // BaseAd calls this through releaseStrategy. After it, notifyStart and reportError no
        // longer reach BaseAd, while event reports still go out.
        this.listener = null;
    }

    public final void reportExposure() {
        NetworkClient.getInstance().reportEvent(AdEventType.EXPOSED, getEventSession());
    }

    public final void reportEffective() {
        NetworkClient.getInstance().reportEvent(AdEventType.EFFECTIVE, getEventSession());
    }

    public final void reportClick() {
        NetworkClient.getInstance().reportEvent(AdEventType.CLICK, getEventSession());
    }

    protected final void reportRecord() {
        NetworkClient.getInstance().reportRequest(new AdEventRecord(adParm.getMediaId(), slotId, plan, adType));
    }
}
