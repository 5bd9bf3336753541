/*
 * Requests a batch of template ad views for a key and delivers them to the caller's listener,
 * collecting views from several sources until the requested count is met or the sources run out.
 * requestAd stores the request size, starts a fresh result list and a timeout, then fetches the
 * config. On success a TemplateListener drives the chain: server-to-server infos when present,
 * otherwise a weighted ration, then rollovers, and a final server-to-server fallback while views
 * are still short. The inherited isResultReturn flag tells the timeout whether any result arrived,
 * and destroy cancels the timeout and drops the views and listener.
 */
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.rest.ConfigHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdViewTemplateManager extends AdViewManager {
    /**
     * Views accumulated across all sources for one request; requestAd replaces the list and
     * destroy nulls it.
     */
    private List<View> templateViews;
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;
    private AdViewTemplateListener listener;

    //API
    public int width;
    public int height;
    public int adCount;
    public int layoutType;

    /**
     * Receives results from every source in the chain and, after each success or failure, decides
     * whether to try the next source or finish. Constructing it starts the first request, so
     * nothing else needs to keep a reference to it.
     */
    class TemplateListener implements AdViewTemplateListener {
        /**
         * Views still wanted; each received batch is subtracted, so it goes negative when a source
         * returns more than needed.
         */
        private int remaining;

        /**
         * Set once the server-to-server fallback starts; the next result after that always ends
         * the chain.
         */
        private boolean fallbackPending = false;

        public TemplateListener(int adCount, AdRation adRation) {
            // Remaining is only taken from the config when the caller asked for fewer than one ad.
            // Otherwise it starts at the caller's requested count.
            if (adCount < 1) {
                remaining = adRation.getAdCount();
            } else {
                remaining = adCount;
            }
            // With server-to-server infos present, that request goes first and the advertiser list
            // is not consulted here; later rounds continue with rollovers.
            if (adRation.adInfos != null && adRation.adInfos.size() > 0) {
                requestS2sTemplate(TemplateListener.this, adRation.adInfos);
                return;
            }
            Ration ration;
            if (adRation.advertiser != null && adRation.advertiser.size() > 0) {
                ration = selectWeightedRation(adRation.advertiser);
            } else {
                ration = null;
            }
            requestFrom(ration);
        }

        /**
         * A null ration means "take the next rollover". When none is left and views are still
         * wanted, the fallback starts and its outcome is final; with nothing wanted and no
         * rollover, nothing more is requested.
         */
        private void requestFrom(Ration ration) {
            if (ration == null) {
                ration = getRollover();
            }
            if (ration != null) {
                requestTemplateAd(ration, this);
            } else if (remaining > 0) {
                fallbackPending = true;
                requestS2sTemplate(TemplateListener.this, null);
            }
        }

        @Override
        public void onAdFailed(YdError error) {
            // Marking a result makes the pending timeout runnable cancel itself instead of
            // reporting a timeout.
            isResultReturn = true;
            // After the fallback fails, views already collected are still delivered as a success;
            // only an empty list becomes a failure.
            if (fallbackPending) {
                if (listener != null) {
                    if (templateViews != null && templateViews.size() > 0) {
                        listener.onReceived(templateViews);
                    } else {
                        listener.onAdFailed(error);
                    }
                }
            } else {
                // Before the fallback, a failing source just moves the chain on to the next
                // rollover.
                requestFrom(null);
            }
        }

        @Override
        public void onAdClick(int position, String img) {
            if (listener != null) {
                listener.onAdClick(position, img);
            }
        }

        @Override
        public void onClosed(View view) {
            if (listener != null) {
                listener.onClosed(view);
            }
        }

        @Override
        public void onReceived(List<View> views) {
            isResultReturn = true;
            if (views != null && views.size() > 0) {
                // Example: 3 requested, the first source returns 2, so remaining is 1 and the next
                // rollover is asked; that one returns 2, remaining becomes -1 and all 4 views are
                // delivered.
                remaining -= views.size();
                // The list is null after destroy, so views arriving late are dropped.
                if (templateViews != null) {
                    templateViews.addAll(views);
                }
            }
            // When the chain ends with no views collected, the listener receives a failure.
            if (fallbackPending || remaining <= 0) {
                if (listener != null) {
                    if (templateViews != null && templateViews.size() != 0) {
                        listener.onReceived(templateViews);
                    } else {
                        listener.onAdFailed(new YdError("no template ad"));
                    }
                }
            } else {
                // Still short and no fallback yet, so the next rollover is tried.
                requestFrom(null);
            }
        }
    }

    /**
     * Removes any pending timeout and drops both references, so a later call does nothing extra
     * and a new request posts a fresh runnable.
     */
    private void cancelTimeout() {
        if (timeoutRunnable != null) {
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler = null;
            }
            timeoutRunnable = null;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        cancelTimeout();
        if (templateViews != null) {
            templateViews.clear();
            templateViews = null;
        }
        listener = null;
    }

    public void requestAd(WeakReference<Context> ref, String key, int adCount, int width, int height, int layoutType, AdViewTemplateListener listener) {
        this.listener = listener;

        contextRef = ref;
        this.key = key;
        this.adCount = adCount;
        this.width = width;
        this.height = height;
        this.layoutType = layoutType;
        templateViews = new ArrayList<>();

        // An earlier request's runnable must go first, or it could report a timeout against this
        // request.
        cancelTimeout();
        // A Handler made this way binds to the calling thread's Looper, so requestAd has to be
        // called on a thread that has one.
        timeoutHandler = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isResultReturn) {
                    listener.onAdFailed(new YdError(7423, "拉取模板广告时间超时"));
                    if (adapter != null) {
                        adapter.requestTimeout();
                    }
                } else {
                    cancelTimeout();
                }
            }
        };
        // maxTimeoutMs comes from the parent and is not set in this class.
        timeoutHandler.postDelayed(timeoutRunnable, maxTimeoutMs);

        // The config failure is reported to the listener passed to this call, held by this local,
        // not the field that destroy clears.
        final AdViewTemplateListener templateListener = listener;
        ConfigHelper.getInstance().requestConfig(this.key, this.width, this.height, adCount, new ApiListener() {
            @Override
            public void onSuccess(AdRation adRation) {
                if (adRation != null) {
                    uuid = adRation.uuid;
                    // Only a non-null config starts the chain; the new instance is referenced only
                    // by the sources it is handed to.
                    new TemplateListener(adCount, adRation);
                }
            }

            @Override
            public void onFailed(String msg) {
                isResultReturn = true;
                if (templateListener != null) {
                    templateListener.onAdFailed(new YdError(msg));
                }
            }
        });
    }
}
