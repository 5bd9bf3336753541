/*
 * Lets the caller of a spread load choose where the ad appears. show() moves the manager's splash
 * container into the given parent, makes sure the ad view sits in viewGroup, and attaches a click
 * listener. It then reports the display to innerListener, which adds the overlays, and reports a
 * display for the first ad info. With no parent, or after destroy() has cleared the manager's
 * views, it reports a failure once instead.
 */
package com.yd.base.manager;

import android.view.View;
import android.view.ViewGroup;

import com.yd.base.interfaces.SpreadLoadListener;
import com.yd.common.helper.CommReportHelper;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;

class SpreadShowListener implements SpreadLoadListener.SpreadAd {
    final View view;
    final SpreadAdListener adListener;

    SpreadShowListener(SpreadAdListener listener, View view) {
        this.adListener = listener;
        this.view = view;
    }

    @Override
    public void show(ViewGroup parent) {
        if (parent != null && adListener.callback.runnable.manager.viewGroup != null && adListener.callback.runnable.manager.parentADViewGroup != null) {
            // The container is detached first because an Android view can have only one parent,
            // and addView would throw otherwise.
            ViewGroup container = (ViewGroup) adListener.callback.runnable.manager.parentADViewGroup.getParent();
            if (container != null) {
                container.removeView(adListener.callback.runnable.manager.parentADViewGroup);
            }
            if (view != null) {
                // The view was already added to viewGroup when it was received; removing and
                // re-adding it avoids a second-parent error.
                ViewGroup oldParent = (ViewGroup) view.getParent();
                if (oldParent != null)
                    oldParent.removeView(view);
                adListener.callback.runnable.manager.viewGroup.addView(view);
            }
            parent.addView(adListener.callback.runnable.manager.parentADViewGroup);
            if (view != null)
                view.setOnClickListener(new SpreadAdClickListener(this));
            if (adListener.callback.runnable.manager.innerListener != null) {
                // Tip and click-area settings come from the first ad info when native data has
                // arrived; otherwise the ration stays empty.
                Ration ration = new Ration();
                if (adListener.adInfos != null && adListener.adInfos.size() > 0) {
                    ration.isClickAreaSwitch = adListener.adInfos.get(0).isClickAreaSwitch;
                    ration.showTipText = adListener.adInfos.get(0).showTipText;
                }
                adListener.callback.runnable.manager.innerListener.onAdDisplay(ration);
            }
            if (adListener.adInfos != null && adListener.adInfos.size() > 0) {
                AdInfoPoJo adInfo = adListener.adInfos.get(0);
                CommReportHelper.getInstance().reportDisplay(adInfo);
            }
        } else {
            if (adListener.callback.runnable.manager.innerListener != null) {
                adListener.callback.runnable.manager.innerListener.onAdFailed(new YdError("ad container is null"));
                adListener.callback.runnable.manager.innerListener = null;
            }
        }
    }
}
