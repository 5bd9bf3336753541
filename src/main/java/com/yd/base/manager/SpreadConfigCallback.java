/*
 * Handles the spread config response for a SpreadRequestRunnable. It stores the tip URL and uuid
 * on the runnable's manager, then renders any ads in the response with CommLayoutHelper or falls
 * back to an advertiser request. A null response is ignored, leaving the manager's timeout to
 * report failure.
 */
package com.yd.base.manager;

import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.pojo.AdRation;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

class SpreadConfigCallback implements ApiListener {
    final SpreadRequestRunnable runnable;

    SpreadConfigCallback(SpreadRequestRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSuccess(AdRation adRation) {
        if (adRation != null) {
            runnable.manager.tipUrl = adRation.getTipUrl();
            runnable.manager.uuid = adRation.uuid;
            if (adRation.adInfos != null && adRation.adInfos.size() > 0) {
                runnable.manager.commLayoutHelper = new CommLayoutHelper();
                runnable.manager.commLayoutHelper.viewManager(runnable.contextRef, runnable.key, adRation.adInfos, CommConstant.AdType.SPREAD, 0, 0, new SpreadAdListener(this, adRation));
            } else {
                dispatchAdRequest(adRation);
            }
        }
    }

    @Override
    public void onFailed(String errorMsg) {
        if (runnable.manager.innerListener != null) {
            runnable.manager.innerListener.onAdFailed(new YdError(errorMsg));
            // Nulled so that later callbacks do not report a second failure.
            runnable.manager.innerListener = null;
            LogcatUtil.e("YdSDK-Spread", "requestConfig, error: " + errorMsg);
        }
    }

    /**
     * Picks one advertiser ration by weight and requests it; with no advertisers, it uses
     * server-to-server mode. SpreadAdListener also calls this when rendering yields no view.
     */
    final void dispatchAdRequest(AdRation adRation) {
        if (adRation.advertiser != null && adRation.advertiser.size() > 0) {
            runnable.manager.advertiserRation = runnable.manager.selectWeightedRation(adRation.advertiser);
            runnable.manager.requestAd(runnable.manager.advertiserRation, AdViewSpreadManager.AD_DB_FLAG);
        } else {
            runnable.manager.doS2sMode(AdViewSpreadManager.AD_DB_FLAG);
        }
    }
}
