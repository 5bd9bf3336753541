/*
 * Requests a batch of web-view ads for one ad place, reports each outcome, and hands the loaded
 * views to the template listener once every request has answered. handle stores the listener,
 * checks config, reports the request and starts adCount independent loads through requestAd. Each
 * load's callbacks report display, error, exposure and click events, and feed success or failure
 * into onWebViewLoaded. onWebViewLoaded counts both outcomes in shared state but collects only
 * loaded views. destroy clears that shared list, after which late results are ignored.
 */
package com.yd.txsh.js;

import android.view.View;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewTemplateAdapter;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.txsh.js.view.webview.SHWebView;

import java.util.ArrayList;
import java.util.List;

public class SHJSTemplateAdapter extends AdViewTemplateAdapter {

    public static final String TAG = "SHJSemplateAdapter";
    private List<View> adViews=new ArrayList<>();

    private int receivedCount = 0;

    /**
     * Counts successes and failures alike, so the batch completes even when some loads fail; e.g.
     * with adCount 3, two loads and one failure deliver a list of 2 views after the third
     * callback.
     */
    private void onWebViewLoaded(SHWebView addView) {
        if (adViews == null) {
            return;
        }
        receivedCount += 1;
        if (addView != null){
            adViews.add(addView.getView());
        }
        // The count only grows, so this fires at the moment it reaches adCount, and the listener
        // gets whatever views were collected by then, possibly an empty list.
        if (receivedCount == adCount) {
            if (listener != null) {
                listener.onReceived(adViews);
            }
        }
    }
    private void requestAd() {
        // Each call builds a separate web view on the application context, with a 4000 ms timeout
        // and the ad place's ext1 as the page URL; note that setAcceptedSize takes height before
        // width.
        new SHWebView.Builder(activityRef.get().getApplication())
                .setAdId(adPlace.appId,adPlace.adPlaceId)
                .setUrl(adPlace.ext1)
                .setAcceptedSize(height,width)
                .setOverTime(4000)
                .setDebug(LogcatUtil.isDebug)
                .setSHWebViewListener(new SHWebView.SHWebViewListener() {
                    @Override
                    public void onAdLoad(SHWebView shWebView) {
                        ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                        onWebViewLoaded(shWebView);
                    }

                    @Override
                    public void onFailure(YdError ydError) {
                        // The error code is reported with a 215_ prefix, then
                        // onWebViewLoaded(null) counts the failure without adding a view.
                        ReportHelper.getInstance().reportError(key, uuid, ration,"215_"+ydError.getCode(),ydError.getMsg());
                        onWebViewLoaded(null);
                    }

                    @Override
                    public void onClosed(SHWebView shWebView) {
                        if (listener != null) {
                            listener.onClosed(shWebView);
                        }
                    }

                    @Override
                    public void onAdShow(SHWebView shWebView) {
                        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                    }

                    @Override
                    public void onAdClicked(SHWebView shWebView) {
                        ReportHelper.getInstance().reportClick(key, uuid, ration);
                        if (listener != null) {
                            // Clicks reach the template listener with 0 and an empty string rather
                            // than any view details.
                            listener.onAdClick(0,"");
                        }
                    }
                }).build().loadAd();
    }

    public static void load(AdViewAdRegistry registry) {
        LogcatUtil.d("YdSDK-SHJS-Template", "load");
        // The registry key joins a fixed prefix, an underscore and the template version, 10 here.
        registry.registerClass("\u73ca\u745aJS"+ "_" + getTemplateVersion(), SHJSTemplateAdapter.class);
    }
    private static int getTemplateVersion() {
        return 10;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Nulling the list makes onWebViewLoaded return early for any load result that arrives
        // after destroy.
        if(adViews!=null) {
            adViews.clear();
            adViews = null;
        }
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-SHJS-Template", "disposeError: " + new YdError(error.getCode(), error.getMsg()));
        ReportHelper.getInstance().reportError(key, uuid, ration,"215"+error.getCode(),error.getMsg());
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }

    @Override
    public void handle() {
        //此方法不使用，无实现意义
    }

    @Override
    public void handle(final AdViewTemplateListener listener) {
        LogcatUtil.d("YdSDK-SHJS-Template", "handle");
        this.listener = listener;
        // When config is not ready, nothing is reported or requested, though the listener is
        // already stored.
        if (!isConfigDataReady()) {
            return;
        }
        ReportHelper.getInstance().reportRequest(key, uuid, ration, adCount);
        for(int i=0;i<adCount;i++) {
            requestAd();
        }
    }
}
