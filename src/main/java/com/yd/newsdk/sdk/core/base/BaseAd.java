/*
 * Runs one ad load. loadAd starts a timeout and fetches the config, and a good reply fills a
 * weighted pool of plans. requestNextStrategy then creates, binds and starts a strategy for each
 * polled plan. A shared listener cancels the timeout on start and moves to the next plan on error,
 * with a fallback strategy for the ad type as the last attempt. Any reported error releases
 * everything and ends the load.
 */
package com.yd.newsdk.sdk.core.base;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.yd.config.utils.LogcatUtil;
import com.yd.newsdk.api.AdParm;
import com.yd.newsdk.api.YDNewSDK;
import com.yd.newsdk.sdk.core.request.AdRequest;
import com.yd.newsdk.sdk.core.net.bean.request.report.AdErrorEvent;
import com.yd.newsdk.sdk.core.model.AdItem;
import com.yd.newsdk.sdk.core.model.AdType;
import com.yd.newsdk.sdk.core.model.WeightedRandomPool;
import com.yd.newsdk.sdk.core.ad.model.AdResponse;
import com.yd.newsdk.sdk.core.strategy.AdStrategyFactory;
import com.yd.newsdk.sdk.utils.NetworkClient;
import com.yd.newsdk.sdk.utils.http.response.Response2;

public abstract class BaseAd {
    private BaseListener listener;
    AdParm adParm;
    AdStrategy strategy;
    String requestId;
    /**
     * Pool of remaining plans. It is null before the config arrives, after release, and while the
     * fallback runs, which makes a strategy error final.
     */
    WeightedRandomPool queue;
    CountDownTimer timeoutTimer;
    /**
     * Created once and reused for every strategy in the chain, so its callbacks always read the
     * ad's current fields.
     */
    AdStrategy.StrategyListener strategyListener;

    /**
     * 加载执行下一个策略
     */
    static void requestNextStrategy(final BaseAd baseAd) {
        if (baseAd.queue == null) {
            baseAd.reportError(1001, "ad deque is null");
            return;
        }

        // The previous strategy is detached first so a late callback from it cannot drive the
        // chain.
        baseAd.releaseStrategy();

        // 执行广告配置中的策略
        AdItem plan = baseAd.queue.hasItems() ? baseAd.queue.poll() : null;
        if (plan != null) baseAd.strategy = AdStrategyFactory.createStrategy(plan);

        // 执行自策略
        if (plan == null) {
            // Clearing the pool marks the fallback as the last attempt: its onError sees a null
            // queue and reports instead of recursing.
            baseAd.queue = null;
            baseAd.strategy = AdStrategyFactory.createStrategy(baseAd.getAdType());
        }

        if (baseAd.strategyListener == null) {
            baseAd.strategyListener = new AdStrategy.StrategyListener() {
                @Override
                public void onStart() {
                    if (baseAd.timeoutTimer != null) {
                        baseAd.timeoutTimer.cancel();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // Example: with plans A and B, A failing moves to B, B failing moves to the
                    // fallback, and only a fallback failure reaches reportError.
                    if (baseAd.queue != null) {
                        requestNextStrategy(baseAd);
                        return;
                    }

                    baseAd.reportError(code, msg);
                }
            };
        }
        if (baseAd.strategy == null) {
            // A CUSTOM plan or one with no registered strategy lands here and is skipped like a
            // failed plan.
            baseAd.strategyListener.onError(1003, "strategy is null");
        } else {
            baseAd.bindStrategy(baseAd.strategy);
            try {
                baseAd.strategy
                        .setAdParm(baseAd.adParm)
                        .setSlotId(baseAd.requestId)
                        .setPlan(plan)
                        .setListener(baseAd.strategyListener)
                        .setAdType(baseAd.getAdType())
                        .start();
            } catch (Throwable e) {
                String msg = "strategy Exception msg: " + e.getMessage();
                baseAd.strategyListener.onError(1004, msg);
                // Uses the local plan that failed, not whatever plan the recursive onError above
                // may already have started.
                NetworkClient.getInstance().reportError(new AdErrorEvent(baseAd.adParm.getMediaId(), baseAd.requestId, plan, baseAd.getAdType(), 1004, e.getMessage() + ""));
            }
        }
    }

    public BaseAd(AdParm adParm, BaseListener adListener) {
        this.adParm = adParm;
        this.listener = adListener;

        // The delay is given in seconds and counted in milliseconds with one-second ticks; for
        // example, a delay of 5 gives 5000 ms.
        timeoutTimer = new CountDownTimer(adParm.getDelayTime() * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                reportError(1002, "Ad config timeout");
            }
        };
    }

    public abstract AdType getAdType();

    public abstract void bindStrategy(AdStrategy strategy);

    public final void loadAd() {
        Context context = YDNewSDK.getContext();
        // Without an initialized SDK and context, the load returns without starting the timer or
        // notifying the listener.
        if (YDNewSDK.getInstance() == null || context == null) {
            LogcatUtil.e("", "YdSDK is not initialized");
            return;
        }

        timeoutTimer.start();

        AdRequest adRequest = new AdRequest(adParm.getMediaId(), adParm.getCount(),
                adParm.getWidth(), adParm.getHeight());

        NetworkClient.getInstance().requestConfig(adRequest, new NetworkClient.ResponseCallback<AdResponse>() {
            @Override
            public void onSuccess(Response2<AdResponse> response) {
                // released (timed out) before the config came
                if (timeoutTimer == null) return;
                AdResponse data = response.getData();

                // The uuid becomes the slot id passed to every strategy of this load.
                requestId = data.getUuid();

                // A ret of "-1" or "4" is treated as a failed config and ends the load with code
                // 1004.
                if (TextUtils.equals(data.getRet(), "-1")
                        || TextUtils.equals(data.getRet(), "4")) {
                    reportError(1004, data.getRet() + "");
                } else {
                    queue = new WeightedRandomPool(data);
                    requestNextStrategy(BaseAd.this);
                }
            }

            @Override
            public void onFailure() {
                reportError(1000, "getAdInfo is onFailure");
            }
        });
    }

    public final void release() {
        // Nulling the listener first means any later reportError only logs, so the caller is
        // notified of at most one error.
        listener = null;

        if (timeoutTimer != null) timeoutTimer.cancel();
        timeoutTimer = null;

        queue = null;
        releaseStrategy();
    }

    final void releaseStrategy() {
        if (strategy != null) {
            strategy.clearListener();
            strategy = null;
        }
    }

    public final void reportError(int code, String msg) {
        LogcatUtil.d("", adParm.getMediaId() + ", code:" + code + ",msg:" + msg);

        if (listener != null) listener.onError(code, msg);

        release();
    }
}
