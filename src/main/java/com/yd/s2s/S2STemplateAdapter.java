/*
 * Registers a template ad adapter under "s2s_10" when the SDK's S2STemplateAD class is present.
 * initAdapter copies the key, uuid, template size, layout type and result flag from the
 * AdViewTemplateManager, and it clears the template listener. handle(listener) does the work,
 * while the no-argument handle() does nothing. If the adapter already holds a non-empty info list,
 * S2STemplateADManager renders views locally; otherwise S2STemplateAD requests one ad and wraps it
 * in a single-item list. Every outcome is reported through the stored AdViewTemplateListener.
 */
package com.yd.s2s;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewTemplateAdapter;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.AdViewTemplateManager;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.s2s.sdk.ad.template.S2STemplateAD;
import com.yd.s2s.sdk.ad.template.S2STemplateADManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class S2STemplateAdapter extends AdViewTemplateAdapter {
    /**
     * Set by handle(listener) and reset to null by initAdapter, so callbacks reach only the
     * listener passed to the latest handle call.
     */
    private AdViewTemplateListener templateListener;
    /**
     * Template layout type, width and height are copied from the manager in initAdapter and used
     * for SDK requests.
     */
    private int templateLayoutType;
    private int templateWidth;
    private int templateHeight;

    private static int getAdTypeId() {
        // Returns type (10), which forms the registry key "s2s_10".
        return type;
    }

    private static final int type = 10; //模板广告类型 ID

    public static void load(AdViewAdRegistry adapterRegistry) {
        LogcatUtil.d("YdSDK-S2S-Template", "load");
        try {
            // If the SDK class is missing, the exception is swallowed silently and the adapter is
            // not registered.
            Class<?> aClass = Class.forName("com.yd.s2s.sdk.ad.template.S2STemplateAD");
            if (aClass != null) {
                adapterRegistry.registerClass("s2s_" + S2STemplateAdapter.getAdTypeId(), S2STemplateAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-S2S-Template", "disposeError, " + error.toString());
        if (templateListener != null) {
            templateListener.onAdFailed(error);
        }
    }

    @Override
    public void handle() {

    }

    private void loadTemplateAd() {
        // Uses the activity held by activityRef, which handle(listener) has checked is non-null.
        S2STemplateAD baiduTemplateAd = new S2STemplateAD(activityRef.get(), key, uuid, new OnYqAdListener() {
            @Override
            public void onAdClick(String uuid) {
                LogcatUtil.d("YdSDK-S2S-Template", "onAdClick");
                if (templateListener != null) {
                    // SDK-loaded ads report template type 0 on click.
                    templateListener.onAdClick(0, uuid);
                }
            }

            @Override
            public void onAdFailed(YdError error) {
                isResultReturn = true;
                disposeError(error);
            }

            @Override
            public void onAdViewReceived(View adView) {
                LogcatUtil.d("YdSDK-S2S-Template", "onAdViewReceived");
                if (!isTimeout) {
                    // A null view is dropped with no success or failure callback.
                    if (adView == null) {
                        return;
                    }
                    // Without a listener the view is dropped and onSuccess is not called either.
                    if (templateListener != null) {
                        onSuccess();

                        List<View> list = new ArrayList<>();
                        list.add(adView);

                        templateListener.onReceived(list);
                    }
                }
            }

            @Override
            public void onNativeAdReceived(List<AdInfoPoJo> adInfos) {
                LogcatUtil.d("YdSDK-S2S-Template", "onNativeAdReceived");
            }
        });

        // Requests an ad using the template size and layout type copied in initAdapter.
        baiduTemplateAd.loadAd(templateWidth, templateHeight, templateLayoutType);
    }

    @Override
    public void handle(AdViewTemplateListener listener) {
        // Stored before the null check, so passing null clears any earlier listener.
        this.templateListener = listener;

        LogcatUtil.d("YdSDK-S2S-Template", "handle");

        if (templateListener == null) {
            LogcatUtil.i("回调监听未初始化");
            return;
        }

        if (activityRef == null) {
            templateListener.onAdFailed(new YdError("未能获取到上下文"));
            return;
        }

        if(mAdInfoPoJoList != null && mAdInfoPoJoList.size() > 0) { //有数据，不需要通过SDK去请求广告了，自己渲染即可
            // Clicks on locally rendered views forward the manager's template type and uuid.
            S2STemplateADManager manager = new S2STemplateADManager(activityRef.get(), new S2STemplateADManager.OnClickListener() {
                @Override
                public void onClick(int templateType, String uuid) {
                    templateListener.onAdClick(templateType, uuid);
                }
            });
            // Local rendering uses the inherited width field together with the manager's layout
            // type and the cached info list.
            List<View> list = manager.setMediaId(key).buildView(width, templateLayoutType, mAdInfoPoJoList);
            // A null or empty result is reported as a render failure with code 0.
            if (list != null && !list.isEmpty() && templateListener != null) {
                templateListener.onReceived(list);
            } else {
                templateListener.onAdFailed(new YdError(0, "模板视图渲染失败"));
            }


        } else { // 否则需 通过SDK 去请求
            // No cached data, so the ad is fetched from the SDK asynchronously.
            loadTemplateAd();
        }
    }

    @Override
    protected void initAdapter(Context context, AdViewManager manager, Ration ration) {
        super.initAdapter(context, manager, ration);
        // Casts the context to Activity, so a non-Activity context throws ClassCastException here.
        activityRef = new WeakReference<>((Activity) context);
        this.ration = ration;
        key = ((AdViewTemplateManager) adViewManagerReference.get()).key;
        uuid = ((AdViewTemplateManager) adViewManagerReference.get()).uuid;
        templateWidth = ((AdViewTemplateManager) adViewManagerReference.get()).width;
        templateHeight = ((AdViewTemplateManager) adViewManagerReference.get()).height;
        templateLayoutType = ((AdViewTemplateManager) adViewManagerReference.get()).layoutType;
        // Takes the manager's current result flag, so a result the manager already recorded
        // carries over to this adapter.
        isResultReturn = ((AdViewTemplateManager) adViewManagerReference.get()).isResultReturn;
        // Cleared so that no listener from an earlier use fires before handle(listener) supplies a
        // new one.
        templateListener = null;
    }
}
