/*
 * Picks one ad source from a weighted list, keeps the rest as an ordered fallback queue, and
 * drives a request through an adapter. When no adapter can be built it moves down the queue, and
 * finally falls back to a server-side ("s2s") request. Listeners are stored per ad kind in maps
 * keyed by the placement key joined with a kind suffix such as "_banner", and getAdInterface reads
 * them back the same way setAdListener wrote them. selectWeightedRation fills rationList and
 * rollverList, getRollover drains rollverList one entry at a time, and resetRollover refills it
 * from rationList; these three are synchronized on the instance. Each request overwrites the
 * single adapter field, which resume and destroy then act on.
 */
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.yd.base.adapter.AdViewAdapter;
import com.yd.base.adapter.AdViewNativeAdapter;
import com.yd.base.adapter.AdViewTemplateAdapter;
import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.interfaces.AdViewIconListener;
import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.interfaces.AdViewListener;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.interfaces.AdViewScreenListener;
import com.yd.base.interfaces.AdViewSpreadInnerListener;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.base.interfaces.VideoContentListener;
import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 广告管理类，所有的广告管理类需要继承该类
 */
public abstract class AdViewManager {
    /**
     * Placement key; the request methods look up the listener stored under this key plus the kind
     * suffix.
     */
    public String key;
    public String uuid;
    /**
     * Request timeout in milliseconds, 5000 unless a subclass replaces it.
     */
    protected int maxTimeoutMs = 5000;
    /**
     * Set once any result or failure has come back; a subclass timeout checks it to decide whether
     * to report a timeout.
     */
    public boolean isResultReturn = false;
    protected Handler mainHandler; //主线程handler
    protected Runnable mainScreenRunnable;
    protected CommLayoutHelper commLayoutHelper; //公共布局辅助类

    /**
     * Adapter created by the latest request; each new request replaces it, and resume and destroy
     * act only on this one.
     */
    AdViewAdapter adapter;

    /**
     * One map per ad kind, created lazily by setAdListener and keyed by the suffixed key; each
     * stays null until a listener of that kind is set.
     */
    private HashMap<String, AdViewBannerListener> bannerListeners;
    private HashMap<String, AdViewSpreadInnerListener> spreadListeners;
    private HashMap<String, AdViewScreenListener> screenListeners;
    private HashMap<String, AdViewIconListener> iconListeners;
    private HashMap<String, AdViewNativeListener> nativeListeners;
    private HashMap<String, AdViewVideoListener> videoListeners;
    private HashMap<String, AdViewDrawVideoListener> drawVideoListeners;
    private HashMap<String, VideoContentListener> videoContentListeners;
    private HashMap<String, AdViewInterstitialListener> interstitialListeners;

    /**
     * Held weakly; contextRef.get() is what every adapter built here receives.
     */
    protected WeakReference<Context> contextRef;

    //下级广告集合
    protected List<Ration> rationList;
    //需要轮询的广告集合
    protected List<Ration> rollverList;

    protected AdViewManager() {

    }

    /**
     * 根据权重随机返回一条广告平台
     */
    synchronized Ration selectWeightedRation(List<Ration> list) {
        // Roulette selection: sum the weights, scale the sum by a random fraction in [0,1), then
        // walk the list adding weights until the running total reaches that threshold. Example:
        // weights 2, 3, 5 give a total of 10; a random 0.45 makes the threshold 4.5, the running
        // totals are 2 then 5, so the second entry is picked.
        double alpha = 0;
        Random random = new Random();
        // 累加广告平台的权重
        for (Ration ration : list) {
            alpha += ration.weight;
        }
        // 按总权重生成随机阈值
        alpha *= random.nextDouble();
        // Ends up holding the last entry visited if the loop finds no winner.
        Ration resRation = new Ration();
        boolean isNull = true;
        Iterator<Ration> iter = list.iterator();
        double beta = 0;
        while (iter.hasNext()) {
            resRation = iter.next();
            // 累加权重
            beta += resRation.weight;

            // The first entry whose running total reaches the threshold wins; with a total weight
            // of 0 the threshold is 0 and the first entry is taken.
            if (beta >= alpha) {
                isNull = false;
                break;
            }
        }

        // Reached only if no running total reaches the threshold; a server-side ration is built
        // instead, typed from the first ad place of the last entry visited.
        if (isNull) {//自投放
            Ration s2sRation = new Ration();
            s2sRation.name = "s2s";
            s2sRation.type = 1;
            // The typeKey joins "s2s_" with that ad place type, so type 3 gives "s2s_3".
            s2sRation.typeKey = "s2s_" + resRation.adplaces.get(0).type;
            List<AdPlace> adplaces = new ArrayList<>();
            AdPlace adPlace = new AdPlace();
            adPlace.type = resRation.adplaces.get(0).type;
            adplaces.add(adPlace);
            s2sRation.adplaces = adplaces;
            resRation = s2sRation;
        } else {
            //将其他广告加入list
            if (rationList == null) {
                rationList = new ArrayList<>();
            }
            // rationList keeps this selection's fallbacks, which is the source resetRollover refills
            // from.
            if (rollverList == null) {
                rollverList = new ArrayList<>();
            }
            // The fallback queue is rebuilt on every selection, so leftovers of an earlier
            // selection are dropped.
            rollverList.clear();

            for (Ration ration : list) {
                // Only entries whose advertiserId compares unequal to the winner's are queued; the
                // winner itself never is, since it compares equal to itself.
                if (resRation.advertiserId != ration.advertiserId) {
                    rollverList.add(ration);
                }
            }
            // rationList mirrors the queue in the same order, so resetRollover can restore it
            // after getRollover has drained it.
            rationList.clear();
            rationList.addAll(rollverList);
        }

        return resRation;
    }

    /**
     * Server-side fallback for native ads: builds a ration with typeKey "s2s_3" and starts the
     * adapter with the listener only if it is a native adapter; any other adapter is not started.
     */
    void requestS2sNative(AdViewNativeListener listener) {
        Ration newRation = new Ration();
        newRation.typeKey = "s2s_3";

        adapter = AdViewAdapter.handleAd(contextRef.get(), this, newRation);
        if (adapter != null && adapter instanceof AdViewNativeAdapter) {
            ((AdViewNativeAdapter) adapter).handle(listener);
        }
    }

    /**
     * Template counterpart of requestS2sNative, using typeKey "s2s_10" and passing the given ad
     * info to the adapter factory.
     */
    void requestS2sTemplate(AdViewTemplateListener listener, List<AdInfoPoJo> adInfoPoJos) {
        Ration newRation = new Ration();
        newRation.typeKey = "s2s_10";

        adapter = AdViewAdapter.handleAd(contextRef.get(), this, newRation, adInfoPoJos);
        if (adapter != null && adapter instanceof AdViewTemplateAdapter) {
            ((AdViewTemplateAdapter) adapter).handle(listener);
        }
    }

    /**
     * Clears all listener maps and the fallback queue, then destroys and drops the adapter;
     * rationList is left as it is. Any exception is printed and swallowed, so teardown does not
     * throw to the caller.
     */
    public void destroy() {
        try {
            if (bannerListeners != null) {
                bannerListeners.clear();
            }
            if (spreadListeners != null) {
                spreadListeners.clear();
            }
            if (screenListeners != null) {
                screenListeners.clear();
            }
            if (iconListeners != null) {
                iconListeners.clear();
            }
            if (nativeListeners != null) {
                nativeListeners.clear();
            }
            if (interstitialListeners != null) {
                interstitialListeners.clear();
            }
            if (videoListeners != null) {
                videoListeners.clear();
            }
            if (drawVideoListeners != null) {
                drawVideoListeners.clear();
            }
            if (videoContentListeners != null) {
                videoContentListeners.clear();
            }
            if (rollverList != null) {
                rollverList.clear();
            }
            // Nulling after destroy keeps a later resume or destroy from touching the destroyed
            // adapter.
            if (adapter != null) {
                adapter.destroy();
                adapter = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shorthand that passes no ad info.
     */
    public void doS2sMode(String viewType) {
        doS2sMode(viewType, null);
    }

    /**
     * Maps the view kind to a server-side typeKey and starts whatever adapter the factory returns
     * for it. A viewType not listed, such as "_content", leaves typeKey unset before the factory
     * call.
     */
    public void doS2sMode(String viewType, List<AdInfoPoJo> adInfoPoJos) {
        Ration newRation = new Ration();

        switch (viewType) {
            case "_spread":
                newRation.typeKey = "s2s_7";
                break;
            case "_screen":
                newRation.typeKey = "s2s_99";
                break;
            case "_banner":
                newRation.typeKey = "s2s_1";
                break;
            case "_draw_video":
                newRation.typeKey = "s2s_12";
                break;
            case "_video":
                newRation.typeKey = "s2s_5";
                break;
            case "_template":
                newRation.typeKey = "s2s_10";
                break;
            case "_icon":
                newRation.typeKey = "s2s_8";
                break;
            case "_native":  //原生广告和插屏广告相同处理
            case "_interstitial":
                newRation.typeKey = "s2s_2";
                break;
        }

        adapter = AdViewAdapter.handleAd(contextRef.get(), this, newRation, adInfoPoJos);
        if (adapter != null) {
            adapter.handle();
        }
    }

    /**
     * Rebuilds the storage key used by setAdListener: the suffix is appended unless the key
     * already ends in a known kind suffix. Because matching is by ending, a key ending in
     * "_draw_video" already matches "_video", and "_video_content" matches "_content". For example
     * key "p1" with suffix "_banner" is looked up as "p1_banner", while "p1_banner" is used as is.
     */
    public Object getAdInterface(String key, String suffix) {
        String simpleKey = key;

        if (!TextUtils.isEmpty(suffix)) {
            if (!simpleKey.endsWith("_banner")
                    && !simpleKey.endsWith("_spread")
                    && !simpleKey.endsWith("_screen")
                    && !simpleKey.endsWith("_native")
                    && !simpleKey.endsWith("_content")
                    && !simpleKey.endsWith("_interstitial")
                    && !simpleKey.endsWith("_video")
                    && !simpleKey.endsWith("_draw_video")
                    && !simpleKey.endsWith("_icon")
                    && !simpleKey.endsWith("_video_content")) {
                simpleKey = simpleKey + suffix;
            }
        }

        Object adListener = null;

        // The map is chosen by the suffix, not by the key's own ending; an unknown suffix logs and
        // yields null.
        if (suffix.equals("_banner")) {
            adListener = bannerListeners.get(simpleKey);
        } else if (suffix.equals("_spread")) {
            adListener = spreadListeners.get(simpleKey);
        } else if (suffix.equals("_screen")) {
            adListener = screenListeners.get(simpleKey);
        } else if (suffix.equals("_icon")) {
            adListener = iconListeners.get(simpleKey);
        } else if (suffix.equals("_native")) {
            adListener = nativeListeners.get(simpleKey);
        } else if (suffix.equals("_interstitial")) {
            adListener = interstitialListeners.get(simpleKey);
        } else if (suffix.equals("_video")) {
            adListener = videoListeners.get(simpleKey);
        } else if (suffix.equals("_draw_video")) {
            adListener = drawVideoListeners.get(simpleKey);
        } else if (suffix.equals("_video_content")) {
            adListener = videoContentListeners.get(simpleKey);
        } else {
            LogcatUtil.i("error suffix");
        }

        return adListener;
    }

    /**
     * 获取轮询的广告信息
     *
     * @return 广告信息
     */
    public synchronized Ration getRollover() {
        // Pops the head of the fallback queue, so each entry is handed out once until
        // resetRollover refills it; returns null when the queue is missing or empty.
        Ration rollver = null;

        if (rollverList == null || rollverList.size() == 0) {
            return rollver;
        }

        // Logs the whole queue before taking an entry, writing an empty name for null items.
        for (Ration ration : rollverList) {
            LogcatUtil.d("YdSDK-Manager", "getRollover，rollverList item: " + (ration != null ? ration.typeKey : ""));
        }
        Iterator<Ration> it = rollverList.iterator();
        if (it.hasNext()) {
            rollver = it.next();
            // remove(Object) drops the first equal element, which is the one just read from the
            // front.
            rollverList.remove(rollver);
        }

        return rollver;
    }

    /**
     * 广告请求
     *
     * @param ration 广告对象
     */
    public void requestAd(Ration ration, String suffix) {
        // Tries the given ration first. If the factory yields no adapter, it recurses on the next
        // queued ration, and once the queue is empty it falls back to doS2sMode with the same
        // suffix. Any Throwable is logged and not rethrown.
        try {
            // Cast to the shared AdViewListener type so a failure can be reported whatever kind
            // the suffix names.
            AdViewListener adViewListener = (AdViewListener) getAdInterface(key, suffix);

            // A null ration reports a failure and stops without consulting the queue.
            if (ration == null) {
                if (adViewListener != null) {
                    adViewListener.onAdFailed(new YdError("未能获取到渠道"));
                }

                return;
            }

            adapter = AdViewAdapter.handleAd(contextRef.get(), this, ration);
            if (adapter != null) {
                //执行广告平台请求
                LogcatUtil.d("YdSDK", "执行广告请求对象的handle方法: 【" + adapter.toString() + "】");
                adapter.handle();
            } else {
                LogcatUtil.d("YdSDK", "没有找到广告请求对象");

                Ration newRation = getRollover();
                if (newRation != null) {
                    //轮询下一家广告平台
                    LogcatUtil.d("YdSDK", "请求其他广告对象: " + newRation);
                    requestAd(newRation, suffix);
                } else {
                    LogcatUtil.d("YdSDK", "没有其他渠道，则请求自投广告");
                    //请求自投放
                    doS2sMode(suffix);
                }
            }
        } catch (Throwable t) {
            LogcatUtil.e("YdSDK", "发生异常：" + t.toString());
        }
    }

    /**
     * Native variant of requestAd: the listener is passed in rather than looked up. A native
     * adapter receives it through handle(listener), while any other adapter is started with plain
     * handle() without it. Running through the whole queue ends in requestS2sNative.
     */
    public void requestNativeAd(Ration ration, AdViewNativeListener listener) {
        try {
            if (ration == null) {
                if (listener != null) {
                    listener.onAdFailed(new YdError("未能获取到渠道"));
                }

                return;
            }

            adapter = AdViewAdapter.handleAd(contextRef.get(), this, ration);
            if (adapter != null) {
                if (adapter instanceof AdViewNativeAdapter) {
                    ((AdViewNativeAdapter) adapter).handle(listener);
                } else {
                    adapter.handle();
                }
            } else {
                Ration newRation = getRollover();
                if (newRation != null) {
                    //轮询下一家广告平台
                    requestNativeAd(newRation, listener);
                } else {
                    //请求自投放
                    requestS2sNative(listener);
                }
            }
        } catch (Throwable e) {
            LogcatUtil.w("Caught an exception in adapter: " + e.toString());
        }
    }

    /**
     * Template counterpart of requestNativeAd; its last fallback is requestS2sTemplate with no ad
     * info.
     */
    public void requestTemplateAd(Ration ration, AdViewTemplateListener listener) {
        try {
            if (ration == null) {
                if (listener != null) {
                    listener.onAdFailed(new YdError("未能获取到渠道"));
                }

                return;
            }

            adapter = AdViewAdapter.handleAd(contextRef.get(), this, ration);
            if (adapter != null) {
                if (adapter instanceof AdViewTemplateAdapter) {
                    ((AdViewTemplateAdapter) adapter).handle(listener);
                } else {
                    adapter.handle();
                }
            } else {
                Ration newRation = getRollover();
                if (newRation != null) {
                    //轮询下一家广告平台
                    requestTemplateAd(newRation, listener);
                } else {
                    //请求自投放
                    requestS2sTemplate(listener, null);
                }
            }
        } catch (Throwable e) {
            LogcatUtil.w("Caught an exception in adapter: " + e.toString());
        }
    }

    /**
     * 重置轮询对象
     */
    public synchronized void resetRollover() {
        // Refills rollover from the latest selection's fallbacks so they can be retried. Does nothing
        // if rollverList was never created.
        if (rollverList != null) {
            rollverList.clear();
            if (rationList != null) {
                rollverList.addAll(rationList);
            }
        }
    }

    /**
     * 恢复广告请求状态
     */
    public void resume() {
        // Forwards to the latest adapter only; adapters replaced by later requests are not
        // resumed.
        if (adapter != null) {
            adapter.resume();
        }
    }

    /**
     * Stores the listener under key plus suffix, using the same ending rule as getAdInterface so
     * both compute the same map key. The listener is cast to the kind's listener type, so an
     * object of another type throws ClassCastException; an unknown suffix, including "_content",
     * only logs.
     */
    protected void setAdListener(String key, String suffix, Object listener) {
        if (!TextUtils.isEmpty(suffix)) {
            if (key.endsWith("_banner")
                    || key.endsWith("_spread")
                    || key.endsWith("_screen")
                    || key.endsWith("_native")
                    || key.endsWith("_content")
                    || key.endsWith("_interstitial")
                    || key.endsWith("_video")
                    || key.endsWith("_draw_video")
                    || key.endsWith("_icon")
                    || key.endsWith("_video_content")) {
            } else {
                key = key + suffix;
            }
        }

        // Each branch creates its map on first use, and a second call with the same key replaces
        // the earlier listener.
        if (suffix.equals("_banner")) {
            if (bannerListeners == null) {
                bannerListeners = new HashMap<>();
            }
            bannerListeners.put(key, (AdViewBannerListener) listener);
        } else if (suffix.equals("_spread")) {
            if (spreadListeners == null) {
                spreadListeners = new HashMap<>();
            }
            spreadListeners.put(key, (AdViewSpreadInnerListener) listener);
        } else if (suffix.equals("_screen")) {
            if (screenListeners == null) {
                screenListeners = new HashMap<>();
            }
            screenListeners.put(key, (AdViewScreenListener) listener);
        } else if (suffix.equals("_icon")) {
            if (iconListeners == null) {
                iconListeners = new HashMap<>();
            }
            iconListeners.put(key, (AdViewIconListener) listener);
        } else if (suffix.equals("_native")) {
            if (nativeListeners == null) {
                nativeListeners = new HashMap<>();
            }
            nativeListeners.put(key, (AdViewNativeListener) listener);
        } else if (suffix.equals("_interstitial")) {
            if (interstitialListeners == null) {
                interstitialListeners = new HashMap<>();
            }
            interstitialListeners.put(key, (AdViewInterstitialListener) listener);
        } else if (suffix.equals("_video")) {
            if (videoListeners == null) {
                videoListeners = new HashMap<>();
            }
            videoListeners.put(key, (AdViewVideoListener) listener);
        } else if (suffix.equals("_draw_video")) {
            if (drawVideoListeners == null) {
                drawVideoListeners = new HashMap<>();
            }
            drawVideoListeners.put(key, (AdViewDrawVideoListener) listener);
        } else if (suffix.equals("_video_content")) {
            if (videoContentListeners == null) {
                videoContentListeners = new HashMap<>();
            }
            videoContentListeners.put(key, (VideoContentListener) listener);
        } else {
            LogcatUtil.i("error suffix");
        }
    }
}
